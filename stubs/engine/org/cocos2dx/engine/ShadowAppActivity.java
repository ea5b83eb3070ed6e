package org.cocos2dx.engine;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the C++ side of the cocos2d-x game, which can't be had here: under Robolectric
 * (robolectric.properties instruments org.cocos2dx.cpp and names this shadow) it takes
 * AppActivity's native callbacks and records each call, its name then its arguments, for the start
 * and the tests.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    /** The calls so far, oldest first: each the method's name, then its arguments. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<List<Object>>());

    private static void call(String name, Object... args) {
        List<Object> call = new ArrayList<Object>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        CALLS.add(call);
    }

    /** The arguments of the latest call of that name, or null. */
    public static List<Object> last(String name) {
        synchronized (CALLS) {
            for (int i = CALLS.size() - 1; i >= 0; i--) {
                if (CALLS.get(i).get(0).equals(name)) {
                    return CALLS.get(i).subList(1, CALLS.get(i).size());
                }
            }
        }
        return null;
    }

    @Implementation
    protected static void onSelectImgComplete(String filePath) {
        call("onSelectImgComplete", filePath);
    }

    @Implementation
    protected static void onUploadClothesComplete(String filePath) {
        call("onUploadClothesComplete", filePath);
    }

    @Implementation
    protected static void onUploadImgComplete(String filePath) {
        call("onUploadImgComplete", filePath);
    }

    @Implementation
    protected static void onUploadRenZhenComplete(String filePath) {
        call("onUploadRenZhenComplete", filePath);
    }

    @Implementation
    protected static void onUploadSignComplete(String url) {
        call("onUploadSignComplete", url);
    }

    @Implementation
    protected static void onUploadRealPhotoComplete(String url) {
        call("onUploadRealPhotoComplete", url);
    }

    @Implementation
    protected static void NativeNoUpdate() {
        call("NativeNoUpdate");
    }

    @Implementation
    protected static void onGetMapComplete(float x, float y) {
        call("onGetMapComplete", x, y);
    }

    @Implementation
    protected static void payResult(int result) {
        call("payResult", result);
    }

    @Implementation
    protected static void onLoginOk(int uId, int isSetPayPwd, String nickName, String sex, String birthday,
            String qq, String mobile, String weixin, String sinaWeibo, String userMoney, String photo,
            String previewPhoto, String name) {
        call("onLoginOk", uId, isSetPayPwd, nickName, sex, birthday, qq, mobile, weixin, sinaWeibo, userMoney,
                photo, previewPhoto, name);
    }

    @Implementation
    protected static void nativeClickUpdate() {
        call("nativeClickUpdate");
    }

    @Implementation
    protected static void nativeCancelUpdate() {
        call("nativeCancelUpdate");
    }
}
