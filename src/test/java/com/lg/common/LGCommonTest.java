/*
 * Checks the library's entry points from a host's side: each test builds a MainActivity as host
 * and calls LGCommon, then builds the screen it started from the recorded intent and drives it as
 * a user would. Callback results land in the one-slot result array, and the tests wait on
 * TestSupport.await until it is filled. TestSupport.reset runs before each test, since
 * LGCommon.getInstance() keeps login state between calls.
 */
package com.lg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.OnCommonLoginCallBack;
import com.lg.common.callback.OnLogoutBack;
import com.lg.common.fragment.colorful.ColorFulHomeFragment;
import com.lg.common.fragment.common.LoginFragment;
import com.lg.common.fragment.common.SetPayPasswordFramgnet;
import com.lg.common.fragment.shadow.ShadowFragment;
import com.lg.common.fragment.user.ModifyPwdFragment;
import com.lg.common.fragment.user.UserAndSafetyFragment;
import com.lg.common.fragment.user.UserAndSafetySettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** LGCommon's calls, as a host app makes them after init. */
@RunWith(RobolectricTestRunner.class)
public class LGCommonTest {

    /**
     * One-slot holder through which the anonymous callback hands its value to the test: the user
     * object on success, "cancel" on cancel.
     */
    private final Object[] result = new Object[1];

    private final OnCommonLoginCallBack callBack = new OnCommonLoginCallBack() {
        @Override
        public void onSuccess(Bundle bundle) {
            result[0] = bundle.getSerializable("user");
        }

        @Override
        public void onCancel() {
            result[0] = "cancel";
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static Activity host() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void doLoginOpensTheLoginScreenWhoseResultReachesTheCallBack() {
        Activity host = host();
        LGCommon.getInstance().doLogin(host, callBack);
        // The started screen does not run by itself under Robolectric, so it is built from the
        // recorded intent.
        Intent intent = shadowOf(host).peekNextStartedActivity();
        // setup() takes the screen through create, start and resume, so its views exist.
        ActivityController<CommonFragmentActivity> login = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup();
        TestSupport.<EditText>view(login.get(), "lgc_etUserName").setText("13800000001");
        TestSupport.<EditText>view(login.get(), "lgc_etPwd").setText("123456");
        TestSupport.view(login.get(), "lgc_btnLogin").performClick();
        // Login completes asynchronously, so the test waits until the callback has filled the
        // slot.
        TestSupport.await(() -> result[0] != null);
        assertEquals(10001, ((UserInfoResult.UserInfo) result[0]).getuId());
        assertTrue(LGCommon.getInstance().isLogin());
        assertEquals("小明", LGCommon.getInstance().getUserInfo().getNickName());

        // Logged in: the callback is answered at once.
        result[0] = null;
        // No screen is built and no wait comes before the assert, so the callback must answer
        // synchronously.
        LGCommon.getInstance().doLogin(host, callBack);
        assertEquals(10001, ((UserInfoResult.UserInfo) result[0]).getuId());
    }

    @Test
    public void leavingTheLoginScreenWithoutLoggingInCancels() {
        Activity host = host();
        LGCommon.getInstance().doLogin(host, callBack);
        // The screen goes through its whole lifecycle without a login, after which the callback is
        // expected to report cancel.
        Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().pause().stop().destroy();
        TestSupport.await(() -> result[0] != null);
        assertEquals("cancel", result[0]);
    }

    @Test
    public void doLogoutLogsOutOnlyALoggedInUser() {
        // Logs in first, so the first logout has a user to end.
        TestSupport.login("13800000001", "123456");
        String[] said = new String[1];
        OnLogoutBack cb = new OnLogoutBack() {
            @Override
            public void onSuccess() {
                said[0] = "ok";
            }

            @Override
            public void onFail(String msg) {
                said[0] = msg;
            }
        };
        LGCommon.getInstance().doLogout(host(), cb);
        assertEquals("ok", said[0]);
        assertFalse(LGCommon.getInstance().isLogin());
        assertNull(LGCommon.getInstance().getUserInfo());
        LGCommon.getInstance().doLogout(host(), cb);
        // With no user left, the second logout reports the failure message instead.
        assertEquals("尝试退出登录失败,请重新", said[0]);
    }

    @Test
    public void eachObtainEmbedsItsFragmentOrStartsItsScreen() {
        Activity host = host();
        LGCommon lg = LGCommon.getInstance();
        // Each row holds the expected fragment class, the result of asking with true and the
        // result of asking with false; true must return the fragment, false must return null and
        // start a screen instead.
        Object[][] cases = {
                {ShadowFragment.class, lg.obtianShadowInstance(host, true), lg.obtianShadowInstance(host, false)},
                {SetPayPasswordFramgnet.class, lg.obtianSetPayPwdInstance(host, true), lg.obtianSetPayPwdInstance(host, false)},
                {UserAndSafetySettingFragment.class, lg.obtianUserSettingFragment(host, true), lg.obtianUserSettingFragment(host, false)},
                {UserAndSafetyFragment.class, lg.obtianUserAndSafetyInstance(host, true), lg.obtianUserAndSafetyInstance(host, false)},
                {ModifyPwdFragment.class, lg.obtianModifyPwdInstance(host, true), lg.obtianModifyPwdInstance(host, false)},
                {ColorFulHomeFragment.class, lg.obtianColorFulInstance(host, true, "小明", "http://p"),
                        lg.obtianColorFulInstance(host, false, "小红", "http://q")},
        };
        for (Object[] c : cases) {
            assertSame(c[0], c[1].getClass());
            assertNull(c[2]);
        }
        // Row 5 is the ColorFul case, whose arguments carry the nickname passed in.
        Fragment embedded = (Fragment) cases[5][1];
        assertEquals("小明", embedded.getArguments().getString("nickName"));
        // The screens come back latest first.
        for (int i = cases.length - 1; i >= 0; i--) {
            Object[] c = cases[i];
            // getNextStartedActivity removes each intent as it is read, so the six screens are
            // matched in reverse order, each showing its fragment in android.R.id.content.
            CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertSame(c[0], shown.getClass());
        }
    }
}
