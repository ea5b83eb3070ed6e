package com.lg.common;

import android.app.Activity;

import com.lg.common.libary.util.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The program's start: the demo MainActivity under Robolectric, its host, with the stand-in
 * server running. It presses the button named by -Dpress (none: the main screen) and prints the
 * texts of the screen then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String press = System.getProperty("press", "");
        if (!press.isEmpty()) {
            screen.findViewById(ResUtils.getIdResIDByName(screen, press)).performClick();
            screen = TestSupport.nextScreen(screen);
        }
        long end = System.currentTimeMillis() + 3000;
        TestSupport.await(() -> System.currentTimeMillis() > end);
        System.out.println(TestSupport.texts(screen.getWindow().getDecorView()));
    }
}
