/*
 * Resets shared state between Robolectric tests and drives screens on the shadowed main looper.
 * reset returns the HTTP client, the server's data, the logged-in user and both event buses to a
 * known start. Replies are produced on the HTTP library's threads and reach screens only through
 * the main looper, so reset and await both idle that looper in a loop with short sleeps rather
 * than once. nextScreen, view and login chain together: a screen starts another through an intent,
 * which is built into a CommonFragmentActivity whose views are then looked up by id name. Each
 * test's setup is expected to call reset first.
 */
package com.lg.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.fragment.common.LoginFragment;
import com.lg.common.libary.LGHttp;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server put back to its data, the main looper run while
 * replies arrive, and the screens the program starts.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The server as its data file has it, no request under way, nobody logged in, and a new event bus. */
    public static void reset() throws Exception {
        // Replies to earlier tests' requests must not reach this test's screens.
        Field field = LGHttp.class.getDeclaredField("mClient");
        field.setAccessible(true);
        AsyncHttpClient client = (AsyncHttpClient) field.get(LGHttp.getInstance());
        client.cancelAllRequests(true);
        // A reply already on its way still arrives, and its screen may send more: let them all land
        // before this test's state.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) client.getThreadPool();
        // Ends after three quiet rounds in a row, or after 200 rounds, which is about ten seconds
        // of sleeping alone. For example, the sequence busy, quiet, quiet, busy sets the count
        // back to 0, and only the next three quiet rounds end the loop.
        for (int quiet = 0, round = 0; quiet < 3 && round < 200; round++) {
            Thread.sleep(50);
            try {
                // Runs whatever replies have posted to the main looper; an exception thrown there
                // is swallowed so that reset itself does not fail.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException staleReplyFailed) {
                // it belongs to an earlier test's screen
            }
            // A round counts as busy while a pool thread is active, a JSON reply is still being
            // parsed off the main thread, or the main looper still has work queued.
            boolean busy = requests.getActiveCount() > 0 || replyBeingRead() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
        // The server data, the user and the bus are reset only after the loop, once no earlier
        // reply is still arriving.
        StubServer.reset();
        UserManager.getInstance().setUserInfo(null, null);
        newEventBus();
    }

    /** Screens of other tests, which Robolectric never destroys, must not hear this test's events, nor these theirs. */
    public static void newEventBus() throws Exception {
        // Both singleton fields are static, so they are set on null. EventBus.getDefault builds a
        // new default bus once defaultInstance is null, and registrations made on the old buses
        // stay with them.
        for (Field f : new Field[] {ManagedEventBus.class.getDeclaredField("mInstance"), EventBus.class.getDeclaredField("defaultInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Whether a thread of the HTTP library is reading a JSON reply, which it then hands to the main looper. */
    private static boolean replyBeingRead() {
        // Scans every live thread's stack. The name prefix also matches nested and anonymous
        // classes of BaseJsonHttpResponseHandler, whose names begin with its own name.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(BaseJsonHttpResponseHandler.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // This is a wall-clock deadline: a condition that is still false after ten seconds of
        // looper runs fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so a condition that is met after the first
            // run returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The latest toast's text, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast that is followed by another one
        // never satisfies this wait.
        await(() -> text.equals(toast()));
    }

    /** The screen that the activity started last, created and shown. */
    public static CommonFragmentActivity nextScreen(Activity from) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // screen can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no screen started");
        }
        // setup runs the activity through create, start, resume and visible before it is returned.
        return Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
    }

    /** Takes the fragment's view down and builds it again, as when coming back to it. */
    public static void rebuild(Fragment f) {
        FragmentManager fm = f.getFragmentManager();
        // Detaching destroys the fragment's view but keeps the instance. Each commit is executed
        // at once so that the next step sees its result.
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
    }

    /** The view of this id name in the activity. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        // The id is looked up by name at run time. The cast is unchecked, so a wrong T fails only
        // where the caller uses the view.
        return (T) activity.findViewById(ResUtils.getIdResIDByName(activity, idName));
    }

    /** Logs in through the login screen, as a user does, and returns the host activity. */
    public static Activity login(String mobile, String password) {
        // MainActivity serves only to start the login screen; callers may use the returned
        // activity to start further screens.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonFragmentActivity.startCommonActivity(main, LoginFragment.class, true, null);
        CommonFragmentActivity screen = nextScreen(main);
        TestSupport.<EditText>view(screen, "lgc_etUserName").setText(mobile);
        TestSupport.<EditText>view(screen, "lgc_etPwd").setText(password);
        view(screen, "lgc_btnLogin").performClick();
        // Waits for the login reply to reach UserManager through the main looper.
        await(() -> UserManager.getInstance().isLogin());
        return main;
    }

    /** The texts of the view's visible text views, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Both INVISIBLE and GONE skip the whole branch, because a hidden group also hides its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line. Buttons and edit texts are included too, since they are
        // TextView subclasses. The order is depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
