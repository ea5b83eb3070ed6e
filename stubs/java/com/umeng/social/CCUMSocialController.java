package com.umeng.social;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's cocos2d-x bridge, which can't be had here: it takes the calls
 * the game host makes and shares nothing.
 */
public class CCUMSocialController {

    /**
     * Does nothing here, whereas Umeng's bridge sets up its social SDK for the activity.
     */
    public static void initSocialSDK(Activity activity, String descriptor) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
