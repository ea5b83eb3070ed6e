/*
 * Drives the shadow assistant screens end to end under Robolectric: each test logs a stub account
 * in through TestSupport, opens the screens by clicking as a user would, and checks lists, popups,
 * dialogs, toasts and started intents against the stub server's answers. The private helpers find
 * views by resource name, walk nested fragment managers, and read list rows past the list header.
 * The field main and ShadowBind.CURRNET_STATUS are shared between setUp, the home helper and the
 * tests. Tests that change StubServer.CHANGE_WAIT_MS or a request path always put it back, in
 * tearDown or a finally block.
 */
package com.lg.common.fragment.shadow;

import static com.lg.common.TestSupport.await;
import static com.lg.common.TestSupport.awaitToast;
import static com.lg.common.TestSupport.login;
import static com.lg.common.TestSupport.nextScreen;
import static com.lg.common.TestSupport.texts;
import static com.lg.common.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.webkit.WebView;

import com.lg.common.LGCommon;
import com.lg.common.MainActivity;
import com.lg.common.TestSupport;
import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.fragment.common.AgreementFragment;
import com.lg.common.fragment.common.QRCodeFragment;
import com.lg.common.fragment.user.UserPicWallFragment;
import com.lg.common.http.LgCommonHttpSetting;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.SelectCityManager;
import com.lg.common.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import de.greenrobot.event.EventBus;

import stubserver.StubServer;

/** The shadow assistant screens, opened from MainActivity's shadow button as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ShadowScreensTest {

    /**
     * Captured once, when the class loads, so tearDown can restore the stub server's change wait
     * after tests set it to 20000 or 0.
     */
    private static final long WAIT = StubServer.CHANGE_WAIT_MS;
    /**
     * Set only by home(), so tests that press the shadow button again on main must call home()
     * first.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Every test begins from TestSupport's reset state.
        TestSupport.reset();
        // -1 is the sentinel that home() waits to see replaced by the status the home screen
        // loads, so it must be set before each test.
        ShadowBind.CURRNET_STATUS = -1;
    }

    @After
    public void tearDown() throws Exception {
        // Without this restore, a test that sets the wait to 0 or 20000 would change the
        // countdowns seen by every later test.
        StubServer.CHANGE_WAIT_MS = WAIT;
        // TestSupport.newEventBus runs after each test.
        TestSupport.newEventBus();
    }

    @Test
    public void homeContactsAndUnboundButton() {
        // No login happens first, so the shadow button meets a signed-out user.
        Activity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(out, "btnShadow").performClick();
        // The screen the button opens closes itself at once and only the login toast remains.
        assertTrue(nextScreen(out).isFinishing());
        assertEquals("没有登录,请登录", TestSupport.toast());

        CommonFragmentActivity home = home("13800000001");
        // Account ...01 has no bound assistant, and 10 is the status its home settles on. The
        // contacts list is filled only after that.
        await(() -> ShadowBind.CURRNET_STATUS == 10);
        ExpandableListView contacts = view(home, "lgc_elExpandableListView");
        // Group 0 is a phone row: clicking it starts a dial intent rather than expanding.
        contacts.performItemClick(null, 0, 0);
        assertEquals("tel:5550100", shadowOf(home).getNextStartedActivity().getDataString());
        // Groups 1 and 2 hold rows that copy their text or open a QR code, and they must be
        // expanded before their child rows exist.
        contacts.expandGroup(1);
        contacts.expandGroup(2);
        await(() -> texts(contacts).contains("example-account"));
        // The number row copies its text to the clipboard, and the toast is checked before the
        // clip.
        clickText(contacts, "800000000");
        awaitToast("复制成功");
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        clickText(contacts, "example-account");
        // The account row opens the QR code screen through CommonFragmentActivity's "fragment"
        // extra.
        assertEquals(QRCodeFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("fragment"));

        assertEquals("挑选影子助手", TestSupport.<TextView>view(home, "lgc_btnChoseShadow").getText().toString());
        // For an unbound user this button opens the chooser, which hosts ShadowChoseFragment.
        click(home, "lgc_btnChoseShadow");
        assertTrue(fragment(nextScreen(home), ShadowChoseFragment.class) != null);
    }

    @Test
    public void chooseListsPageAndRefresh() {
        CommonFragmentActivity chose = chose(home("13800000001"));
        ShadowChoseDataFragment hot = list(chose, ShadowChoseDataFragment.TYPE_HOT);
        // The first page has 10 rows. names() reads past the list header.
        assertEquals(10, names(hot.mXListView).size());
        assertEquals(Arrays.asList("米娅", "莉莉", "小爱"), names(hot.mXListView).subList(0, 3));
        // each assistant shows the age of its own birthday (米娅: 1997-02)
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals((year - 1997) + "岁", texts(hot.mXListView.getAdapter().getView(1, null, hot.mXListView)).split("\n")[1]);
        hot.onLoadMore();
        // Page two adds 2 rows, giving 12 in all, and since it is short the fragment marks the
        // last page.
        await(() -> names(hot.mXListView).size() == 12);
        assertEquals("伊娃", names(hot.mXListView).get(11));
        assertTrue(hot.isLastPage);
        hot.onLoadMore();
        // A load after the last page sends no request, so the page index stays at 1.
        assertEquals(1, hot.mPageIndex);
        hot.onRefresh();
        // A refresh goes back to the first page of 10 and clears the last-page flag.
        await(() -> names(hot.mXListView).size() == 10);
        assertFalse(hot.isLastPage);

        // The new tab has a list of its own, with a different first three.
        view(chose, "lgc_rboNew").performClick();
        List<String> fresh = names(list(chose, ShadowChoseDataFragment.TYPE_NEW).mXListView);
        assertEquals(10, fresh.size());
        assertEquals(Arrays.asList("小乐", "阿健", "可可"), fresh.subList(0, 3));

        // closed, the lists hear no more bind events
        ShadowChoseFragment screen = fragment(chose, ShadowChoseFragment.class);
        // The hot list is nested inside ShadowChoseFragment, so removing the parent also tears
        // down the child list.
        chose.getSupportFragmentManager().beginTransaction().remove(screen).commit();
        chose.getSupportFragmentManager().executePendingTransactions();
        // The list must have unregistered itself, or later bind events would still reach the
        // closed screen.
        assertFalse(EventBus.getDefault().isRegistered(hot));
    }

    @Test
    public void cityAndScreeningPopupsFilterTheLists() {
        // the selector is asked for before the provinces have come, then once they have
        SelectCityManager.mInstance = null;
        String areas = LgCommonHttpSetting.CITYLIST_REQUEST;
        // Points the city request at a path the stub server lacks, so the first fetch of provinces
        // fails.
        LgCommonHttpSetting.CITYLIST_REQUEST = areas + ".missing";
        CommonFragmentActivity chose = chose(home("13800000001"));
        ShadowChoseDataFragment hot = list(chose, ShadowChoseDataFragment.TYPE_HOT);
        // This click meets a selector that has no provinces yet.
        click(chose, "lgc_rboCity");
        LgCommonHttpSetting.CITYLIST_REQUEST = areas;
        // With the real path restored, this click starts the fetch again, and the test waits until
        // the city list has arrived.
        click(chose, "lgc_rboCity");
        await(() -> SelectCityManager.getInstance().getmCityList() != null);
        click(chose, "lgc_rboCity");
        AdapterView<?> provinces = (AdapterView<?>) popup().findViewById(id("lgc_listViewProvince"));
        // Index 1 holds the first real province, and its cities are the ones shown later.
        assertEquals("广东省", provinces.getAdapter().getItem(1));
        // another province browsed, then the selector closed and opened again
        provinces.performItemClick(null, 4, 0);
        // Browsing row 4 and then dismissing without choosing a city must not change which
        // province the reopened popup shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        click(chose, "lgc_rboCity");
        View cities = popup();
        AdapterView<?> cityList = (AdapterView<?>) cities.findViewById(id("lgc_listViewCity"));
        // Reopened, the popup still lists the cities of 广东省, so 东莞市 is at index 3.
        assertEquals("东莞市", cityList.getAdapter().getItem(3));
        cityList.performItemClick(null, 3, 0);
        // Choosing an unserved city replaces the list with the not-yet-available message, and the
        // city button shows the chosen name.
        await(() -> texts(hot.getView()).contains("很抱歉,您所在的城市,暂时未开通影子助手服务,敬请期待"));
        assertEquals("东莞市", TestSupport.<TextView>view(chose, "lgc_rboCity").getText().toString());
        click(chose, "lgc_rboCity");
        cities = popup();
        ((AdapterView<?>) cities.findViewById(id("lgc_listViewCity"))).performItemClick(null, 1, 0);
        // A served city, row 1, brings back a full first page and removes the message.
        await(() -> names(hot.mXListView).size() == 10);
        assertFalse(texts(hot.getView()).contains("很抱歉"));

        // 女, speaking 粤语 or 英语, on Saturdays, 早10点-晚22点: only 可可
        View screen = screening(chose);
        // Each choose call opens that row's dialog, ticks the given rows and commits. Language is
        // multi-select, so rows 2 and 3 are both kept and shown joined by a comma.
        choose(screen, "lgc_rlSex", 2);
        choose(screen, "lgc_rlLanguage", 2, 3);
        choose(screen, "lgc_rlServiceDay", 6);
        choose(screen, "lgc_rlServiceTime", 1);
        assertEquals("粤语,英语", ((TextView) screen.findViewById(id("lgc_tvLanguage"))).getText().toString());
        screen.findViewById(id("lgc_btnAffirm")).performClick();
        // Confirming reloads the list with all four filters, and the stub server leaves a single
        // match.
        await(() -> names(hot.mXListView).equals(Arrays.asList("可可")));

        screen = screening(chose);
        // Reset clears the earlier filters before new ones are ticked.
        screen.findViewById(id("lgc_btnReset")).performClick();
        choose(screen, "lgc_rlSex", 1);
        choose(screen, "lgc_rlLanguage", 3);
        screen.findViewById(id("lgc_btnAffirm")).performClick();
        // A filter set the stub server cannot match shows the empty-result text instead of rows.
        await(() -> texts(hot.getView()).contains("没有找到匹配的影子,请重新筛选"));
    }

    @Test
    public void detailShowsInfoTagsPagedCommentsAndPictures() {
        CommonFragmentActivity chose = chose(home("13800000001"));
        ShadowChoseDataFragment hot = list(chose, ShadowChoseDataFragment.TYPE_HOT);
        // Position 2 is the second assistant because of the header row, which is 莉莉 in names().
        hot.mXListView.performItemClick(null, 2, 0);
        CommonFragmentActivity detail = nextScreen(chose);
        ShadowInfoFragment info = awaitFragment(detail, ShadowInfoFragment.class);
        await(() -> texts(info.getView()).contains("深圳市"));
        // The info block shows label and value on alternate lines, with the languages and hobbies
        // joined by commas.
        assertTrue(texts(info.getView()).contains("莉莉\n性别\n女\n城市\n深圳市\n语言\n普通话,粤语\n爱好\n旅行,电影"));

        ShadowTagFragment tags = awaitFragment(detail, ShadowTagFragment.class);
        await(() -> texts(tags.getView()).contains("热情 12\n耐心 8\n靠谱 5"));

        // built again, as when coming back to it, the pages show again
        ShadowDetailFragment pages = fragment(detail, ShadowDetailFragment.class);
        // Rebuilding the detail pager's fragment checks that its pages fill in again, not only on
        // the first creation.
        TestSupport.rebuild(pages);
        await(() -> texts(pages.getView()).contains("性别\n女\n城市\n深圳市"));

        click(detail, "lgc_rboComment");
        ShadowCommentFragment comments = awaitFragment(detail, ShadowCommentFragment.class);
        // count() skips the header and footer, so 10 is exactly one page of comments.
        await(() -> count(comments.mXListView) == 10);
        // The author name arrives masked with asterisks.
        assertTrue(texts(comments.mXListView).contains("小******红\n2015-08-02 10:20:00\n服务很周到,非常满意"));
        // a next page that fails keeps the comments, and is asked for again
        String list = LgCommonHttpSetting.FINDSHADOWCOMMENT_REQUEST;
        // The missing path makes only the next-page request fail. The finally block restores the
        // path even if the wait times out.
        LgCommonHttpSetting.FINDSHADOWCOMMENT_REQUEST = list + ".missing";
        try {
            comments.onLoadMore();
            // The failed request shows the stub server's error text as a toast.
            await(() -> String.valueOf(TestSupport.toast()).startsWith("no such path"));
        } finally {
            LgCommonHttpSetting.FINDSHADOWCOMMENT_REQUEST = list;
        }
        // After the failure the first page stays on screen, and the same onLoadMore call is
        // accepted again.
        assertTrue(comments.getContentIsShow());
        comments.onLoadMore();
        // The retried page brings 12 rows and sets the last-page flag.
        await(() -> count(comments.mXListView) == 12);
        assertTrue(comments.isLastPage);

        ViewGroup pics = view(detail, "lgc_linPics");
        assertEquals(2, pics.getChildCount());
        // Any picture opens the picture wall with the full list of picture addresses, not just the
        // one tapped.
        pics.getChildAt(1).performClick();
        Intent wall = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserPicWallFragment.class.getName(), wall.getStringExtra("fragment"));
        assertEquals(Arrays.asList("http://common.backend.example/pics/shadow1.png", "http://common.backend.example/pics/shadow2.png"),
                Arrays.asList(wall.getBundleExtra("arguments").getStringArray("pics")));
    }

    @Test
    public void freeTrialBindsAndTheHomeShowsMyShadow() {
        Activity main = login("13800000001", "123456");
        // Opens the home straight from the library entry point, not through MainActivity's button.
        LGCommon.getInstance().obtianShadowInstance(main, false);
        CommonFragmentActivity home = nextScreen(main);
        await(() -> ShadowBind.CURRNET_STATUS == 10);
        CommonFragmentActivity chose = chose(home);
        ShadowChoseDataFragment hot = list(chose, ShadowChoseDataFragment.TYPE_HOT);
        // Position 1, after the header, is 米娅, the first assistant.
        hot.mXListView.performItemClick(null, 1, 0);
        CommonFragmentActivity detail = nextScreen(chose);
        ShadowInfoFragment info = awaitFragment(detail, ShadowInfoFragment.class);
        // The free-trial block is visible only because this account has never bound an assistant.
        assertEquals(View.VISIBLE, info.mRlFree.getVisibility());
        info.mBtnFreeBind.performClick();
        awaitToast("恭喜您已成功选择为您服务的影子助手,免费为期体验一个月,我们将竭诚为您服务");
        // A successful free bind closes both the detail and the chooser, returning the user to the
        // home.
        assertTrue(detail.isFinishing() && chose.isFinishing());
        // The home reloads its bind and switches its button to the bound wording, with the new
        // assistant's name.
        awaitText(home, "lgc_btnChoseShadow", "查看我的影子助手");
        assertEquals("米娅", TestSupport.<TextView>view(home, "lgc_tvName").getText().toString());
    }

    @Test
    public void changeRequestCountsDownAndIsCancelledFromTheHome() {
        CommonFragmentActivity home = home("13800000002");
        // Account ...02 is bound. changeShadow files a change request, after which the home offers
        // to cancel it.
        changeShadow(home);
        assertEquals(View.VISIBLE, view(home, "lgc_tvExpiredTime").getVisibility());
        // Hours of 47 or 48 let the countdown have ticked from 48:00:00 down to 47:59:59 before
        // the read.
        assertTrue(TestSupport.<TextView>view(home, "lgc_tvExpiredTime").getText().toString().matches("申请更换剩余:4[78]:[0-5]\\d:\\d\\d"));

        // a new home reads the pending request and its seconds left from the server (here 20 s),
        // and a later read counts down anew in place of the countdown before (here 48 hours)
        StubServer.CHANGE_WAIT_MS = 20000;
        // A second home, opened with a 20 s wait on the server, must pick up the pending request
        // on its own.
        main.findViewById(id("btnShadow")).performClick();
        CommonFragmentActivity again = nextScreen(main);
        awaitText(again, "lgc_btnChoseShadow", "取消更换");
        StubServer.CHANGE_WAIT_MS = WAIT;
        // The bind callback makes the open home read its bind again. With the wait restored the
        // countdown restarts near 48 hours, replacing the 20 s one.
        ManagedEventBus.getInstance().post(new CommonEventBus.EventBusOnBindShadowCallback());
        await(() -> TestSupport.<TextView>view(again, "lgc_tvExpiredTime").getText().toString().matches("申请更换剩余:4[78]:[0-5]\\d:\\d\\d"));
        click(again, "lgc_btnChoseShadow");
        // The cancel dialog's right button confirms the cancellation.
        dialogButton("lgc_btnRight");
        awaitText(again, "lgc_btnChoseShadow", "查看我的影子助手");
        // Status 1 is the plain bound state once the request is withdrawn.
        assertEquals(1, UserManager.getInstance().getUserInfo().getShadowBind().getStatus());
        // Thirty seconds pass the old 20 s countdown, and the button must still keep the bound
        // wording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("查看我的影子助手", TestSupport.<TextView>view(again, "lgc_btnChoseShadow").getText().toString());
    }

    @Test
    public void confirmBindChoosesAnotherShadowOnceTheWaitHasPassed() {
        // A zero wait means the change request is due at once.
        StubServer.CHANGE_WAIT_MS = 0;
        changeShadow(home("13800000002"));
        main.findViewById(id("btnShadow")).performClick();
        CommonFragmentActivity home = nextScreen(main);
        // With the wait already over, the home offers a change instead of a cancel.
        awaitText(home, "lgc_btnChoseShadow", "更换影子助手");
        CommonFragmentActivity chose = chose(home);
        ShadowChoseDataFragment hot = list(chose, ShadowChoseDataFragment.TYPE_HOT);
        // Position 3 is 小爱, the third assistant.
        hot.mXListView.performItemClick(null, 3, 0);
        CommonFragmentActivity detail = nextScreen(chose);
        ShadowInfoFragment info = awaitFragment(detail, ShadowInfoFragment.class);
        // For a due change the detail shows the confirm button rather than the free-trial block.
        assertEquals(View.VISIBLE, info.mBtnAffirm.getVisibility());
        info.mBtnAffirm.performClick();
        awaitToast("绑定成功");
        awaitText(home, "lgc_btnChoseShadow", "查看我的影子助手");
        // The home now shows the newly chosen assistant.
        assertEquals("小爱", TestSupport.<TextView>view(home, "lgc_tvName").getText().toString());
    }

    @Test
    public void myShadowShowsExpiryDetailContactsAndTakesComplaints() {
        CommonFragmentActivity my = myShadow();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // The stub bind expires one calendar month from today, and the screen prints it as
        // yyyy-MM-dd after a fixed label.
        String expiry = "影子过期时间 " + new SimpleDateFormat("yyyy-MM-dd").format(month.getTime());
        assertEquals(expiry, TestSupport.<TextView>view(my, "lgc_tvExpiredTime").getText().toString());

        // Grid cell 0 opens the assistant's detail. item() returns the screen the cell started.
        CommonFragmentActivity detail = item(my, 0);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("性别\n女\n城市\n深圳市\n语言\n普通话,粤语"));
        // Renew on the detail leads to the payment fragment.
        click(detail, "lgc_btnRenew");
        assertEquals(ShadowPayFragment.class.getName(), shadowOf(detail).getNextStartedActivity().getStringExtra("fragment"));
        // Cell 3 starts a dial intent, which has an action, so item() leaves it queued for the
        // next line to read.
        item(my, 3);
        assertEquals("tel:13900000001", shadowOf(my).getNextStartedActivity().getDataString());
        ShadowAssistant assistant = UserManager.getInstance().getUserInfo().getShadowBind().getShadowAssistant();
        // With no assistant on the bind, the same cell must start nothing. The assistant is put
        // back for the cells that follow.
        UserManager.getInstance().getUserInfo().getShadowBind().setShadowAssistant(null);
        item(my, 3);
        assertEquals(null, shadowOf(my).getNextStartedActivity());
        UserManager.getInstance().getUserInfo().getShadowBind().setShadowAssistant(assistant);
        // Cells 4 and 5 open screens that show the assistant's QQ number and its WeChat account.
        assertTrue(texts(item(my, 4).getWindow().getDecorView()).contains("QQ号码:800001"));
        assertTrue(texts(item(my, 5).getWindow().getDecorView()).contains("微信公众号:shadow_lily"));

        CommonFragmentActivity complaint = item(my, 6);
        click(complaint, "lgc_btnComplanit");
        // An empty complaint is refused with a toast before any request.
        awaitToast("请输入内容");
        TestSupport.<EditText>view(complaint, "lgc_etComment").setText("不回消息");
        // The counter shows characters typed over the 300 limit: 不回消息 is 4.
        assertEquals("4/300", TestSupport.<TextView>view(complaint, "lgc_tvWords").getText().toString());
        click(complaint, "lgc_btnComplanit");
        awaitToast("提交成功");
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void labelsStickAtMostThree() {
        CommonFragmentActivity labels = item(myShadow(), 1);
        await(() -> texts(labels.getWindow().getDecorView()).contains("热情 12\n耐心 8\n靠谱 5"));
        // The first press switches the screen into picking mode and relabels the button 提交.
        click(labels, "lgc_btnStickLabel");
        await(() -> "提交".equals(TestSupport.<TextView>view(labels, "lgc_btnStickLabel").getText().toString()));
        assertTrue(texts(labels.getWindow().getDecorView()).contains("贴标签"));
        click(labels, "lgc_btnStickLabel");
        // Submitting with nothing picked is refused.
        awaitToast("至少选择一个标签");
        AdapterView<?> all = view(labels, "lgc_stick_gridview");
        assertEquals(9, all.getAdapter().getCount());
        // Clicks toggle cells: 0, 1 and 4 fill the three slots. The first 8 is refused with the
        // max toast, the second 1 frees a slot, and the second 8 takes it, leaving 0, 4 and 8.
        for (int position : new int[] {0, 1, 4, 8, 1, 8}) {
            all.performItemClick(null, position, position);
        }
        awaitToast("最多选择3个标签");
        click(labels, "lgc_btnStickLabel");
        awaitToast("贴标签成功");
        // The counts confirm that trace: 热情 rises from 12 to 13, 耐心 stays at 8 because it was
        // unpicked, and two labels appear with 1 each.
        await(() -> texts(labels.getWindow().getDecorView()).contains("热情 13\n耐心 8\n幽默 1\n靠谱 5\n贴心 1"));
        // After submitting, the screen leaves picking mode and shows the label title again.
        assertTrue(texts(labels.getWindow().getDecorView()).contains("影子标签"));
    }

    @Test
    public void commentsPageAndANewCommentComesFirst() {
        CommonFragmentActivity comments = item(myShadow(), 2);
        MyShadowCommentDataFragment data = awaitFragment(comments, MyShadowCommentDataFragment.class);
        // As on the detail screen, the first page has 10 rows and the second brings the total to
        // 12.
        await(() -> count(data.mXListView) == 10);
        data.onLoadMore();
        await(() -> count(data.mXListView) == 12);

        click(comments, "lgc_btnEvaluate");
        CommonFragmentActivity evaluate = nextScreen(comments);
        click(evaluate, "lgc_btnEvaluate");
        // An empty comment is refused with a toast.
        awaitToast("请输入评论");
        TestSupport.<EditText>view(evaluate, "lgc_etComment").setText("很好");
        click(evaluate, "lgc_btnEvaluate");
        awaitToast("评论成功");
        assertTrue(evaluate.isFinishing());
        // A successful comment makes the list reload from page one, so it drops back to 10 rows
        // with the new text among them, and the last-page flag clears.
        await(() -> count(data.mXListView) == 10 && texts(data.mXListView).contains("\n很好\n小******红\n2015-08-02 10:20:00\n"));
        assertFalse(data.isLastPage);
    }

    @Test
    public void renewPaysOnThePaymentPageAndTheBindStays() throws Exception {
        CommonFragmentActivity my = myShadow();
        // Kept to prove that an unpaid renewal leaves the expiry as it was.
        String expiry = UserManager.getInstance().getUserInfo().getShadowBind().getExpiredTime();
        click(my, "lgc_btnRenew");
        CommonFragmentActivity pay = nextScreen(my);
        // The three packages and their prices come from the stub server, in this order.
        await(() -> texts(pay.getWindow().getDecorView()).contains("一个月\n80.0\n三个月\n240.0\n一年\n800.0"));
        assertTrue(texts(pay.getWindow().getDecorView()).contains("莉莉"));
        click(pay, "lgc_btnPay");
        // The pay button first checks that a payment method is chosen, then that a package is.
        awaitToast("请选择支付方式");
        click(pay, "lgc_llAccountPay");
        click(pay, "lgc_btnPay");
        awaitToast("请选择套餐");
        ((ViewGroup) view(pay, "lgc_llCost")).getChildAt(1).performClick();
        assertEquals("240.0", TestSupport.<TextView>view(pay, "lgc_tvPrice").getText().toString());

        click(pay, "lgc_agreement");
        // The agreement link opens its own screen over the payment page.
        CommonFragmentActivity agreement = nextScreen(pay);
        assertTrue(fragment(agreement, AgreementFragment.class) != null);
        await(() -> texts(agreement.getWindow().getDecorView()).contains("影子助手服务协议"));

        click(pay, "lgc_btnPay");
        // Paying closes the payment page and its progress dialog, and queues the next page.
        await(pay::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(ShadowPayBaoFuFragment.class.getName(), page.getStringExtra("fragment"));
        // The queued intent is built into a real activity so its web view can be inspected.
        ActivityController<CommonFragmentActivity> baofu = Robolectric.buildActivity(CommonFragmentActivity.class, page).setup();
        String url = shadowOf((WebView) view(baofu.get(), "lgc_webview")).getLastLoadedUrl();
        // The query carries the bind id, user id, order type and project id from the stub account.
        assertEquals(LgCommonHttpSetting.BAOFU_REQUEST + "?pay_shadowBindId=1&pay_uId=10002&pay_order_type=1&pay_projectId=02", url);
        // The loaded address is fetched directly from the stub server, whose page reports the
        // order as unpaid.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("未支付"));
        }
        // Resetting the sentinel shows that destroying the page triggers a fresh bind read.
        ShadowBind.CURRNET_STATUS = -1;
        baofu.destroy();
        await(() -> ShadowBind.CURRNET_STATUS == 1);
        // Status 1 comes back, and the expiry has not moved because nothing was paid.
        assertEquals(expiry, UserManager.getInstance().getUserInfo().getShadowBind().getExpiredTime());
    }

    @Test
    public void serviceScreensOpen() {
        Activity main = login("13800000001", "123456");
        // Each service fragment is started directly through CommonFragmentActivity for a logged-in
        // user.
        CommonFragmentActivity.startCommonActivity(main, ShadowServiceFragment.class, true, null);
        CommonFragmentActivity service = nextScreen(main);
        ShadowServiceLayoutFragment layout = awaitFragment(service, ShadowServiceLayoutFragment.class);
        // The service layout has three contact groups, and group 0 dials like the home's list.
        assertEquals(3, layout.mExpandableListView.getExpandableListAdapter().getGroupCount());
        layout.mExpandableListView.performItemClick(null, 0, 0);
        assertEquals("tel:5550100", shadowOf(service).getNextStartedActivity().getDataString());

        CommonFragmentActivity.startCommonActivity(main, ShadowServiceLayoutFragment.class, true, null);
        // Opened alone, the layout fragment still fills its list.
        assertTrue(fragment(nextScreen(main), ShadowServiceLayoutFragment.class).mExpandableListView.getCount() > 0);

        CommonFragmentActivity.startCommonActivity(main, ShadowServiceOnlineFragment.class, true, null);
        CommonFragmentActivity online = nextScreen(main);
        assertTrue(texts(online.getWindow().getDecorView()).contains("影子在线"));
        // The online screen loads a chat page in its web view.
        assertTrue(shadowOf((WebView) view(online, "webView")).getLastLoadedUrl().startsWith("http://v2.live800.com/"));
    }

    // ---- helpers

    /** Logs in, presses MainActivity's shadow button and waits for the home's bind state. */
    private CommonFragmentActivity home(String mobile) {
        // Every account here uses the same password on the stub server.
        main = login(mobile, "123456");
        main.findViewById(id("btnShadow")).performClick();
        CommonFragmentActivity home = nextScreen(main);
        // Relies on setUp's -1. A second call in one test would return before the new home has
        // loaded.
        await(() -> ShadowBind.CURRNET_STATUS != -1);
        return home;
    }

    /**
     * Account ...02 has a bound assistant, so the home's button opens the my-shadow screen, whose
     * grid is awaited.
     */
    private CommonFragmentActivity myShadow() {
        CommonFragmentActivity home = home("13800000002");
        awaitText(home, "lgc_btnChoseShadow", "查看我的影子助手");
        click(home, "lgc_btnChoseShadow");
        CommonFragmentActivity my = nextScreen(home);
        await(() -> view(my, "lgc_gridview") != null);
        return my;
    }

    /** Requests a change from the my-shadow screen; the home then offers to cancel it. */
    private void changeShadow(CommonFragmentActivity home) {
        awaitText(home, "lgc_btnChoseShadow", "查看我的影子助手");
        click(home, "lgc_btnChoseShadow");
        CommonFragmentActivity my = nextScreen(home);
        ((AdapterView<?>) view(my, "lgc_gridview")).performItemClick(null, 7, 7);
        dialogButton("lgc_btnRight");
        // The my-shadow screen closes on success, and the test waits for the home to reflect the
        // request.
        await(my::isFinishing);
        awaitText(home, "lgc_btnChoseShadow", "取消更换");
    }

    /**
     * Only meaningful while the home's button opens the chooser, that is, for an unbound user or a
     * due change.
     */
    private static CommonFragmentActivity chose(CommonFragmentActivity home) {
        click(home, "lgc_btnChoseShadow");
        return nextScreen(home);
    }

    /** Taps the cell of the my-shadow grid and returns the screen it opens. */
    private static CommonFragmentActivity item(CommonFragmentActivity my, int position) {
        ((AdapterView<?>) view(my, "lgc_gridview")).performItemClick(null, position, position);
        // Peeking leaves the intent queued. Only an intent with no action is a
        // CommonFragmentActivity screen, so a dial or other action returns my, and the caller
        // reads the intent itself.
        Intent intent = shadowOf(my).peekNextStartedActivity();
        return intent != null && intent.getAction() == null ? nextScreen(my) : my;
    }

    private static View screening(CommonFragmentActivity chose) {
        // The screening trigger has no id to look up, so it is found by its visible text.
        clickText(chose.getWindow().getDecorView(), "筛选");
        return popup();
    }

    /** Opens the row's dialog, ticks the rows and commits. */
    private static void choose(View screen, String row, int... rows) {
        // Each row opens a list dialog, so the dialog read on the next line is the one just shown.
        screen.findViewById(id(row)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> list = (AdapterView<?>) dialog.findViewById(id("lgc_listView"));
        for (int r : rows) {
            list.performItemClick(null, r, r);
        }
        // Nothing is applied to the screening popup until commit is pressed.
        dialog.findViewById(id("lgc_btnCommit")).performClick();
    }

    private static View popup() {
        // Returns whichever popup window was shown last, so callers use it right after the click
        // that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void dialogButton(String name) {
        ShadowDialog.getLatestDialog().findViewById(id(name)).performClick();
    }

    /** The list of this type on the choosing screen, once it shows its first page. */
    private static ShadowChoseDataFragment list(FragmentActivity chose, int type) {
        // A one-slot array lets the lambda passed to await store its result.
        ShadowChoseDataFragment[] found = new ShadowChoseDataFragment[1];
        await(() -> {
            for (Fragment f : all(chose.getSupportFragmentManager())) {
                // A list counts only once its view exists and it matches the requested tab type.
                // If several match, the last one in the walk wins.
                if (f instanceof ShadowChoseDataFragment && ((ShadowChoseDataFragment) f).mCurrentType == type
                        && ((ShadowChoseDataFragment) f).mXListView != null) {
                    found[0] = (ShadowChoseDataFragment) f;
                }
            }
            // Waiting for at least one name ensures the first page has loaded before the caller
            // reads it.
            return found[0] != null && !names(found[0].mXListView).isEmpty();
        });
        return found[0];
    }

    /** The fragments of the manager and those nested in them. */
    private static List<Fragment> all(FragmentManager fm) {
        List<Fragment> all = new ArrayList<>();
        // Iterates a copy, and treats a null fragment list as empty, so the walk never touches the
        // manager's own list.
        for (Fragment f : fm.getFragments() == null ? all : new ArrayList<>(fm.getFragments())) {
            // Null slots in the manager's list are skipped.
            if (f != null) {
                all.add(f);
                // Recursion reaches fragments nested at any depth, since the chooser's lists sit
                // inside another fragment.
                all.addAll(all(f.getChildFragmentManager()));
            }
        }
        return all;
    }

    /** The nicknames the list shows. */
    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            // getItem(i + 1) skips the header at position 0. The item must be a ShadowAssistant,
            // or the cast fails.
            names.add(((ShadowAssistant) list.getAdapter().getItem(i + 1)).getNickname());
        }
        return names;
    }

    /** The rows of the list, less its header and footer. */
    private static int count(AdapterView<?> list) {
        // Counts only the wrapped adapter's rows, so a list with its header and footer and 10 rows
        // gives 10. A list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static <T extends Fragment> T awaitFragment(FragmentActivity activity, Class<T> type) {
        // Waits for the fragment's view as well, because the tests read fields and texts that
        // exist only after onCreateView.
        await(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
        return fragment(activity, type);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first over all(), so an outer fragment is found before its children.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : all(fm)) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void awaitText(Activity activity, String name, String text) {
        // Checks that the view exists first, so the wait can begin before the screen is laid out.
        await(() -> view(activity, name) != null && text.equals(((TextView) view(activity, name)).getText().toString()));
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    /** Clicks the nearest clickable parent of the text view that shows this text. */
    private static void clickText(View root, String text) {
        View v = findText(root, text);
        // Climbs from the text to the first ancestor with a click listener. If the text is absent,
        // findText returns null and the test fails on it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View findText(View v, String text) {
        // The text must match exactly and in full, not as a part.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The library's ids are resolved by name at run time through ResUtils, the same way the tests
     * name every view.
     */
    private static int id(String name) {
        return ResUtils.getIdResIDByName(RuntimeEnvironment.getApplication(), name);
    }
}
