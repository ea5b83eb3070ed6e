/*
 * Checks that a user saved through UserManager is read back by a new instance, as after an app
 * restart, and that removeUserInfo clears it for good.
 */
package com.lg.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lg.common.bean.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /** A new UserManager, as after a restart of the app: only the cache is left. */
    private static UserManager freshInstance() throws Exception {
        // Reflection empties the private static mInstance field so that getInstance() has to build
        // a new manager. The new manager can see only what saveUserInfo stored, not fields kept in
        // memory.
        Field field = UserManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        // The target object is null because the field is static.
        field.set(null, null);
        return UserManager.getInstance();
    }

    @Test
    public void savedUserOutlivesTheInstanceAndLogoutClearsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoResult.UserInfo user = new UserInfoResult.UserInfo();
        user.setuId(7);
        user.setNickName("小明");
        user.setLogin(true);
        UserManager.getInstance().saveUserInfo(context, user);

        UserManager manager = freshInstance();
        // isLogin(), the id and the nickname are all read by the new instance, so each one must
        // have been saved, not just kept in memory.
        assertTrue(manager.isLogin());
        assertEquals(7, manager.getUserId());
        assertEquals("小明", manager.getUserInfo().getNickName());

        assertTrue(manager.removeUserInfo(context));
        assertFalse(manager.isLogin());
        // A further new instance also finds no user, so removeUserInfo cleared the saved copy as
        // well as the in-memory one.
        assertNull(freshInstance().getUserInfo());
        // With no user saved, getUserId() gives -1, not 0.
        assertEquals(-1, UserManager.getInstance().getUserId());
        // Removing again gives false when nothing is left to remove.
        assertFalse(UserManager.getInstance().removeUserInfo(context));
    }
}
