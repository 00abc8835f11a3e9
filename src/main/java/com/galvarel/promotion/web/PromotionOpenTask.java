/*
 * When its message is handled and the latest fetch was fast, opens the overlay promotion page in a
 * new 1x1 WebView on the activity window. That WebView gets a bridge that only handles close.
 * Otherwise the config is stored in PromotionManager, so later promotion URLs built by appendToken
 * carry its payload.
 */
package com.galvarel.promotion.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvarel.sdk.promotion.YolooPromotionConfig;

public class PromotionOpenTask implements Handler.Callback {

    public final Context context;

    public final YolooPromotionConfig config;

    public PromotionOpenTask(Context context, YolooPromotionConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (PromotionManager.configCache.isFast()) {
            PromotionWebView overlayView = new PromotionWebView();
            WebView webView = overlayView.createWebView(context, null);

            // The payload comes from this task's own config rather than the stored one.
            overlayView.url = PromotionUrls.overlayUrl + "?t=" + config.toJsonPayload();

            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.addView(webView);
            webView.setVisibility(View.VISIBLE);

            // Starts at 1x1, the same size showAsTinyOverlay uses, but the background is left
            // unchanged.
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(1, 1);
                webView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = 1;
                layoutParams.height = 1;
            }

            CloseEventBridge closeBridge = new CloseEventBridge(webView);
            webView.addJavascriptInterface(closeBridge, "GalvaRelInterface");

            overlayView.loadUrl(webView);
        } else {
            PromotionManager.config = config;
        }
        return false;
    }
}
