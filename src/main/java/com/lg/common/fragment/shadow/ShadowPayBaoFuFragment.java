/*
 * Loads a payment page in a WebView with JavaScript turned on. The URL carries the user's bind id,
 * the user's id, an order type of 1 and the app id. A progress bar tracks page loading. Script on
 * the page can call a bridge named "payResult", which only logs. When the fragment is destroyed it
 * posts a bind event so other screens fetch the bind state again.
 */
package com.lg.common.fragment.shadow;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lg.common.LGCommon;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpSetting;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.widget.NumberProgressBar;

public class ShadowPayBaoFuFragment extends BaseFragment {

    public NumberProgressBar mNumberProgressBar;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_baofu");
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mNumberProgressBar = (NumberProgressBar) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_numberbar"));
        UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // Assumes both the user info and its bind are non-null; the bind's id is needed to build
        // the payment URL.
        ShadowBind shadowBind = userInfo.getShadowBind();
        shadowBind.getShadowAssistant();
        WebView wv = (WebView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_webview"));


        WebSettings s = wv.getSettings();
        s.setJavaScriptEnabled(true);
        wv.setWebChromeClient(new ProgressChromeClient());
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each link in this same WebView, and returning true tells the WebView the
                // app has handled the navigation itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("Common", url);
                super.onPageFinished(view, url);
            }
        });
        // Page script reaches PayResult.onResult through the name "payResult"; only methods with
        // @JavascriptInterface are exposed.
        wv.addJavascriptInterface(new PayResult(), "payResult");
        // The values are appended without URL encoding, with the order type fixed at 1.
        String url = LgCommonHttpSetting.BAOFU_REQUEST + "?pay_shadowBindId=" + shadowBind.getId()
                + "&pay_uId=" + userInfo.getuId()+ "&pay_order_type=" + 1+ "&pay_projectId=" + LGCommon.APPID;
        wv.loadUrl(url);
    }

    @Override
    public String getHeaderTitle() {
        return "支付";
    }

    /**
     * Receives messages from the page's script; it only writes them to the log and changes no
     * state.
     */
    public class PayResult {
        @JavascriptInterface
        public void onResult(String message) {
            Log.d("Common", message);
        }

    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Page load progress runs from 0 to 100, which this bar shows directly.
            mNumberProgressBar.setProgress(newProgress);
            // Hidden at 100 and shown again while a later page loads.
            if (newProgress == 100) {
                mNumberProgressBar.setVisibility(View.GONE);
            } else {
                mNumberProgressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifies listeners when the payment page closes; ShadowOnlineFragment then fetches the
        // bind state again.
        ManagedEventBus.getInstance().post(new CommonEventBus.EventBusOnBindShadowCallback());
    }
}
