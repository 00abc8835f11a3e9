/*
 * Places the video or icon promotion slot on the current activity when its message is handled. The
 * slot's WebView is reused when it belongs to the same context; otherwise a new one is built, its
 * script bridge is wired and the slot URL is loaded. Nothing happens when the last measured
 * latency is slow or the slot name is unknown.
 */
package com.galvarel.promotion.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PromotionLayoutTask implements Handler.Callback {

    public final Context context;
    public final String slotName;
    public final int leftMargin;
    public final int topMargin;

    public PromotionLayoutTask(Context context, String slotName, int leftMargin, int topMargin) {
        this.context = context;
        this.slotName = slotName;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (PromotionManager.configCache.isFast()) {
            PromotionWebView webView;
            String url;
            switch (slotName) {
                case "video":
                    webView = PromotionManager.videoView;
                    url = PromotionUrls.videoSlot;
                    break;
                case "icon":
                    webView = PromotionManager.iconView;
                    url = PromotionUrls.iconSlot;
                    break;
                default:
                    webView = null;
                    url = null;
                    break;
            }

            if (webView != null) {
                // The view is rebuilt when it is missing or was created for a different context;
                // the old one is detached from its parent first.
                boolean isNew = (webView.webView == null) || (webView.webView.getContext() != context);
                if (isNew) {
                    if (webView.webView != null) {
                        ViewUtils.removeFromParent(webView.webView);
                    }
                    webView.createWebView(context, null);
                }

                webView.url = url;
                webView.url = PromotionManager.appendToken(context, webView.url);
                WebView wv = webView.webView;

                if (isNew) {
                    // New views start as a 1x1 overlay until the page reports its size through the
                    // resize event.
                    PromotionManager.showAsTinyOverlay(wv);
                    PromotionSlotListener listener = new PromotionSlotListener(context, slotName, wv);
                    PromotionJsBridge jsBridge = new PromotionJsBridge(listener, wv, context);
                    wv.addJavascriptInterface(jsBridge, "GalvaRelInterface");
                }

                ViewUtils.removeFromParent(wv);
                // New views get fresh MarginLayoutParams here, replacing the plain 1x1 params.
                // This lets later calls, and onResize, cast the existing params.
                PromotionManager.placeWithMargins(wv, leftMargin, topMargin, isNew);
                ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow()
                        .getDecorView();
                decorView.addView(wv);

                if (isNew) {
                    webView.loadUrl(wv);
                } else {
                    webView.webView.setVisibility(View.VISIBLE);
                }

                if (slotName.equals("video")) {
                    wv.post(new JsEventRunnable("show_video_entry", "", wv));
                }
            }
        }
        return false;
    }
}
