/*
 * Serves as the single entry point through which a host app reaches the shared account and user
 * screens. init registers with ManagedEventBus, preloads province and city data, sets debug
 * logging and the server address, and starts the agent; onDestory removes the bus registration.
 * doLogin either opens the login screen or answers at once from UserManager, and bus events reach
 * the stored callback through onEventMainThread and disposeLoginCallBack. Each obtian method
 * either builds a fragment for the caller to embed or launches that fragment full-screen in
 * CommonFragmentActivity, while logout, login state and user info delegate to UserManager.
 */
package com.lg.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnCommonLoginCallBack;
import com.lg.common.callback.OnLogoutBack;
import com.lg.common.fragment.colorful.ColorFulHomeFragment;
import com.lg.common.fragment.common.LoginFragment;
import com.lg.common.fragment.common.SetPayPasswordFramgnet;
import com.lg.common.fragment.shadow.ShadowFragment;
import com.lg.common.fragment.user.ModifyPwdFragment;
import com.lg.common.fragment.user.UserAndSafetyFragment;
import com.lg.common.fragment.user.UserAndSafetySettingFragment;
import com.lg.common.http.LgCommonHttpSetting;
import com.lg.common.libary.LGCommonAgent;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ConfigUtils;
import com.lg.common.manager.LocationManager;
import com.lg.common.manager.SelectCityManager;
import com.lg.common.manager.UserManager;
import com.lg.common.setting.KeyConstants;

public class LGCommon {

    public static final String TAG = "LGCommon";
    /**
     * Public and static, so any code can read it without the instance; it stays "-1" until init
     * stores the caller's id.
     */
    public static String APPID = "-1";
    /**
     * Created lazily by getInstance; it is also the object that init registers on the bus and
     * onDestory unregisters.
     */
    private static LGCommon mInstance;
    /**
     * Set by each doLogin call, replacing the previous callback; while it is null, login results
     * are dropped.
     */
    private OnCommonLoginCallBack mOnCommonLoginCallBack;

    /**
     * Synchronized so two threads calling for the first time cannot each create an instance.
     */
    public static synchronized LGCommon getInstance() {
        if (mInstance == null)
            mInstance = new LGCommon();
        return mInstance;
    }

    /**
     * 在调用时第一步操作
     * @param activity
     * @param appId
     */
    public void init(final Activity activity, String appId) {
        // Without this registration onEventMainThread receives nothing; onDestory must be called
        // later to undo it.
        ManagedEventBus.getInstance().register(mInstance);
        APPID = appId;
        LocationManager.obtainProvince(activity, null);
        SelectCityManager.getInstance().initCityDatas(activity, null);
        // The same configured debug flag drives both Log output and the agent initialised at the
        // end.
        final boolean isDebug = ConfigUtils.getDebugModel(activity);
        Log.DEBUG = isDebug;
        String serverUrl = ConfigUtils.getServerUrl(activity);
        // A missing or empty configured URL leaves LgCommonHttpSetting's current server address in
        // place.
        if (serverUrl != null && !serverUrl.equals("")) {
            LgCommonHttpSetting.setServerUrl(serverUrl);
        }
        LGCommonAgent.init(activity, isDebug);
    }

    public void onDestory() {
        // Unregisters the same singleton that init registered; after this, bus login events no
        // longer reach the callback.
        ManagedEventBus.getInstance().unregister(mInstance);
    }

    /**
     * 在主线程接收回调事件, 登录类型(callback_type 为 1)的事件交给登录回调处理
     * 
     * @param event
     *            事件对象,包含回调结果
     */
    public void onEventMainThread(CommonEventBus.EventBusOnBundelCallBack event) {
        Log.d(TAG, "LGCommon, onEventMainThread callabck , cb is null:" + (event == null));
        if (event == null) {
            return;
        }
        Bundle bundle = event.getBundle();
        // Bundle.getInt returns 0 for an absent key, so an event without callback_type, or with
        // any type other than login, matches no case and is ignored.
        int callbackType = bundle.getInt("callback_type");
        switch (callbackType) {
            case KeyConstants.VALUE_CALLBACK_TYPE_LOGIN:
                // An absent isCancel reads as false, which the callback then treats as success.
                boolean isCancel = bundle.getBoolean("isCancel");
                disposeLoginCallBack(isCancel, bundle);
                break;
        }
    }

    private void disposeLoginCallBack(boolean isCancel, Bundle bundle) {
        // isCancel chooses onCancel; otherwise the whole bundle, including any "user" entry, is
        // passed to onSuccess.
        if (mOnCommonLoginCallBack != null) {
            if (isCancel) {
                mOnCommonLoginCallBack.onCancel();
            } else {
                mOnCommonLoginCallBack.onSuccess(bundle);
            }
        }
    }

    /**
     * 未登录时打开登录页面, 已登录时直接用当前用户信息回调{@code cb}
     * 
     * @param activity
     * @param cb 登录回调对象
     */
    public void doLogin(final Activity activity, OnCommonLoginCallBack cb) {
        // Stored before branching so that both the immediate answer below and a later bus event
        // reach cb.
        mOnCommonLoginCallBack = cb;
        if (!isLogin()) {
            CommonFragmentActivity.startCommonActivity(activity, LoginFragment.class, true, null);
        } else {
            // Builds a bundle with the current UserInfo under "user" and the login callback type,
            // then reports success synchronously without going through the bus.
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", UserManager.getInstance().getUserInfo());
            bundle.putInt("callback_type", KeyConstants.VALUE_CALLBACK_TYPE_LOGIN);
            disposeLoginCallBack(false, bundle);
        }
    }

    /**
     * With isEmbed true, this returns a new fragment without arguments for the caller to place;
     * otherwise it launches the fragment with isEmbed=false in its arguments and returns null, so
     * callers must check for null.
     */
    public Fragment obtianSetPayPwdInstance(Activity activity,boolean isEmbed){
        SetPayPasswordFramgnet setPayPasswordFramgnet = null;
        if(isEmbed) {
            setPayPasswordFramgnet = new SetPayPasswordFramgnet();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEmbed", isEmbed);
            CommonFragmentActivity.startCommonActivity(activity, SetPayPasswordFramgnet.class, true, bundle);
        }
        return setPayPasswordFramgnet;
    }

    /**
     * Follows the same embed-or-launch pattern as obtianSetPayPwdInstance and returns null when it
     * launches.
     */
    public Fragment obtianShadowInstance(Activity activity,boolean isEmbed) {
        ShadowFragment shadowFragment = null;
        if (isEmbed) {
            shadowFragment = new ShadowFragment();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEmbed", isEmbed);
            CommonFragmentActivity.startCommonActivity(activity, ShadowFragment.class, true, bundle);
        }
        return shadowFragment;
    }

    /**
     * Follows the same embed-or-launch pattern; an embedded instance gets no arguments.
     */
    public Fragment obtianUserSettingFragment(Activity activity,boolean isEmbed) {
        UserAndSafetySettingFragment userAndSafetySettingFragment = null;
        if (isEmbed) {
            userAndSafetySettingFragment = new UserAndSafetySettingFragment();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEmbed", isEmbed);
            CommonFragmentActivity.startCommonActivity(activity, UserAndSafetySettingFragment.class, true, bundle);
        }
        return userAndSafetySettingFragment;
    }

    public Fragment obtianUserAndSafetyInstance(Activity activity, boolean isEmbed) {
        UserAndSafetyFragment userAndSafetyFragment = null;
        if (isEmbed) {
            userAndSafetyFragment = new UserAndSafetyFragment();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEmbed", isEmbed);
            CommonFragmentActivity.startCommonActivity(activity, UserAndSafetyFragment.class, true, bundle);
        }
        return userAndSafetyFragment;
    }

    public Fragment obtianModifyPwdInstance(Activity activity,boolean isEmbed){
        ModifyPwdFragment modifyPwdFragment = null;
        if(isEmbed) {
            modifyPwdFragment = new ModifyPwdFragment();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEmbed", isEmbed);
            CommonFragmentActivity.startCommonActivity(activity,ModifyPwdFragment.class , true,bundle);
        }
        return modifyPwdFragment;
    }

    /**
     * Unlike the methods above, the bundle is built first, so both the embedded fragment (through
     * setArguments) and the launched screen receive nickName and picUrl.
     */
    public Fragment obtianColorFulInstance(Activity activity, boolean isEmbed, String nickName, String picUrl) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEmbed", isEmbed);
        bundle.putString("nickName", nickName);
        bundle.putString("picUrl", picUrl);
        ColorFulHomeFragment fragment = null;
        if (isEmbed) {
            fragment = new ColorFulHomeFragment();
            fragment.setArguments(bundle);
        } else {
            CommonFragmentActivity.startCommonActivity(activity, ColorFulHomeFragment.class, true, bundle);
        }
        return fragment;
    }


    public void doLogout(Context context, OnLogoutBack cb) {
        // The result of removeUserInfo decides which callback method fires; with a null cb the
        // removal still happens, but nothing is reported.
        boolean isRemoved = UserManager.getInstance().removeUserInfo(context);
        if (cb != null) {
            if (isRemoved) {
                cb.onSuccess();
            } else {
                cb.onFail("尝试退出登录失败,请重新");
            }
        }
    }

    /**
     * Both this and getUserInfo read live from UserManager and cache nothing here.
     */
    public boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    public UserInfoResult.UserInfo getUserInfo() {
        return UserManager.getInstance().getUserInfo();
    }

}
