/*
 * Takes the icon or video slot's WebView off the screen by detaching it from its parent and hiding
 * it, as a Handler.Callback so the work runs on the handler's looper. The view object stays in
 * PromotionManager, so a later layout task can reuse it. An unknown slot name, or a slot with no
 * view, does nothing.
 */
package com.galvarel.promotion.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

public class PromotionRemover implements Handler.Callback {

    public final Context context;
    public final String slotName;

    public PromotionRemover(Context context, String slotName) {
        this.context = context;
        this.slotName = slotName;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (slotName) {
            case "icon": {
                WebView webView = PromotionManager.iconView.webView;
                if (webView == null) {
                    return false;
                }

                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(webView);
                }
                webView.setVisibility(View.GONE);
                break;
            }
            case "video": {
                WebView webView = PromotionManager.videoView.webView;
                if (webView == null) {
                    return false;
                }

                // The video page is told its entry is being removed before the view is detached.
                webView.post(new JsEventRunnable("remove_video_entry", "", webView));

                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(webView);
                }
                webView.setVisibility(View.GONE);
                break;
            }
        }
        return false;
    }
}
