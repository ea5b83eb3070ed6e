/*
 * Serves as the app-wide Application: it keeps a static reference to itself, set in onCreate, and
 * sets up the image loader. getInstance returns null until the system has created this
 * application, and that only happens when the manifest names this class.
 */
package com.lg.common.libary;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The library's application: reachable from anywhere through getInstance, and it sets up the
 * image loader that the screens use.
 */
public class LGCommonApplication extends Application {

    private static LGCommonApplication mInstance;

    public static LGCommonApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Uses the image loader's default settings. Any screen that loads images needs this to
        // have run first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
