/*
 * Drives two screens that save a picture to the device gallery, the QR code screen and the picture
 * wall. For each one it checks through Robolectric shadows that the screen showed the success
 * toast, inserted exactly one row into the external images store under the expected display name,
 * and then broadcast a media-scanner scan request. Each test starts from a MainActivity built in
 * setUp after TestSupport.reset and after external storage is marked mounted. It then opens the
 * screen through CommonFragmentActivity and picks it up with nextScreen.
 */
package com.lg.common.fragment.user;

import static com.lg.common.TestSupport.await;
import static com.lg.common.TestSupport.nextScreen;
import static com.lg.common.TestSupport.texts;
import static com.lg.common.TestSupport.toast;
import static com.lg.common.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.lg.common.MainActivity;
import com.lg.common.TestSupport;
import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.fragment.common.QRCodeFragment;
import com.lg.common.libary.util.MD5Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Real bitmaps (native graphics), as the gallery decodes what the screens write. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePicturesTest {

    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Marked mounted before any activity is built, so the save paths see writable external
        // storage from the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Checks that the gallery got one picture of this name, and was told of it. */
    private static void assertSavedToGallery(Activity screen, String name) {
        // The toast must start with the success prefix and end with a slash and the file name, so
        // it carries the saved path and not just a message.
        assertTrue(toast().startsWith("保存成功:") && toast().endsWith("/" + name));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // Exactly one insert: a click that inserted twice, or a test that saved twice, fails here.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(name, inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier during start-up don't
        // matter; an empty list throws instead of failing the assert.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void qrCodeIsSavedToTheGallery() {
        // As the shadow contact list opens it.
        CommonFragmentActivity.startCommonActivity(main, QRCodeFragment.class, true, null);
        CommonFragmentActivity qr = nextScreen(main);
        view(qr, "lgc_btnSava").performClick();
        // The QR code is always saved under this fixed name, whatever the code shows.
        assertSavedToGallery(qr, "lgc_qrcode.png");
    }

    @Test
    public void pictureWallPagesAndSavesThePictureShown() {
        // As the shadow detail opens it, with the assistant's pictures.
        String[] pics = {"http://common.backend.example/pics/shadow1.png", "http://common.backend.example/pics/shadow2.png"};
        Bundle bundle = new Bundle();
        bundle.putStringArray("pics", pics);
        CommonFragmentActivity.startCommonActivity(main, UserPicWallFragment.class, true, bundle);
        CommonFragmentActivity wall = nextScreen(main);
        // The header shows the page number counted from one over the page count, so two pictures
        // open as 1/2.
        assertTrue(texts(view(wall, "lgc_header")).contains("1/2"));
        // Turning the pager to index 1 must update the header at once, without waiting.
        TestSupport.<ViewPager>view(wall, "lgc_viewPager").setCurrentItem(1);
        assertTrue(texts(view(wall, "lgc_header")).contains("2/2"));
        // Waits until ImageLoader's disk cache holds the second URL, so the save click below finds
        // the shown picture downloaded.
        await(() -> ImageLoader.getInstance().getDiskCache().get(pics[1]) != null);
        view(wall, "lgc_btnSave").performClick();
        // The gallery name is the MD5 string of the picture's URL, so one URL always saves under
        // the same name.
        assertSavedToGallery(wall, MD5Util.getMD5String(pics[1]));
    }
}
