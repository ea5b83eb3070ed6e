/*
 * Starts and hosts a single library screen without a screen-specific activity. startCommonActivity
 * packs three things into the intent: the fragment's class name, the swipe-back flag and the
 * argument Bundle. onCreate unpacks them, sets the flag, and on a fresh start creates the fragment
 * by name and adds it as the whole window's content.
 */
package com.lg.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lg.swipeback.SwipeBackActivity;

/**
 * Hosts one of the library's screens: the fragment class and its arguments come with the intent.
 */
public class CommonFragmentActivity extends SwipeBackActivity {

    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_SWIPE_BACK = "swipeBack";
    private static final String EXTRA_ARGUMENTS = "arguments";

    /**
     * Starts the screen of fragmentClass with the arguments (null gives an empty Bundle); swipeBack
     * says whether a swipe from the left edge closes it.
     */
    public static void startCommonActivity(Activity activity, Class<? extends Fragment> fragmentClass,
            boolean swipeBack, Bundle arguments) {
        Intent intent = new Intent(activity, CommonFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_SWIPE_BACK, swipeBack);
        // A null argument becomes an empty Bundle, so the fragment always receives a non-null
        // arguments Bundle from getBundleExtra.
        intent.putExtra(EXTRA_ARGUMENTS, arguments == null ? new Bundle() : arguments);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An intent without the flag, for example one not built by startCommonActivity, leaves
        // swipe-back on.
        setSwipeBackEnable(intent.getBooleanExtra(EXTRA_SWIPE_BACK, true));
        // After a recreation, such as a rotation, the fragment manager restores the fragment by
        // itself, so adding it again would stack a second copy over the first.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, intent.getStringExtra(EXTRA_FRAGMENT),
                    intent.getBundleExtra(EXTRA_ARGUMENTS));
            // android.R.id.content is the window's own content frame, so the activity needs no
            // layout of its own.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
