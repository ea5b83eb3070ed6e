/*
 * Shows an online chat page in a WebView with JavaScript enabled and keeps every link inside that
 * same view. A ProgressWheel covers the page while it loads: page-start and every progress update
 * show it, and it is hidden when progress reaches 100 or the page finishes. The screen's header
 * title comes from getHeaderTitle.
 */
package com.lg.common.fragment.shadow;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.ProgressWheel;

public class ShadowServiceOnlineFragment extends BaseFragment {

    private String URL_USER =
            "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&jid=YOUR_JID&prechatinfoexist=1&subject=%E6%9D%A5%E4%BB%A3%E9%A9%BE%E8%BF%87APP%E7%94%A8%E6%88%B7";
    private ProgressWheel mProgressWheel;
    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),
                "lg_common_fragment_shadow_service_online");
    }

    @Override
    protected void initViews(View rootView) {
        mProgressWheel = (ProgressWheel) rootView.findViewById(ResUtils.getIdResIDByName(
                getApplicationContext(), "lj_progressWheel"));
        WebView webView = (WebView)rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "webView"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview,String url){
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.d("Common", url);
                super.onPageFinished(webView, url);
                // Hides the wheel when the page finishes, even if progress never reported 100.
                mProgressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Shows the wheel again for every new page, including links followed inside the
                // view.
                mProgressWheel.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(URL_USER);
    }


    @Override
    public String getHeaderTitle() {
        return "影子在线";
    }

    private class ProgressChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress update shows the wheel again, so it stays visible from the first
            // update until progress reaches 100.
            mProgressWheel.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                mProgressWheel.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
