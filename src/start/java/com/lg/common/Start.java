/*
 * Runs as a single Robolectric test used as a launcher: it starts StubServer, then either drives
 * the demo MainActivity or, when the game property is set, AppActivity. It waits three seconds for
 * pending work and prints what appeared. Output goes only to standard out, and nothing is
 * asserted.
 */
package com.lg.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lg.common.libary.util.ResUtils;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.engine.ShadowAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import stubserver.StubServer;

/**
 * The program's start: the demo MainActivity under Robolectric, its host, with the stand-in
 * server running. It presses the button named by -Dpress (none: the main screen) and prints the
 * texts of the screen then shown, and its last toast. With -Dgame=entryPoint[,argument...] it starts the game host
 * AppActivity instead, calls that static method as the engine does (int and String arguments) and
 * prints the native callbacks it made and the screen it started.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // A value such as name,1,x splits into the method name followed by its arguments.
        String game = System.getProperty("game", "");
        if (!game.isEmpty()) {
            startGame(game.split(","));
            return;
        }
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String press = System.getProperty("press", "");
        if (!press.isEmpty()) {
            // The button is found by its resource id name, so -Dpress takes an id name from the
            // layout.
            screen.findViewById(ResUtils.getIdResIDByName(screen, press)).performClick();
            screen = TestSupport.nextScreen(screen);
        }
        long end = System.currentTimeMillis() + 3000;
        // Waits the full three seconds whatever happens, giving pending work time to finish before
        // printing.
        TestSupport.await(() -> System.currentTimeMillis() > end);
        System.out.println(TestSupport.texts(screen.getWindow().getDecorView()));
        if (TestSupport.toast() != null) {
            System.out.println("toast: " + TestSupport.toast() + (screen.isFinishing() ? " (screen closed)" : ""));
        }
    }

    private static void startGame(String[] call) throws Exception {
        AppActivity host = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (Method m : AppActivity.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // Matches by name and parameter count only, so every overload with that count is
            // invoked and parameter types are not checked.
            if (m.getName().equals(call[0]) && types.length == call.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    // An int parameter gets the text parsed as an Integer, which throws
                    // NumberFormatException for non-numeric text; any other parameter gets the
                    // String.
                    args[i] = types[i] == int.class ? Integer.valueOf(call[i + 1]) : call[i + 1];
                }
                // The target is null, so only static methods can be called this way.
                m.invoke(null, args);
            }
        }
        long end = System.currentTimeMillis() + 3000;
        TestSupport.await(() -> System.currentTimeMillis() > end);
        // Prints every entry that ShadowAppActivity.CALLS holds at this point.
        for (Object callback : ShadowAppActivity.CALLS) {
            System.out.println(callback);
        }
        // peek leaves the intent queued; it is null when no screen was started.
        Intent started = shadowOf(host).peekNextStartedActivity();
        System.out.println("started: " + started + (started == null ? "" : " " + started.getExtras()));
    }
}
