/*
 * Calls AppActivity's static entry points the way the game engine calls them and checks what comes
 * back. Pictures that are chosen or taken are rotated, scaled and stored under dapei on external
 * storage, uploads reach StubServer with their form fields, and each result goes to the engine
 * through ShadowAppActivity. ShadowAppActivity records every call to the engine by name, and
 * awaitCall waits on those records. Each test starts with the records cleared and a freshly set-up
 * AppActivity. The picture helpers write real bitmaps into a JUnit temporary folder, pick answers
 * the chooser the game started with a file URI, and uploaded compares the bytes the server
 * received with the stored file. The remaining tests cover version checks, location, browser
 * links, the pay page, login and logout, screen launches and the engine's input type.
 */
package com.lg.common.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lg.common.LGCommon;
import com.lg.common.TestSupport;
import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.fragment.colorful.ColorFulHomeFragment;
import com.lg.common.fragment.common.SetPayPasswordFramgnet;
import com.lg.common.fragment.shadow.ShadowFragment;
import com.lg.common.fragment.user.ModifyPwdFragment;
import com.lg.common.manager.UserManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Config;
import org.cocos2dx.cpp.PayView;
import org.cocos2dx.engine.ShadowAppActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The game host's jobs, each called as the engine calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppActivityTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so picture files never
     * leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so the payment test can pause and resume the game around the pay screen.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The recorded calls are static; clearing them keeps last() from returning a call made in
        // an earlier test.
        ShadowAppActivity.CALLS.clear();
        // hosts of earlier tests may have left LGCommon on the event bus: only AppActivity's own join counts
        LGCommon.getInstance().onDestory();
        // setup() runs create, start and resume, so the game is in front before any entry point is
        // called.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
    }

    private static List<Object> awaitCall(String name) {
        // Polls with TestSupport.await until a call of this name is recorded, then returns the
        // arguments of the latest one.
        TestSupport.await(() -> ShadowAppActivity.last(name) != null);
        return ShadowAppActivity.last(name);
    }

    private File picture(String path, int w, int h, Bitmap.CompressFormat format) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap of the given size; quality 90 affects only JPEG, since PNG
            // is lossless and ignores it.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /** Answers the picture chooser that the game started. */
    private void pick(File file) {
        // The recorded start is taken off the queue, so each pick answers exactly one chooser; if
        // the game started none, this line throws.
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Delivers the result as the chooser would, with the picked file as a file URI.
        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File stored(String name) {
        // Stored copies go under dapei on external storage, named after the source file.
        return new File(Environment.getExternalStorageDirectory(), "dapei/" + name);
    }

    private static void assertSize(int w, int h, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // Compared as one WxH string, so a failure shows both sides at once.
        assertEquals(w + "x" + h, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** The fields of the last upload to this path, after checking that the stored file is the given one. */
    private String uploaded(String path, File file) throws Exception {
        // StubServer.upload answers with the form fields, then " -> ", then a URL where the
        // received file can be read back.
        String[] upload = StubServer.upload(path).split(" -> ");
        File got = tmp.newFile();
        Files.copy(new URL(upload[1]).openStream(), got.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The server must have received the stored file's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(got.toPath()));
        return upload[0];
    }

    @Test
    public void pickedPictureIsTurnedScaledAndStored() throws Exception {
        File turned = picture("turned.jpg", 1440, 960, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(turned.getPath());
        // Marks the picture as turned a quarter, so the stored copy must come out upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        AppActivity.liuCarema();
        pick(turned);
        // The stored copy keeps the base name and takes a png extension.
        assertEquals(Arrays.asList(stored("turned.png").getPath()), awaitCall("onSelectImgComplete"));
        // 1440x960 turned a quarter is 960x1440; the longer side is brought to 720 and the other
        // kept in ratio, giving 480x720.
        assertSize(480, 720, stored("turned.png"));

        AppActivity.uploadImg();
        // A file that is not a picture is refused with a toast, and no result is sent to the game.
        pick(tmp.newFile("notes.txt"));
        TestSupport.awaitToast("选择图片文件不正确");
        AppActivity.uploadImg();
        pick(picture("small.png", 360, 180, Bitmap.CompressFormat.PNG));
        assertEquals(Arrays.asList(stored("small.png").getPath()), awaitCall("onUploadImgComplete"));
        // Small pictures are scaled up as well: 360x180 has its longer side raised to 720, giving
        // 720x360.
        assertSize(720, 360, stored("small.png"));
    }

    /** The media store as the camera leaves it: the picture just taken is at {@link #photo}. */
    public static class Media extends ContentProvider {
        /**
         * Must be set after the capture intent and before the result is delivered; query reads it,
         * and a null here would throw.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Always answers id 1 under the given URI, so the game gets a content URI to hand to
            // the camera.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its selection, answers one row with the photo's path in DATA,
            // so the game reads the picture from that file.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {photo.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraPictureIsScaledAndStored() throws Exception {
        // Registers Media under the MediaStore authority, so the game's media store calls reach
        // it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity.paiZhao();
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Created only after the capture intent, as a camera would write it, and set on Media
        // before receiveResult.
        Media.photo = picture("DCIM/Camera/IMG_0001.JPG", 1600, 1200, Bitmap.CompressFormat.JPEG);
        // The camera result carries no data intent; the picture can only be found through the
        // media store.
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(stored("IMG_0001.png").getPath()), awaitCall("onSelectImgComplete"));
        // 1600x1200 has its longer side brought to 720, giving 720x540.
        assertSize(720, 540, stored("IMG_0001.png"));
    }

    @Test
    public void uploadsReachTheServerThenTheGame() throws Exception {
        // Shared path prefix of the upload endpoints served by StubServer.
        String base = "/dp/app/reqApp/result/";
        File sign = picture("sign.png", 1000, 500, Bitmap.CompressFormat.PNG);
        AppActivity.uploadSign(10001);
        pick(sign);
        String url = (String) awaitCall("onUploadSignComplete").get(0);
        // The URL handed to the game is the one the server gave back for the upload.
        assertTrue(StubServer.upload(base + "reqStarUploadSign").endsWith(" -> " + url));
        String fields = uploaded(base + "reqStarUploadSign", stored("sign.png"));
        assertTrue(fields, fields.contains("userId=10001") && fields.contains("type=uploadStarSign"));

        // The real photo goes to the same endpoint as the sign, told apart only by its type field.
        AppActivity.uploadRealPhoto(10002);
        pick(picture("real.png", 800, 800, Bitmap.CompressFormat.PNG));
        assertEquals(Arrays.asList(stored("real.png").getPath()), awaitCall("onUploadRealPhotoComplete"));
        fields = uploaded(base + "reqStarUploadSign", stored("real.png"));
        assertTrue(fields, fields.contains("userId=10002") && fields.contains("type=uploadStarHeadzhenrenxiu"));

        // Certification photos go to their own endpoint and carry typeId.
        AppActivity.uploadRenZhen(10001, 3);
        pick(picture("renzhen.png", 800, 800, Bitmap.CompressFormat.PNG));
        assertEquals(Arrays.asList(stored("renzhen.png").getPath()), awaitCall("onUploadRenZhenComplete"));
        fields = uploaded(base + "applyTalentUploadPhoto.do", stored("renzhen.png"));
        assertTrue(fields, fields.contains("userId=10001") && fields.contains("typeId=3"));

        // an upload the server refuses is told to the user, not to the game
        Field clothes = AppActivity.class.getDeclaredField("clothesURL");
        // clothesURL is private and static, so reflection is the only way to point it elsewhere
        // for one call.
        clothes.setAccessible(true);
        String clothesUrl = (String) clothes.get(null);
        // Appending a suffix points the upload at a path the server does not serve, so the upload
        // fails.
        clothes.set(null, clothesUrl + ".missing");
        try {
            AppActivity.uploadClothes(10001, 5, sign.getPath());
            TestSupport.awaitToast("上传失败");
            assertNull(ShadowAppActivity.last("onUploadClothesComplete"));
        } finally {
            // Restored in finally, because the static field would otherwise stay broken for the
            // rest of this test and for later tests.
            clothes.set(null, clothesUrl);
        }
        // The clothes upload sends the given path as is, with no stored copy, and answers the game
        // with an empty string.
        AppActivity.uploadClothes(10001, 5, sign.getPath());
        assertEquals(Arrays.asList(""), awaitCall("onUploadClothesComplete"));
        fields = uploaded(base + "userUploadDress", sign);
        assertTrue(fields, fields.contains("userId=10001") && fields.contains("typeId=5"));
    }

    @Test
    public void headPictureReachesTheServerForTheUser() throws Exception {
        // Logged in first, so the head uploads carry this user's id.
        TestSupport.login("13800000001", "123456");
        File head = picture("head.png", 100, 100, Bitmap.CompressFormat.PNG);
        AppActivity.doUpdateHead(head.getPath());
        // String.valueOf turns a null into text before any upload arrives; matching the file name
        // waits for this upload and not an earlier one.
        TestSupport.await(() -> String.valueOf(StubServer.upload("/api/customer/uploadPhoto")).contains("file=head.png"));
        assertTrue(uploaded("/api/customer/uploadPhoto", head).contains("uId=10001"));

        File head2 = picture("head2.png", 100, 100, Bitmap.CompressFormat.PNG);
        // A second entry point for the head picture that takes the activity as an argument; it
        // must reach the same endpoint.
        AppActivity.requestUploadHeadPic(game, head2.getPath());
        TestSupport.await(() -> String.valueOf(StubServer.upload("/api/customer/uploadPhoto")).contains("file=head2.png"));
        assertTrue(uploaded("/api/customer/uploadPhoto", head2).contains("uId=10001"));
    }

    @Test
    public void newerVersionIsOfferedAndTheChoiceReachesTheGame() throws Exception {
        // Reads the installed versionCode, so each check below is relative to it.
        int mine = game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode;
        String url = "http://common.backend.example/files/dapei.apk";
        // Same version as installed: the game is told there is no update and no dialog appears.
        AppActivity.CheckUpdate(String.valueOf(mine), url);
        awaitCall("NativeNoUpdate");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One version higher brings up an offer whose message names the download URL.
        AppActivity.CheckUpdate(String.valueOf(mine + 1), url);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains(url));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitCall("nativeClickUpdate");
        // Accepting tells the game and opens the download URL.
        assertEquals(Uri.parse(url), shadowOf(game).getNextStartedActivity().getData());

        AppActivity.CheckUpdate(String.valueOf(mine + 1), url);
        // Waits for a dialog other than the first, since the latest-dialog lookup keeps returning
        // the old one until a new one shows.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining the second offer is reported to the game as well.
        awaitCall("nativeCancelUpdate");
    }

    @Test
    public void knownLocationReachesTheGame() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(113.93);
        location.setLatitude(22.54);
        // A last known position on the network provider is what getMapXY reads.
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        AppActivity.getMapXY();
        // Sent synchronously as floats, longitude before latitude, so no waiting is needed.
        assertEquals(Arrays.asList(113.93f, 22.54f), ShadowAppActivity.last("onGetMapComplete"));
    }

    @Test
    public void chatAndPagesOpenInTheBrowser() {
        // Chat opens in the browser as an ACTION_VIEW intent for the chat page.
        AppActivity.JumpToChat();
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("http://v2.live800.com/live800/chatClient/chatbox.jsp"));
        // openUrl passes the given URL through unchanged.
        AppActivity.openUrl("http://common.backend.example/pics/user.png");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://common.backend.example/pics/user.png", page.getDataString());
    }

    @Test
    public void paymentPageAnswersUnpaidBackInTheGame() {
        String url = "http://common.backend.example/api/transaction/baofu/pay?orderId=1";
        AppActivity.pay(url);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The game is paused while the pay screen is in front, as it would be on a real device.
        controller.pause();
        // The pay screen is built from the very intent the game started.
        PayView pay = Robolectric.buildActivity(PayView.class, intent).setup().get();
        // The WebView is the only view placed in the content container.
        WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Runs the page-loaded client callbacks so the pay screen sees a finished load.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // Going back without paying finishes the screen.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        // Resuming the game is what sends the pay result to the engine.
        controller.resume();
        assertEquals(Arrays.asList(PayView.NOT_PAID), awaitCall("payResult"));
        // Config.payResult is left at -1 after an unpaid return.
        assertEquals(-1, Config.payResult);
    }

    @Test
    public void loginReachesTheGameAndLogoutEndsIt() {
        // The pay password flag reads 0 while nobody is logged in.
        assertEquals(0, AppActivity.getPayPwdFlag());
        AppActivity.doLogin();
        CommonFragmentActivity screen = TestSupport.nextScreen(game);
        TestSupport.<EditText>view(screen, "lgc_etUserName").setText("13800000002");
        TestSupport.<EditText>view(screen, "lgc_etPwd").setText("123456");
        TestSupport.view(screen, "lgc_btnLogin").performClick();
        // The engine receives the user's id and profile and picture fields, in this fixed order,
        // for StubServer's user 10002.
        assertEquals(Arrays.asList(10002, 1, "小红", "1", "0", "10002", "13800000002", "xiaohong", "xiaohong", "50.0",
                "http://common.backend.example/pics/user.png", "http://common.backend.example/pics/user.png", "李小红"),
                awaitCall("onLoginOk"));
        // This user has a pay password, so the flag is 1 after login.
        assertEquals(1, AppActivity.getPayPwdFlag());

        AppActivity.doLogout();
        assertFalse(UserManager.getInstance().isLogin());
        // Logging out clears the session and resets the flag to 0.
        assertEquals(0, AppActivity.getPayPwdFlag());
    }

    @Test
    public void screensOpen() {
        // Each entry point is paired by index with the fragment class it must open.
        Runnable[] calls = {AppActivity::doXuanCaiQuan, AppActivity::doShadowInstance,
                AppActivity::doSetPayPwdInstance, AppActivity::doModifyLoginPwd};
        Class<?>[] screens = {ColorFulHomeFragment.class, ShadowFragment.class, SetPayPasswordFramgnet.class,
                ModifyPwdFragment.class};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            // The opened screen is read from the started intent's fragment extra, which holds the
            // fragment's class name.
            assertEquals(screens[i].getName(), shadowOf(game).getNextStartedActivity().getStringExtra("fragment"));
        }
    }

    @Test
    public void inputTypeReachesTheEngine() {
        // The input type is set through the static entry point, as the engine sets it.
        AppActivity.setIMEInputType(InputType.TYPE_CLASS_NUMBER);
        // The engine's view is the first child of the content container, and its first child is
        // the EditText that must take the type.
        ViewGroup engine = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) engine.getChildAt(0)).getInputType());
    }
}
