/*
 * Exercises the account screens hosted in CommonFragmentActivity against StubServer: the
 * user-and-safety menu and its rows, changing the login password, setting a pay password with an
 * SMS code, binding a new phone, and editing user info. Each test logs in through
 * TestSupport.login, opens a screen with open() or a row click, and drives its views by id name.
 * It then waits for the server's answer with awaitToast or await before checking the screen,
 * UserManager and the state StubServer keeps. relogin drops the stored user and logs in again, so
 * the values checked afterwards must come back from a fresh login and not only from memory.
 */
package com.lg.common.fragment.user;

import static com.lg.common.TestSupport.await;
import static com.lg.common.TestSupport.awaitToast;
import static com.lg.common.TestSupport.nextScreen;
import static com.lg.common.TestSupport.toast;
import static com.lg.common.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lg.common.MainActivity;
import com.lg.common.TestSupport;
import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.fragment.common.MobileRegisterFragment;
import com.lg.common.fragment.common.SetPayPasswordFramgnet;
import com.lg.common.libary.util.MD5Util;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The user and safety screens: settings, login and pay passwords, phone binding and user info. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Sets the text directly without moving focus, so fields that react to focus need an explicit
     * requestFocus, as in the user info test.
     */
    private static void type(Activity screen, String id, String text) {
        TestSupport.<TextView>view(screen, id).setText(text);
    }

    private static String text(Activity screen, String id) {
        return TestSupport.<TextView>view(screen, id).getText().toString();
    }

    /**
     * The hosted fragment sits in the activity's content container, so its class tells which
     * screen a row or call opened.
     */
    private static Object fragment(CommonFragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Logs out and logs in again, as another session would. */
    private static Activity relogin(String mobile, String password) {
        // Clears the stored user before logging in, so what UserManager holds afterwards comes
        // from this new login.
        UserManager.getInstance().removeUserInfo(RuntimeEnvironment.getApplication());
        return TestSupport.login(mobile, password);
    }

    /**
     * Starts the fragment in a new CommonFragmentActivity and returns the activity that this start
     * recorded.
     */
    private static CommonFragmentActivity open(Activity from, Class<? extends android.support.v4.app.Fragment> screen) {
        CommonFragmentActivity.startCommonActivity(from, screen, true, null);
        return nextScreen(from);
    }

    @Test
    public void userAndSafetyRefusesWhenLoggedOutAndOpensItsRows() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, the menu screen is still started but is already finishing, with a login
        // prompt toast.
        view(main, "btnUserAndSafety").performClick();
        assertTrue(nextScreen(main).isFinishing());
        assertEquals("没有登录,请登录", toast());

        // Uses the main activity that login returns, so the clicks below come from the logged-in
        // screen.
        main = TestSupport.login("13800000001", "123456");
        view(main, "btnUserAndSafety").performClick();
        CommonFragmentActivity safety = nextScreen(main);
        assertFalse(safety.isFinishing());
        // Each row opens its own screen; nextScreen(safety) takes the next one started from
        // safety, so the three checks run in click order.
        view(safety, "lgc_userSafetSetting").performClick();
        assertTrue(fragment(nextScreen(safety)) instanceof UserAndSafetySettingFragment);
        view(safety, "lgc_userBindInfo").performClick();
        assertTrue(fragment(nextScreen(safety)) instanceof UserBindInfoFragment);
        view(safety, "lgc_userInfo").performClick();
        assertTrue(fragment(nextScreen(safety)) instanceof UserInfoFragment);
    }

    @Test
    public void modifyPasswordFromTheSettingsThenTheNewOneLogsIn() {
        Activity main = TestSupport.login("13800000001", "123456");
        CommonFragmentActivity settings = open(main, UserAndSafetySettingFragment.class);
        view(settings, "lgc_loginPwd").performClick();
        CommonFragmentActivity modify = nextScreen(settings);
        // A wrong old password comes first: the server refuses it with a toast and the screen
        // stays open, so the same screen then retries with the right one.
        type(modify, "lgc_etOldPwd", "654321");
        type(modify, "lgc_etPwd", "abc456");
        type(modify, "lgc_etAgainPwd", "abc456");
        view(modify, "lgc_btnAffirm").performClick();
        // The old password is the only field retyped below; the new one and its repeat stay as
        // typed.
        awaitToast("原密码错误");
        type(modify, "lgc_etOldPwd", "123456");
        view(modify, "lgc_btnAffirm").performClick();
        awaitToast("登录密码修改成功请牢记");
        assertTrue(modify.isFinishing());
        // Logging in with the new password proves StubServer stored it; 10001 is the id this phone
        // logs in as.
        relogin("13800000001", "abc456");
        assertEquals(10001, UserManager.getInstance().getUserId());
    }

    @Test
    public void setPayPasswordSendsTheTypedOneWithTheCode() {
        Activity main = TestSupport.login("13800000001", "123456");
        CommonFragmentActivity settings = open(main, UserAndSafetySettingFragment.class);
        // The row label differs before and after a pay password is set; the last line of this test
        // checks the other label.
        assertEquals("设置", text(settings, "lgc_tvPayPwd"));
        view(settings, "lgc_payPwd").performClick();
        CommonFragmentActivity pay = nextScreen(settings);
        assertTrue(fragment(pay) instanceof SetPayPasswordFramgnet);
        // The hint masks the bound phone, keeping the first three and last four digits:
        // 13800000001 shows as 138****0001.
        assertEquals("您已经绑定手机 138****0001", text(pay, "lgc_tvHint"));
        type(pay, "lgc_etPwd", "112233");
        type(pay, "lgc_etAgainPwd", "112233");
        view(pay, "lgc_btnObtainVerCode").performClick();
        awaitToast("获取验证码成功");
        // A code the server never sent must be refused before the real one is tried on the same
        // screen.
        type(pay, "lgc_etSecurityCode", "0000000");
        view(pay, "lgc_btnCommit").performClick();
        awaitToast("验证码错误");
        // Reads back from StubServer the code it issued for this phone and 3, so this commit
        // carries what the server expects.
        type(pay, "lgc_etSecurityCode", StubServer.smsCode("13800000001", "3"));
        view(pay, "lgc_btnCommit").performClick();
        awaitToast("设置支付密码成功");
        assertTrue(pay.isFinishing());
        assertTrue(UserManager.getInstance().getUserInfo().isSetPayPwd());
        // The server keeps the MD5 of the typed password; compared ignoring case, so either case
        // of hex digits matches.
        assertTrue(MD5Util.getMD5String("112233").equalsIgnoreCase(StubServer.payPassword("13800000001")));
        // A reopened settings screen reads the new state and shows the other label.
        assertEquals("修改/找回", text(open(main, UserAndSafetySettingFragment.class), "lgc_tvPayPwd"));
    }

    @Test
    public void bindPhoneWithTheCodeAndTheLoginPassword() {
        Activity main = TestSupport.login("13800000001", "123456");
        CommonFragmentActivity bindInfo = open(main, UserBindInfoFragment.class);
        // The bound phone is masked here the same way as in the pay password hint.
        assertEquals("138****0001", text(bindInfo, "lgc_tvPhoneName"));
        view(bindInfo, "lgc_phone").performClick();
        CommonFragmentActivity bind = nextScreen(bindInfo);
        assertTrue(fragment(bind) instanceof MobileRegisterFragment);
        // Binding reuses the registration fragment, with the commit button relabelled and the
        // agreement row hidden.
        assertEquals("确认绑定", text(bind, "lgc_btnCommit"));
        assertEquals(View.GONE, view(bind, "lgc_llAgreement").getVisibility());
        String phone = "13900002222";
        type(bind, "lgc_etPhone", phone);
        view(bind, "lgc_btnObtainVerCode").performClick();
        awaitToast("验证码已发送");
        type(bind, "lgc_etVerCode", StubServer.smsCode(phone, "4"));
        view(bind, "lgc_btnCommit").performClick();
        // A missing login password is caught on the click itself: the toast is read without
        // waiting.
        assertEquals("请输入登录密码", toast());
        type(bind, "lgc_etOldPwd", "654321");
        view(bind, "lgc_btnCommit").performClick();
        awaitToast("登录密码错误");
        type(bind, "lgc_etOldPwd", "123456");
        view(bind, "lgc_btnCommit").performClick();
        awaitToast("绑定成功");
        assertTrue(bind.isFinishing());
        // After success UserManager's user carries the new phone.
        assertEquals(phone, UserManager.getInstance().getUserInfo().getMobile());
        // The new phone with the unchanged login password must reach the same user id.
        relogin(phone, "123456");
        assertEquals(10001, UserManager.getInstance().getUserId());
        // a user with no phone bound yet
        UserManager.getInstance().getUserInfo().setMobile(null);
        // With no phone bound, the bind info screen still opens and stays open.
        assertFalse(open(main, UserBindInfoFragment.class).isFinishing());
    }

    @Test
    public void userInfoEditsAndSavesTheFieldsThatComeBack() {
        Activity main = TestSupport.login("13800000001", "123456");
        CommonFragmentActivity info = open(main, UserInfoFragment.class);
        assertEquals("13800000001", text(info, "lgc_tvUsername"));
        assertEquals("男", text(info, "lgc_edSex"));
        // The first login reads a fully filled profile, shown as 100%.
        assertEquals("完成度100%,完善资料送积分哦~", text(info, "lgc_tvPercent"));
        // The percentage follows the fields as they lose focus.
        type(info, "lgc_edNickName", "");
        // Focus moves into the emptied nickname field and then away to industry; losing focus
        // recomputes the percentage, and one empty field takes it from 100% to 88%.
        view(info, "lgc_edNickName").requestFocus();
        view(info, "lgc_edIndustry").requestFocus();
        await(() -> text(info, "lgc_tvPercent").equals("完成度88%,完善资料送积分哦~"));
        // The nickname is refilled so the commit below sends a full profile.
        type(info, "lgc_edNickName", "明明");

        view(info, "lgc_edSex").performClick();
        // The sex picker is a PopupWindow, read as the latest one the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(ResUtils.getIdResIDByName(info, "lgc_btnWoman")).performClick();
        // Choosing a button closes the popup and writes the choice into the field.
        assertFalse(popup.isShowing());
        assertEquals("女", text(info, "lgc_edSex"));

        view(info, "lgc_tvAge").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in updateDate count from zero, so 2 is March; the field shows the month with two
        // digits and the day unpadded, giving 2000-03-5.
        date.updateDate(2000, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(info, "lgc_tvAge").equals("2000-03-5"));

        // Province index 3, then the city wheel is moved to index 1 before committing.
        Dialog region = region(info, "lgc_edNowcity", 3);
        ((WheelView) child(region, "lgc_wheel_city")).setCurrentItem(1);
        child(region, "lgc_btnCommit").performClick();
        // The field joins the chosen province name and city name with no separator.
        assertEquals("湖北省宜昌市", text(info, "lgc_edNowcity"));
        type(info, "lgc_edReferrer", "13800000002");
        // a second loading while the first shows replaces it; stopping leaves none
        UserInfoFragment form = (UserInfoFragment) fragment(info);
        // Two shows then one stop: if the second show had stacked a new dialog instead of
        // replacing the first, one would still be showing in the loop below.
        form.showGlobalLoading();
        form.showGlobalLoading();
        form.stopGlobalLoading();
        // Every dialog shown so far must be hidden, including the date and region dialogs from
        // earlier steps.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }

        view(info, "lgc_btnCommit").performClick();
        awaitToast("更新成功");
        // A successful update closes the info screen.
        assertTrue(info.isFinishing());
        // Kept as its code, as the server sends it.
        assertEquals("1", UserManager.getInstance().getUserInfo().getSex());

        // After a fresh login, every edited field must come back from the server as it was sent.
        CommonFragmentActivity again = open(relogin("13800000001", "123456"), UserInfoFragment.class);
        assertEquals("明明", text(again, "lgc_edNickName"));
        assertEquals("女", text(again, "lgc_edSex"));
        assertEquals("2000-03-5", text(again, "lgc_tvAge"));
        assertEquals("湖北省宜昌市", text(again, "lgc_edNowcity"));
        // The home city was never edited, so it keeps the server's value.
        assertEquals("广州市", text(again, "lgc_edHomecity"));
        assertEquals("13800000002", text(again, "lgc_edReferrer"));

        // a province with no cities is taken without the city of the one shown before
        region = region(again, "lgc_edHomecity", 3);
        ((WheelView) child(region, "lgc_wheel_province")).setCurrentItem(6);
        // Only the province wheel was turned this time, to index 6.
        child(region, "lgc_btnCommit").performClick();
        assertEquals("澳门特别行政区", text(again, "lgc_edHomecity"));
    }

    /** Opens the field's region dialog and turns it to the province once the provinces have come. */
    private static Dialog region(Activity screen, String field, int province) {
        // The click opens the region dialog, read back as the latest dialog shown.
        view(screen, field).performClick();
        Dialog region = ShadowDialog.getLatestDialog();
        WheelView provinces = (WheelView) child(region, "lgc_wheel_province");
        // The provinces arrive after the dialog opens, so setCurrentItem may not hold at first; it
        // is retried until the wheel reads back the wanted index.
        await(() -> {
            provinces.setCurrentItem(province);
            return provinces.getCurrentItem() == province;
        });
        return region;
    }

    /** The dialog's view of this id name. */
    private static View child(Dialog dialog, String id) {
        // Ids are looked up by name with the dialog's own context, as for the screens' views.
        return dialog.findViewById(ResUtils.getIdResIDByName(dialog.getContext(), id));
    }
}
