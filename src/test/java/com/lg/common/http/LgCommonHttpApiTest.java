/*
 * Calls LgCommonHttpApi methods the way app code would and checks the parsed replies they deliver.
 * Each callback writes its reply into the one-slot reply array. await() polls until that slot is
 * filled, takes the value and empties the slot, so the calls in a test must run one after another,
 * each awaited before the next is made. One test points LgCommonHttpSetting's cost URL at a local
 * server that answers with no body, and puts the old URL back in a finally block.
 */
package com.lg.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lg.common.TestSupport;
import com.lg.common.bean.BaseBean;
import com.lg.common.bean.RechargeResult;
import com.lg.common.bean.ShadowCostResult;
import com.lg.common.bean.ShadowAssistantResult;
import com.lg.common.bean.ShadowBindInfoResult;
import com.lg.common.bean.ShadowServiceCostListResult;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.callback.OnCostcallBack;
import com.lg.common.callback.OnFindBindInfoCallBack;
import com.lg.common.callback.OnRechargeCallBack;
import com.lg.common.callback.OnShadowAssistantCallBack;
import com.lg.common.callback.OnShadowCostListCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** The API calls that no screen makes, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class LgCommonHttpApiTest {

    /**
     * The single slot that the callbacks fill and await() drains. A callback that stores null
     * leaves it looking empty, so every callback here stores a non-null value.
     */
    private final Object[] reply = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** The parsed reply, which may come after onFinish. */
    private Object await() {
        TestSupport.await(() -> reply[0] != null);
        Object result = reply[0];
        // Emptying the slot lets the next await() in the same test wait for its own reply. Without
        // it, the next await() would return this reply again at once.
        reply[0] = null;
        return result;
    }

    /**
     * Shared callback for calls that answer a bare BaseBean. Refusals also arrive through
     * onSuccess, with isResult() false, so they reach await() too.
     */
    private OnBaseCallBack base() {
        return new OnBaseCallBack() {
            @Override
            public void onSuccess(BaseBean result) {
                reply[0] = result;
            }
        };
    }

    private static String get(String url) throws Exception {
        // The "\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token. An empty body would make next() throw NoSuchElementException instead of
        // returning "".
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void findShadowByIdAndTheCostList() {
        LgCommonHttpApi.requestFindShadowBindById(1L, new OnShadowAssistantCallBack() {
            @Override
            public void onSuccess(ShadowAssistantResult result) {
                reply[0] = result;
            }
        });
        assertEquals("莉莉", ((ShadowAssistantResult) await()).getData().getNickname());

        LgCommonHttpApi.requestFindShadowCost(new OnShadowCostListCallBack() {
            @Override
            public void onSuccess(ShadowServiceCostListResult result) {
                reply[0] = result;
            }
        });
        ShadowServiceCostListResult costs = (ShadowServiceCostListResult) await();
        assertTrue(costs.isResult());
        // A delta of 0 demands an exact match, so the first listed cost must be exactly 30.0.
        assertEquals(30.0, costs.getData().get(0).getCost(), 0);
    }

    @Test
    public void anEmptyCostReplyGivesNoCosts() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress(). A backlog
        // of 0 means the system default.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends the 200 status with no body at all, which is the empty reply
            // under test.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // The setting is a static field shared by every later test, so its old value is kept and
        // restored in finally, even when the assertion fails.
        String costs = LgCommonHttpSetting.SHADOWBYSERVICETIME_REQUEST;
        LgCommonHttpSetting.SHADOWBYSERVICETIME_REQUEST = "http://127.0.0.1:" + empty.getAddress().getPort() + "/costs";
        try {
            LgCommonHttpApi.requestCostByServiceTime("早10点-晚22点", new OnCostcallBack() {
                @Override
                public void onSuccess(List<ShadowCostResult.ShadowCost> list) {
                    // String.valueOf turns a null list into the text "null", so the slot becomes
                    // non-null and await() returns. Storing the null list itself would leave
                    // await() waiting.
                    reply[0] = String.valueOf(list);
                }
            });
            // The result shows that an empty body reaches onSuccess with a null list, not with an
            // empty list.
            assertEquals("null", await());
        } finally {
            LgCommonHttpSetting.SHADOWBYSERVICETIME_REQUEST = costs;
            empty.stop(0);
        }
    }

    @Test
    public void unbindEndsTheBindAndASecondUnbindIsRefused() {
        // The first unbind for user 10002 must succeed. The two calls after it depend on that bind
        // being gone.
        LgCommonHttpApi.requestUnBindById(10002L, base());
        assertTrue(((BaseBean) await()).isResult());

        LgCommonHttpApi.requestFindShadowBind(10002L, new OnFindBindInfoCallBack() {
            @Override
            public void onSuccess(ShadowBindInfoResult result) {
                reply[0] = result;
            }
        });
        // After the unbind, the lookup still succeeds, but its data carries no shadowBind.
        assertNull(((ShadowBindInfoResult) await()).getData().getShadowBind());

        LgCommonHttpApi.requestUnBindById(10002L, base());
        // The same unbind again is refused through onSuccess with isResult() false, not through
        // another callback.
        assertFalse(((BaseBean) await()).isResult());
    }

    @Test
    public void paymentsAnswerUnpaid() throws Exception {
        LgCommonHttpApi.LGPay(RuntimeEnvironment.getApplication(), 10002, "654321", 30, "12", base());
        BaseBean pay = (BaseBean) await();
        assertFalse(pay.isResult());
        // The refusal is told apart by the start of its message, not by a separate code.
        assertTrue(pay.getMessage().startsWith("未支付"));

        LgCommonHttpApi.requestUserRecharge(10002, 30, "1", "A7", new OnRechargeCallBack() {
            @Override
            public void onSuccess(RechargeResult result) {
                reply[0] = result;
            }
        });
        assertFalse(((RechargeResult) await()).isResult());

        String payUrl = LgCommonHttpApi.obtainBaofuPayUrl("12", "A7");
        // The first argument becomes orderId and the second productOrderCode, so ("12", "A7")
        // gives "?orderId=12&productOrderCode=A7" after the base URL.
        assertEquals(LgCommonHttpSetting.BAOFUPAY_REQUEST + "?orderId=12&productOrderCode=A7", payUrl);
        // The built URL is also fetched, to show it serves a page and not only that its text is
        // right.
        assertTrue(get(payUrl).contains("未支付"));
        assertTrue(get(LgCommonHttpApi.obtainTransactionRecordUrl()).contains("暂无交易记录"));
    }
}
