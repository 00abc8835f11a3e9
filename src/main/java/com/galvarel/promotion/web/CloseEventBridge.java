/*
 * Lets page script dismiss a WebView: an onEvent call with the code close detaches the view and
 * hides it, and any other code is ignored.
 */
package com.galvarel.promotion.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class CloseEventBridge {

    public final WebView webView;

    public CloseEventBridge(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void onEvent(String eventCode, String eventMessage) {
        if ("close".equals(eventCode)) {
            // Script calls arrive off the main thread, so the view changes are handed to a handler
            // on the main looper.
            Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    ViewUtils.removeFromParent(webView);
                    webView.setVisibility(View.GONE);
                    return false;
                }
            });
            mainHandler.sendEmptyMessage(0);
        }
    }
}
