/*
 * Keeps the current user's info in memory and in ACache under the "userinfo" key. getUserInfo
 * loads the cached object on first use through the application context. saveUserInfo updates both
 * memory and cache; removeUserInfo clears memory only if the cache removal reports success.
 * getUserId gives -1 and isLogin gives false when no user is stored.
 */
package com.lg.common.manager;

import android.content.Context;

import com.lg.common.bean.UserInfoResult.UserInfo;
import com.lg.common.libary.LGCommonApplication;
import com.lg.common.libary.cache.ACache;

public class UserManager {

    public static final String USERINFO = "userinfo";
    public static final String  USERINFO_SHAREDNAME = "userInfo_sharedName";
    private static UserManager mInstance;
    private UserInfo mUserInfo;

    public static synchronized UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    /**
     * While the cache holds no user, the field stays null and each call reads the cache again.
     */
    public  synchronized UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = getUserInfoFromCache(LGCommonApplication.getInstance().getApplicationContext());
        }
        return mUserInfo;
    }

    /**
     * Only the in-memory copy changes, so after a restart getUserInfo reloads whatever was last
     * saved.
     */
    public void setUserInfo(Context context,UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public long getUserId() {
        return getUserInfo()==null?-1:getUserInfo().getuId();
    }

    public boolean isLogin() {
        return getUserInfo()==null?false:getUserInfo().isLogin();
    }

    public void saveUserInfo(Context context,UserInfo userInfo) {
        setUserInfo(context, userInfo);
        // This call passes no lifetime argument.
        ACache.get(context).put(USERINFO, userInfo);
    }

    public boolean removeUserInfo(Context context) {
        boolean isExcuted = ACache.get(context).remove(USERINFO);
        // If the cache reports that nothing was removed, the in-memory user is kept.
        if (isExcuted) {
            setUserInfo(context,null);
        }
        return isExcuted;
    }

    private UserInfo getUserInfoFromCache(Context context) {

        Object object = ACache.get(context).getAsObject(USERINFO);
        if (object == null) {
            return null;
        }
        // This also fills the field as a side effect, besides returning the value.
        mUserInfo = (UserInfo) object;
        return mUserInfo;
    }

}
