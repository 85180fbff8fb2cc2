/*
 * Shows the ticket-submission web page in the inherited WebView and wires it to JsUdesk. After a
 * page finishes loading, it defines a global ticketCallBack function that forwards its argument to
 * js_udesk.handleResult, so a page result of 200 closes the activity.
 */
package cn.udesk.saas.sdk.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

@SuppressLint({ "NewApi", "JavascriptInterface", "SetJavaScriptEnabled" })
public class UdeskFormFragment extends UdeskWebViewFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != getWebView()) {
            getWebView().getSettings().setJavaScriptEnabled(true);
            // Exposed as window.js_udesk, which the callback defined in onWebPageFinished calls.
            getWebView().addJavascriptInterface(new JsUdesk(this.getActivity()),
                    JsUdesk.JS_NAME);
            // The host comes from SdkSession; a domain without a scheme is loaded over https.
            String domain = SdkSession.getInstance().getDomain();
            if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                domain = "https://" + domain;
            }
            getWebView().loadUrl(domain + "/hc_mobile/submit_a_request");
        }

    }

    @Override
    public void onWebPageFinished(WebView view, String url) {
        if (null != getWebView()) {
            // evaluateJavascript exists only from KitKat (API 19), so older releases run the same
            // script through a javascript: URL.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWebView().loadUrl("javascript:function ticketCallBack( result){window."
                        + JsUdesk.JS_NAME + ".handleResult(result);};");
            } else {
                getWebView().evaluateJavascript(
                        "javascript:function ticketCallBack( result){window."
                                + JsUdesk.JS_NAME + ".handleResult(result);};",
                        null);
            }
        }
    }

}
