/*
 * Tests the account screens, each opened through CommonFragmentActivity from a MainActivity built
 * in setUp, with replies from StubServer. Tests type into fields found by id name, press a button
 * and read the resulting toast. Checks made before any request are read right away through expect,
 * and checks that go to the server are waited for with awaitToast or awaitShown. Verification
 * codes come from StubServer.smsCode for a phone and a kind. Multi-step flows pass from screen to
 * screen with awaitStarted and nextScreen, and the login screen's result is caught on
 * ManagedEventBus by Results.
 */
package com.lg.common.fragment.common;

import static com.lg.common.TestSupport.await;
import static com.lg.common.TestSupport.awaitToast;
import static com.lg.common.TestSupport.nextScreen;
import static com.lg.common.TestSupport.toast;
import static com.lg.common.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lg.common.MainActivity;
import com.lg.common.R;
import com.lg.common.TestSupport;
import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.fragment.user.ModifyPwdFragment;
import com.lg.common.libary.cache.ACache;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The login, register, forgotten password and agreement screens, and the input rules they share. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** Takes the login results that the login screen posts. */
    public static class Results {
        /**
         * Filled on the main thread; the test reads it only after the login screen has finished.
         */
        final List<Bundle> bundles = new ArrayList<>();

        /**
         * greenrobot EventBus delivers events on the main thread to methods with this exact name;
         * a different name would get no events.
         */
        public void onEventMainThread(CommonEventBus.EventBusOnBundelCallBack event) {
            bundles.add(event.getBundle());
        }
    }

    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A fresh MainActivity for each test; open and openLogin start screens from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void type(Activity screen, String id, String text) {
        TestSupport.<TextView>view(screen, id).setText(text);
    }

    static String text(Activity screen, String id) {
        return TestSupport.<TextView>view(screen, id).getText().toString();
    }

    private CommonFragmentActivity open(Class<? extends android.support.v4.app.Fragment> screen, Bundle arguments) {
        CommonFragmentActivity.startCommonActivity(main, screen, true, arguments);
        return nextScreen(main);
    }

    /** Waits for a toast of this text, also when later toasts came after it. */
    private static void awaitShown(String text) {
        // showedToast looks at every toast shown since the last reset, whereas TestSupport.toast
        // reads only the latest one.
        await(() -> ShadowToast.showedToast(text));
    }

    /** Waits until the screen has started the next one. */
    private static void awaitStarted(Activity screen) {
        // peek leaves the intent in the queue so that nextScreen can take it afterwards.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    /** For each entry: types its id-text pairs, presses the button and expects the toast at its end. */
    private static void expect(Activity screen, String button, String[]... entries) {
        for (String[] entry : entries) {
            // Stops before the last element, which is the expected toast. For a five-element
            // entry, i=0 and i=2 type two pairs, and at i=4 the test 5<4 ends the loop. Fields
            // keep their text from earlier entries.
            for (int i = 0; i + 1 < entry.length - 1; i += 2) {
                type(screen, entry[i], entry[i + 1]);
            }
            view(screen, button).performClick();
            // The toast is read right after the click, so only checks made before any request can
            // be tested this way.
            assertEquals(entry[entry.length - 1], toast());
        }
    }

    private CommonFragmentActivity openLogin() {
        // btnLogin on MainActivity opens the login screen.
        view(main, "btnLogin").performClick();
        return nextScreen(main);
    }

    @Test
    public void loginChecksTheFieldsThenSavesTheUserPostsTheEventAndCloses() {
        CommonFragmentActivity login = openLogin();
        // the header is transparent over the screen's own backdrop; the buttons show their own words
        assertTrue(((View) view(login, "lgc_header").getParent()).getBackground() instanceof ColorDrawable);
        assertEquals(R.drawable.lg_common_forget_btn, shadowOf(TestSupport.<ImageButton>view(login, "lgc_forgetBtn").getDrawable()).getCreatedFromResId());
        // Both refusals are made on the screen itself: an empty name first, then an empty
        // password.
        expect(login, "lgc_btnLogin",
                new String[] {"lgc_etUserName", "", "lgc_etPwd", "123456", "请输入手机号"},
                new String[] {"lgc_etUserName", "13800000001", "lgc_etPwd", "", "请输入密码"});
        type(login, "lgc_etPwd", "654321");
        view(login, "lgc_btnLogin").performClick();
        // A wrong password is refused by the server, so the toast is awaited and the user stays
        // logged out.
        awaitToast("密码错误");
        assertFalse(UserManager.getInstance().isLogin());

        Results results = new Results();
        // Registered only around the successful login and unregistered in finally, so that the bus
        // does not keep the test's object.
        ManagedEventBus.getInstance().register(results);
        try {
            type(login, "lgc_etPwd", "123456");
            view(login, "lgc_btnLogin").performClick();
            // The login screen finishing is the signal that the success reply has been handled.
            await(() -> login.isFinishing());
        } finally {
            ManagedEventBus.getInstance().unregister(results);
        }
        assertEquals("登录成功", toast());
        assertEquals(10001, UserManager.getInstance().getUserId());
        assertEquals("小明", UserManager.getInstance().getUserInfo().getNickName());
        assertEquals(1, results.bundles.size());
        Bundle result = results.bundles.get(0);
        // The posted bundle has callback_type 1 and isCancel false, and its user equals the one
        // UserManager now holds.
        assertEquals(1, result.getInt("callback_type"));
        assertFalse(result.getBoolean("isCancel"));
        assertEquals(UserManager.getInstance().getUserInfo(), result.getSerializable("user"));

        // the user name is kept for the next login; the password is not kept on the device
        CommonFragmentActivity again = openLogin();
        assertEquals("13800000001", text(again, "lgc_etUserName"));
        assertEquals("", text(again, "lgc_etPwd"));
    }

    @Test
    public void registerChecksTheAgreementAndTheCodeThenTheNewAccountLogsIn() {
        CommonFragmentActivity login = openLogin();
        view(login, "lgc_registerBtn").performClick();
        CommonFragmentActivity register = nextScreen(login);
        String phone = "13900001111";
        type(register, "lgc_etPhone", phone);
        view(register, "lgc_btnObtainVerCode").performClick();
        awaitToast("验证码已发送");
        // The code the server issued for this phone under kind 1; the password-reset flows below
        // use kind 2.
        String code = StubServer.smsCode(phone, "1");
        // The agreement is still unticked, so the commit is refused with the agreement message
        // before the code is checked.
        expect(register, "lgc_btnCommit", new String[] {"lgc_etVerCode", code, "请认真阅读来过服务\n协议并勾选"});
        view(register, "lgc_cbAgreement").performClick();
        type(register, "lgc_etVerCode", "0000000");
        view(register, "lgc_btnCommit").performClick();
        awaitToast("验证码错误");
        type(register, "lgc_etVerCode", code);
        view(register, "lgc_btnCommit").performClick();
        // The commit waits for the server, so the test waits for the set-password screen before
        // nextScreen takes it.
        awaitStarted(register);
        CommonFragmentActivity setPassword = nextScreen(register);
        type(setPassword, "lgc_etPwd", "abc123");
        type(setPassword, "lgc_etAgainPwd", "abc123");
        view(setPassword, "lgc_btnRegister").performClick();
        awaitShown("注册成功");
        // The login screen takes the new account and logs in with it.
        await(() -> login.isFinishing());
        assertEquals(phone, UserManager.getInstance().getUserInfo().getUsername());
        // The login screen's password field now holds the password just set.
        assertEquals("abc123", text(login, "lgc_etPwd"));
        assertTrue(setPassword.isFinishing());
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgetChecksThePhoneAndTheCodeThenTheNewPasswordLogsIn() {
        CommonFragmentActivity login = openLogin();
        view(login, "lgc_forgetBtn").performClick();
        CommonFragmentActivity forget = nextScreen(login);
        assertEquals("", text(login, "lgc_etPwd"));
        type(forget, "lgc_etPhone", "13900009999");
        view(forget, "lgc_btnObtainVerCode").performClick();
        // An unknown phone is refused by the server before any code is sent.
        awaitToast("该手机号未注册");
        type(forget, "lgc_etPhone", "13800000001");
        view(forget, "lgc_btnObtainVerCode").performClick();
        awaitToast("验证码已发送");
        type(forget, "lgc_etVerCode", "0000000");
        view(forget, "lgc_btnCommit").performClick();
        awaitToast("验证码错误");
        type(forget, "lgc_etVerCode", StubServer.smsCode("13800000001", "2"));
        view(forget, "lgc_btnCommit").performClick();
        awaitStarted(forget);
        CommonFragmentActivity setPassword = nextScreen(forget);
        // The same set-password screen is reused here, with a confirm label on its button.
        assertEquals("确定", text(setPassword, "lgc_btnRegister"));
        type(setPassword, "lgc_etPwd", "newpass1");
        type(setPassword, "lgc_etAgainPwd", "newpass1");
        view(setPassword, "lgc_btnRegister").performClick();
        awaitShown("密码修改成功,请牢记");
        await(() -> login.isFinishing());
        // 10001 is the id of the account 13800000001, as the login test shows.
        assertEquals(10001, UserManager.getInstance().getUserId());
        assertEquals("newpass1", text(login, "lgc_etPwd"));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void smsCheckCodeSendsAndChecksTheCodeOfItsPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", "13800000002");
        CommonFragmentActivity check = open(SmsCheckCodeFragment.class, bundle);
        // The hint masks the middle four digits, so 13800000002 shows as 138****0002.
        assertEquals("138****0002", text(check, "lgc_tvHint"));
        // A five-digit code is refused on the screen for not having six digits.
        expect(check, "lgc_btnCommit", new String[] {"lgc_etVerCode", "12345", "请输入6位验证码"});
        view(check, "lgc_btnObtainVerCode").performClick();
        awaitToast("获取验证码成功");
        // Getting a code starts no other screen.
        assertNull(shadowOf(check).getNextStartedActivity());
        type(check, "lgc_etVerCode", StubServer.smsCode("13800000002", "2"));
        view(check, "lgc_btnCommit").performClick();
        awaitStarted(check);
        CommonFragmentActivity setPassword = nextScreen(check);
        type(setPassword, "lgc_etPwd", "newpass2");
        type(setPassword, "lgc_etAgainPwd", "newpass2");
        view(setPassword, "lgc_btnRegister").performClick();
        awaitShown("密码修改成功,请牢记");
        assertTrue(check.isFinishing());
        CommonFragmentActivity login = openLogin();
        type(login, "lgc_etUserName", "13800000002");
        type(login, "lgc_etPwd", "newpass2");
        view(login, "lgc_btnLogin").performClick();
        await(() -> login.isFinishing());
    }

    @Test
    public void agreementShowsTheServersTextAndKeepsIt() throws Exception {
        // Both agreement types are opened in turn from main; type 1 and type 2 start with
        // different titles.
        for (int type = 1; type <= 2; type++) {
            AgreementFragment.startAgreementFragment(main, type);
            CommonFragmentActivity screen = nextScreen(main);
            await(() -> text(screen, "lgc_tvAgreemen").length() > 0);
            assertTrue(text(screen, "lgc_tvAgreemen").startsWith(type == 1 ? "用户注册协议" : "影子助手服务协议"));
            // Kept for the next opening, which reads it instead of asking the server.
            assertEquals(text(screen, "lgc_tvAgreemen"),
                    ACache.get(main).getAsJSONObject("Agreement_" + type).getJSONObject("data").getString("detailInfo"));
        }
    }

    @Test
    public void phoneAndCodeChecksRefuseBadInput() {
        CommonFragmentActivity register = open(RegisterFragment.class, null);
        // The agreement is ticked first so that its check does not hide the phone and code checks.
        view(register, "lgc_cbAgreement").performClick();
        // A ten-digit phone is refused as a wrong number, while eleven digits pass on to the code
        // check. The last entry keeps the phone from the entry before it.
        expect(register, "lgc_btnCommit",
                new String[] {"lgc_etPhone", "", "请输入手机号码"},
                new String[] {"lgc_etPhone", "1380000000", "请输入正确的手机号码"},
                new String[] {"lgc_etPhone", "13800000009", "lgc_etVerCode", "", "请输入验证码"},
                new String[] {"lgc_etVerCode", "12345", "验证码错误，请重新输入"});
        CommonFragmentActivity forget = open(ForgetFragment.class, null);
        // The prefixes 154 and 170 are refused, while 188 passes on to the code check.
        expect(forget, "lgc_btnCommit",
                new String[] {"lgc_etPhone", "15412345678", "手机号输入错误,请核对后重新输入"},
                new String[] {"lgc_etPhone", "17012345678", "手机号输入错误,请核对后重新输入"},
                new String[] {"lgc_etPhone", "18812345678", "lgc_etVerCode", "12345", "验证码错误，请重新输入"});
    }

    @Test
    public void passwordRulesRefuseBadInput() {
        Bundle bundle = new Bundle();
        bundle.putString("userName", "13900001111");
        bundle.putString("verCode", "123456");
        CommonFragmentActivity setPassword = open(SetPasswordFragment.class, bundle);
        String rule = "密码长度为6-32个字符，支持数字，大小写字母，不支持标点符号，不允许有空格";
        // "abc12" has 5 characters and is too short. The 33-character password gets the rule
        // message and the 32-character one is accepted. A space or punctuation also gets the rule
        // message. The last entry keeps the 32-character first field and types 31 characters into
        // the second, so the two differ.
        expect(setPassword, "lgc_btnRegister",
                new String[] {"lgc_etPwd", "", "请设置密码"},
                new String[] {"lgc_etPwd", "abc12", "密码的长度为6-32个字符，请重新输入"},
                new String[] {"lgc_etPwd", "abc 123", rule},
                new String[] {"lgc_etPwd", "abc123!", rule},
                new String[] {"lgc_etPwd", "abcdefghij0123456789abcdefghij012", rule},
                new String[] {"lgc_etPwd", "abcdefghij0123456789abcdefghij01", "lgc_etAgainPwd", "", "请再次输入密码"},
                new String[] {"lgc_etAgainPwd", "abcdefghij0123456789abcdefghij0", "2次密码输入不一致,请重新输入"});

        CommonFragmentActivity modify = open(ModifyPwdFragment.class, null);
        // The old password gets the same length check as the new one: "12345" is refused with the
        // length message. Fields carry over between entries, so the last entry changes only the
        // new password and its repeat.
        expect(modify, "lgc_btnAffirm",
                new String[] {"lgc_etOldPwd", "", "lgc_etPwd", "abc456", "lgc_etAgainPwd", "abc456", "请输入原密码"},
                new String[] {"lgc_etOldPwd", "123456", "lgc_etPwd", "", "请输入新密码"},
                new String[] {"lgc_etPwd", "abc456", "lgc_etAgainPwd", "", "请再次输入新密码"},
                new String[] {"lgc_etOldPwd", "12345", "lgc_etAgainPwd", "abc456", "密码长度为6-32字符请重新输入"},
                new String[] {"lgc_etOldPwd", "123456", "lgc_etPwd", "abc45", "lgc_etAgainPwd", "abc45", "密码长度为6-32字符请重新输入"},
                new String[] {"lgc_etPwd", "abc456", "lgc_etAgainPwd", "abc457", "2次密码输入不一致请重新输入"});

        // The pay password is checked before a code is sent and before it is set.
        CommonFragmentActivity pay = open(SetPayPasswordFramgnet.class, null);
        for (String button : new String[] {"lgc_btnObtainVerCode", "lgc_btnCommit"}) {
            // The same checks run before a code is sent and before the commit: five digits are
            // refused, and two different entries are refused.
            expect(pay, button,
                    new String[] {"lgc_etPwd", "11223", "lgc_etAgainPwd", "11223", "请输入6位数字的支付密码"},
                    new String[] {"lgc_etPwd", "112233", "lgc_etAgainPwd", "112234", "2次密码输入不一致,请重新输入"});
        }
        // The loop left 112233 and 112234 in the fields; fixing the repeat to 112233 leaves only
        // the five-digit code to be refused.
        expect(pay, "lgc_btnCommit",
                new String[] {"lgc_etAgainPwd", "112233", "lgc_etSecurityCode", "12345", "请输入6位验证码"});
    }
}
