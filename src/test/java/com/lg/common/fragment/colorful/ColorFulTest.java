/*
 * Tests the app-circle screens (home, detail and app list), which are built from the server's app
 * list, and the downloads behind them, run by DownloadModel and DownloadService into the download
 * folder. setUp resets shared state, empties the download folder and calls restart, which rebuilds
 * the service and drops the DataBase, DownloadDataManager and DownloadModel singletons. Tests
 * install packages on the shadow package manager to decide which list a row lands in, read a row's
 * state through label, and start downloads either by clicking rows or by calling DownloadModel
 * directly. The stubserver.fileDelay property slows the server's file replies so that a download
 * can be caught part-way.
 */
package com.lg.common.fragment.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lg.common.LGCommon;
import com.lg.common.MainActivity;
import com.lg.common.TestSupport;
import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.http.LgCommonHttpSetting;
import com.lg.common.libary.db.DataBase;
import com.lg.common.libary.download.DownloadDataManager;
import com.lg.common.libary.download.DownloadModel;
import com.lg.common.libary.download.bean.DownloadBean;
import com.lg.common.libary.download.service.DownloadService;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.CircleProgressBar;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app circle (ColorFulHomeFragment, its detail and list screens) and its downloads. */
@RunWith(RobolectricTestRunner.class)
public class ColorFulTest {

    /**
     * OUTFIT is the file behind the outfit app's row: the progress test reads its bean by this
     * URL.
     */
    private static final String FILES = "http://common.backend.example/files/";
    private static final String OUTFIT = FILES + "outfit.apk", SHADOW = FILES + "shadow.apk";
    /**
     * Avatar URL passed to obtianColorFulInstance; the home test expects it both as the round
     * avatar and as the blurred backdrop.
     */
    private static final String PIC = "http://common.backend.example/pics/shadow1.png";

    private Application app;
    /**
     * Controller of the current DownloadService; restart destroys it before making the next one.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A test that failed part-way could leave the delay set; clearing it keeps file replies in
        // this test at full speed.
        System.clearProperty("stubserver.fileDelay");
        app = RuntimeEnvironment.getApplication();
        // Files left by earlier tests would let a download resume from their length. listFiles
        // gives null when the folder does not exist, and the loop guard covers that case.
        File[] old = downloads().listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        restart();
    }

    /**
     * As after a restart of the process: the service is destroyed and a new one answers the
     * program's bindService; the download state is read anew from the database.
     */
    private void restart() throws Exception {
        // null only on the first call, which comes from setUp.
        if (service != null) {
            service.destroy();
        }
        // The database is closed before its reference is dropped, so the next instance opens its
        // own connection rather than sharing the old one.
        for (Class<?> c : new Class<?>[] {DataBase.class, DownloadDataManager.class, DownloadModel.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            if (f.get(null) instanceof DataBase) {
                ((DataBase) f.get(null)).close();
            }
            f.set(null, null);
        }
        service = Robolectric.buildService(DownloadService.class).create();
        // onBind(null) is called directly, and its binder is what the shadow application hands to
        // the program's bindService for DownloadService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(null));
    }

    /** The home screen, from MainActivity's button (nickName null) or as LGCommon opens it. */
    private static CommonFragmentActivity home(String nickName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (nickName == null) {
            // btnColorFul is a field of MainActivity that the test reaches directly.
            main.btnColorFul.performClick();
        } else {
            LGCommon.getInstance().obtianColorFulInstance(main, false, nickName, PIC);
        }
        return TestSupport.nextScreen(main);
    }

    /** The row of the app in the list (lgc_llDownloadApp: installed; lgc_llNoDownloadApp: not). */
    private static View row(Activity screen, String list, String appName) {
        LinearLayout rows = TestSupport.view(screen, list);
        // The rows are added when the app-list reply arrives, so the lookup first waits until the
        // list has at least one row.
        TestSupport.await(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), "lgc_tvAppName").equals(appName)) {
                return rows.getChildAt(i);
            }
        }
        // The failure message names both the app and the list that lacked it.
        throw new AssertionError(appName + " not in " + list);
    }

    private static <T extends View> T child(View parent, String id) {
        // Looks the id up by name within this row only, so the same id in other rows does not
        // interfere.
        return parent.findViewById(ResUtils.getIdResIDByName(parent.getContext(), id));
    }

    private static String text(View parent, String id) {
        return ((TextView) child(parent, id)).getText().toString();
    }

    /** What a download row shows: the percent and progress while running, else the button. */
    private static String label(View row) {
        // When the progress view is missing or not VISIBLE, the row is read as its button text.
        // While a download runs, the row reads for example as "40% 40": the percent text, a space,
        // then the progress bar's value.
        View progress = child(row, "lgc_rlDownloadView");
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            return text(row, "lgc_tvProgress") + " " + ((CircleProgressBar) child(row, "lgc_Progressbar")).getProgress();
        }
        return text(row, "lgc_tvDownload");
    }

    /** Installs a package with a launcher activity. */
    private void install(String pkg) {
        // The package gets an activity pkg.Main with MAIN and LAUNCHER, so it counts as installed
        // and can be launched.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static void assertOpens(Activity from, String pkg) {
        // Takes the next started intent; if nothing was started, it is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals(pkg, intent.getComponent().getPackageName());
    }

    private void wifi() {
        // Makes the active network a connected Wi-Fi network; off Wi-Fi the download first asks
        // for confirmation, as the detail test shows.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The download folder: lg/downloads in the external storage as it was when the service class loaded. */
    private static File downloads() throws Exception {
        // PATH is private and static. Reading it from the class makes the tests use the same
        // folder as the service.
        Field path = DownloadService.class.getDeclaredField("PATH");
        path.setAccessible(true);
        return new File((String) path.get(null));
    }

    private static Drawable drawable(Activity screen, String id) {
        return TestSupport.<ImageView>view(screen, id).getDrawable();
    }

    private static int bitmapWidth(Drawable d) {
        // Anything that is not a BitmapDrawable gives -1, so waits on a width keep going until the
        // bitmap is set.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void homeShowsTheUserAndTheAppsInstalledOrNot() {
        // Only com.lg.shadow is installed, so the shadow app's row goes to lgc_llDownloadApp and
        // the outfit app's row to lgc_llNoDownloadApp.
        install("com.lg.shadow");
        CommonFragmentActivity home = home("小明");
        assertEquals("小明", TestSupport.<TextView>view(home, "lgc_tvNickName").getText().toString());
        View installed = row(home, "lgc_llDownloadApp", "影子助手");
        View notInstalled = row(home, "lgc_llNoDownloadApp", "穿搭推荐");
        assertEquals("打开", label(installed));
        assertEquals("下载", label(notInstalled));
        // The picture (64 by 64): round as the avatar, blurred at a quarter of its size behind.
        TestSupport.await(() -> drawable(home, "lgc_imgUserLogo") instanceof RoundedBitmapDisplayer.RoundedDrawable
                && bitmapWidth(drawable(home, "lgc_imgLogoBg")) == 16);

        // On an installed row the button launches the package instead of downloading.
        child(installed, "lgc_tvDownload").performClick();
        assertOpens(home, "com.lg.shadow");

        TestSupport.view(home, "lgc_llCYView").performClick();
        // lgc_llCYView opens a dialog. Its message is found by walking the visible text views of
        // the dialog's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("该功能尚未开通,敬请期待"));
        child(dialog.getWindow().getDecorView(), "lgc_btnRight").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedListHidesTheList() {
        String list = LgCommonHttpSetting.APPLIST_REQUEST;
        // APPLIST_REQUEST is a mutable static. Appending ".missing" points the list request at a
        // path the server does not serve; the finally block restores it for later tests.
        LgCommonHttpSetting.APPLIST_REQUEST = list + ".missing";
        try {
            CommonFragmentActivity home = home(null);
            // After the failed reply the list container is hidden, and the progress view is gone
            // as well.
            TestSupport.await(() -> TestSupport.view(home, "slAppInfo").getVisibility() == View.GONE);
            assertEquals(View.GONE, home.findViewById(android.R.id.progress).getVisibility());
        } finally {
            LgCommonHttpSetting.APPLIST_REQUEST = list;
        }
    }

    @Test
    public void detailFromARowShowsTheAppInItsState() {
        install("com.lg.shadow");
        CommonFragmentActivity home = home("小明");
        row(home, "lgc_llDownloadApp", "影子助手").performClick();
        // The detail is started from the clicked row and shows that row's app and its installed
        // state.
        CommonFragmentActivity detail = TestSupport.nextScreen(home);
        assertEquals("影子助手", TestSupport.<TextView>view(detail, "lgc_tvName").getText().toString());
        assertEquals("打开", TestSupport.<TextView>view(detail, "lgc_tvDownload").getText().toString());
        TestSupport.await(() -> bitmapWidth(drawable(detail, "lgc_imgAppLogo")) == 80);
        TestSupport.view(detail, "lgc_tvDownload").performClick();
        assertOpens(detail, "com.lg.shadow");

        // a detail opened without its app hears the download below and keeps to itself
        CommonFragmentActivity.startCommonActivity(home, AppInformantionDetailFragment.class, true, new android.os.Bundle());
        // Taken with nextScreen so that the following nextScreen gets the outfit detail rather
        // than this one.
        TestSupport.nextScreen(home);

        row(home, "lgc_llNoDownloadApp", "穿搭推荐").performClick();
        CommonFragmentActivity other = TestSupport.nextScreen(home);
        TextView button = TestSupport.view(other, "lgc_tvDownload");
        assertEquals("穿搭推荐", TestSupport.<TextView>view(other, "lgc_tvName").getText().toString());
        assertEquals("每天一套穿搭推荐。", TestSupport.<TextView>view(other, "lgc_desc").getText().toString());
        assertEquals("下载", button.getText().toString());
        // Off Wi-Fi the download waits for the user's yes.
        button.performClick();
        // Accepts the off-Wi-Fi confirmation. No delay is set here, so the download finishes and
        // the button turns to the install label.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> button.getText().toString().equals("安装"));
    }

    @Test
    public void downloadShowsProgressStopsAndResumesAfterARestartToTheWholeFile() throws Exception {
        // Slows every file reply so that the row can be seen between 10% and 99%.
        System.setProperty("stubserver.fileDelay", "200");
        CommonFragmentActivity home = home(null);
        View row = row(home, "lgc_llNoDownloadApp", "穿搭推荐");
        List<String> shown = new ArrayList<String>();
        // After each download event, records the row's label only when it differs from the last
        // one recorded, giving the order of states the row went through.
        DownloadModel.getInstance(app).addDownloadListener(new Recorder() {
            @Override
            void event() {
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(label(row))) {
                    shown.add(label(row));
                }
            }
        });
        child(row, "lgc_tvDownload").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pattern needs a non-zero first digit followed by one more digit, so it waits for 10%
        // to 99%, for example "37% 37".
        TestSupport.await(() -> label(row).matches("[1-9]\\d%.*"));
        DownloadBean bean = DownloadModel.getInstance(app).getDownloadBean(OUTFIT);
        // The row shows the bean's own percent and progress, joined by a space.
        assertEquals(bean.getPercent() + " " + bean.getProgress(), label(row));
        // The first recorded label may or may not be the download label; then comes the preparing
        // label, then a percent label with its progress.
        assertTrue(shown.toString(), shown.toString().matches("\\[(下载, )?准备中\\.\\.\\., \\d+% \\d+.*"));
        // asked for again while it runs, the user is told so
        DownloadModel.getInstance(app).start(bean);
        TestSupport.awaitToast("已在下载中");

        DownloadModel.getInstance(app).stop(bean);
        TestSupport.await(() -> label(row).equals("继续下载"));
        // After the stop, the file on disk must be exactly as long as the bean counts: more than
        // zero and less than the whole 300000 bytes.
        long part = bean.getCurrentLength();
        File file = new File(bean.getFileName());
        assertEquals(new File(downloads(), "1.apk"), file);
        assertEquals(part, file.length());
        assertTrue(part > 0 && part < 300000);

        // The service and singletons are rebuilt, so the paused state and the part length must now
        // come from the database.
        restart();
        // With the delay cleared and Wi-Fi on, the resumed download starts without a confirmation
        // and runs to the end.
        System.clearProperty("stubserver.fileDelay");
        wifi();
        home = home(null);
        View again = row(home, "lgc_llNoDownloadApp", "穿搭推荐");
        assertEquals("继续下载", label(again));
        child(again, "lgc_tvDownload").performClick();
        TestSupport.awaitToast("穿搭推荐 下载完成");
        // The resumed request must ask from the saved length onwards; for example, a part of
        // 120000 gives "bytes=120000-".
        assertEquals("bytes=" + part + "-", System.getProperty("stubserver.range"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(300000, bytes.length);
        // Each byte is the low eight bits of i*31+7: i=0 gives 7, and i=9 gives 286, which wraps
        // to 30. This checks that the resumed part joined the first part at the right place.
        for (int i = 0; i < bytes.length; i++) {
            assertEquals((byte) (i * 31 + 7), bytes[i]);
        }

        assertEquals("安装", label(again));
        child(again, "lgc_tvDownload").performClick();
        // Clicking install starts ACTION_VIEW on the downloaded file with the package-archive
        // type.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());

        install("com.lg.outfit");
        // The row changes to the open label only after this PACKAGE_ADDED broadcast for
        // com.lg.outfit reaches the program.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lg.outfit")));
        TestSupport.await(() -> label(again).equals("打开"));
        child(again, "lgc_tvDownload").performClick();
        assertOpens(home, "com.lg.outfit");
    }

    @Test
    public void eachStatusHasItsLabelOnTheRowAndTheDetail() {
        CommonFragmentActivity home = home("小明");
        View row = row(home, "lgc_llNoDownloadApp", "穿搭推荐");
        row.performClick();
        CommonFragmentActivity detail = TestSupport.nextScreen(home);
        // The bean is built by hand and put into the map under OUTFIT, so that both screens find
        // it when the listeners are called.
        DownloadBean bean = new DownloadBean();
        bean.setDownloadurl(OUTFIT);
        bean.setLength(300000);
        bean.setCurrentLength(120000);
        DownloadDataManager.getInstance(app).getDownloadMaps().put(OUTFIT, bean);
        // Each case is a status, the row label and the detail label. With 120000 of 300000 bytes,
        // the row shows "40% 40" while the detail shows only "40%".
        Object[][] cases = {{190, "准备中...", "准备中..."}, {192, "40% 40", "40%"}, {193, "继续下载", "继续下载"},
                {200, "安装", "安装"}, {222, "打开", "打开"}};
        for (Object[] c : cases) {
            bean.setStatus((Integer) c[0]);
            // Calls each screen's listener directly, without going through the service.
            listener(home).onUpdate(bean);
            listener(detail).onUpdate(bean);
            assertEquals(c[1], label(row));
            assertEquals(c[2], TestSupport.<TextView>view(detail, "lgc_tvDownload").getText().toString());
        }
    }

    private static DownloadModel.Listener listener(FragmentActivity screen) {
        // The fragment in android.R.id.content is the screen's download listener.
        return (DownloadModel.Listener) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void failedDownloadsSayWhy() throws Exception {
        File dir = downloads();
        // Puts a directory named 11.apk in the folder; the download started below with id 11 is
        // expected to give the storage message.
        assertTrue(new File(dir, "11.apk").mkdirs());
        File longer = new File(dir, "12.apk");
        // An existing part of 180001 bytes for the download with id 12.
        Files.write(longer.toPath(), new byte[180001]);
        assertEquals("下载文件不存在", fail(10, FILES + "missing.apk"));
        assertEquals("下载失败,请检查SD卡容量或者重新装载", fail(11, OUTFIT));
        // The part is longer than the file (416): it cannot resume, so the part goes.
        assertEquals("下载失败,请检查网络状态", fail(12, SHADOW));
        assertEquals(489, DownloadModel.getInstance(app).getState(SHADOW));
        assertFalse(longer.exists());
        // Nothing is expected to listen on port 1 of the loopback address, so this download fails
        // on the network before reaching any server.
        assertEquals("下载失败,请检查网络状态", fail(13, "http://127.0.0.1:1/none.apk"));
        assertEquals(194, DownloadModel.getInstance(app).getState("http://127.0.0.1:1/none.apk"));
    }

    private String fail(long id, String url) {
        // Cleared so that the wait sees only this download's toast.
        ShadowToast.reset();
        DownloadBean bean = new DownloadBean();
        bean.setDownloadurl(url);
        bean.setDownloadId(id);
        bean.setName("app" + id);
        DownloadModel.getInstance(app).start(bean);
        // The first toast after the start is taken as the reason; a start that shows no toast
        // times the test out.
        TestSupport.await(() -> TestSupport.toast() != null);
        return TestSupport.toast();
    }

    @Test
    public void aRestartPausesWhatWasQueuedOrRunningAndKeepsTheRest() throws Exception {
        // Three rows are written straight into the database with statuses 190, 192 and 200 and
        // lengths 0, 1000 and 2000.
        String[] urls = {FILES + "a.apk", FILES + "b.apk", FILES + "c.apk"};
        int[] statuses = {190, 192, 200};
        for (int i = 0; i < 3; i++) {
            DownloadBean bean = new DownloadBean();
            bean.setDownloadId(i + 1);
            bean.setDownloadurl(urls[i]);
            bean.setStatus(statuses[i]);
            bean.setCurrentLength(1000 * i);
            DataBase.getInstance(app).getTableDownload().insert(bean);
        }
        restart();
        Map<String, DownloadBean> beans = DownloadDataManager.getInstance(app).getDownloadMaps();
        // The first two come back with status 193, and the second keeps its length of 1000.
        assertEquals(193, beans.get(urls[0]).getStatus());
        assertEquals(193, beans.get(urls[1]).getStatus());
        assertEquals(1000, beans.get(urls[1]).getCurrentLength());
        assertEquals(200, beans.get(urls[2]).getStatus());
        // Loaded beans are also indexed by download id; here id 3 gives the same bean as c's URL.
        assertEquals(beans.get(urls[2]), DownloadDataManager.getInstance(app).getDownloadIdMaps().get(3L));
    }

    @Test
    public void appListScreenWhenACallerStartsIt() {
        install("com.lg.shadow");
        // installed, but with nothing to launch: opening it does nothing
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.lg.outfit";
        shadowOf(app.getPackageManager()).installPackage(noLauncher);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonFragmentActivity.startCommonActivity(main, AppInformationFragment.class, true, null);
        CommonFragmentActivity screen = TestSupport.nextScreen(main);
        assertEquals("打开", label(row(screen, "lgc_llDownloadApp", "影子助手")));
        // Both packages count as installed, so the outfit row is also in lgc_llDownloadApp.
        child(row(screen, "lgc_llDownloadApp", "穿搭推荐"), "lgc_tvDownload").performClick();
        // null: a package without a launcher activity opens nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // Removed before the rebuild, so the outfit row moves to the not-installed list.
        shadowOf(app.getPackageManager()).deletePackage("com.lg.outfit");

        // the list built again, as after coming back to it, shows each app once
        TestSupport.rebuild(screen.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // One row, not one per build: the rebuilt view must not keep old rows next to new ones.
        assertEquals(1, TestSupport.<LinearLayout>view(screen, "lgc_llDownloadApp").getChildCount());
        View row = row(screen, "lgc_llNoDownloadApp", "穿搭推荐");
        assertEquals("下载", label(row));
        row.performClick();
        CommonFragmentActivity detail = TestSupport.nextScreen(screen);
        assertEquals("穿搭推荐", TestSupport.<TextView>view(detail, "lgc_tvName").getText().toString());
    }

    /** A download listener of all URLs that only notes that something happened. */
    private abstract static class Recorder implements DownloadModel.Listener {
        /**
         * Called by every callback except onUninstalled.
         */
        abstract void event();

        public String getDownloadUrl() {
            return null;
        }

        public void onAdd(DownloadBean b) {
            event();
        }

        public void onPending(DownloadBean b) {
            event();
        }

        public void onStart(DownloadBean b) {
            event();
        }

        public void onUpdate(DownloadBean b) {
            event();
        }

        public void onStop(DownloadBean b) {
            event();
        }

        public void onInstalled(String p) {
            event();
        }

        public void onUninstalled(String p) {
        }
    }
}
