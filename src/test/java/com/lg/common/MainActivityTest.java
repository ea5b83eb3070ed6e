/*
 * Checks the demo MainActivity: starting it must read the host's manifest meta-data into the
 * library's debug flag and server address, register LGCommon on the EventBus and load the
 * provinces and location. Each of its buttons must open a screen showing its expected text.
 */
package com.lg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lg.common.http.LgCommonHttpSetting;
import com.lg.common.libary.log.Log;
import com.lg.common.manager.LocationManager;
import com.lg.common.manager.SelectCityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startJoinsTheLibraryWithTheHostsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle settings = new Bundle();
        settings.putBoolean("LG_DEBUG", true);
        settings.putString("LG_SERVER_URL", "http://common.backend.example:80");
        // Planted before the activity starts, so its start-up sees these values.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = settings;
        // Clears the province list, so the wait below sees a list loaded by this start and not an
        // earlier one.
        SelectCityManager.getInstance().setmProvinces(null);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(Log.DEBUG);
            // The login address is the meta-data server URL with the API path appended.
            assertEquals("http://common.backend.example:80/api/customer/login", LgCommonHttpSetting.LOGIN_REQUEST);
            assertTrue(EventBus.getDefault().isRegistered(LGCommon.getInstance()));
            TestSupport.await(() -> SelectCityManager.getInstance().getmProvinces() != null
                    && !LocationManager.getProvince(app).isEmpty());
            assertTrue(SelectCityManager.getInstance().getmProvinces().contains("广东省"));
            assertEquals("深圳", LocationManager.getCity(app));
        } finally {
            // Restores the static server URL and debug flag even on failure, so later tests start
            // from the usual settings.
            LgCommonHttpSetting.setServerUrl("http://common.backend.example");
            Log.DEBUG = false;
        }
    }

    @Test
    public void eachButtonOpensItsScreenWithItsContent() {
        // Starts from the main screen returned by TestSupport.login, with a user logged in.
        Activity main = TestSupport.login("13800000002", "123456");
        String[][] cases = {
                {"btnLogin", "用户中心"},
                {"btnUserAndSafety", "个人与安全"},
                {"btnShadow", "莉莉"},
                {"btnColorFul", "穿搭推荐"},
        };
        for (String[] c : cases) {
            TestSupport.view(main, c[0]).performClick();
            Activity screen = TestSupport.nextScreen(main);
            // A screen's content may load later, so the test waits for its text to appear instead
            // of checking at once.
            TestSupport.await(() -> TestSupport.texts(screen.getWindow().getDecorView()).contains(c[1]));
        }
    }
}
