/*
 * Puts the promotion web view on the activity's window decor view when the page shows, and
 * detaches and hides it on close; resizes are ignored. The context must be an Activity, because
 * onShow casts it.
 */
package com.galvarel.promotion.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Listener of the promotion page opened over the activity.
 */
public class OverlayListener implements PromotionManager.PromotionViewListener {

    public final Context context;
    public final WebView webView;

    public OverlayListener(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public void onShow() {
        // Adding a view that already has a parent throws, so a repeated onShow must not add it
        // again.
        if (webView.getParent() == null) {
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.addView(webView);
        }
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void onClose() {
        ViewUtils.removeFromParent(webView);
        webView.setVisibility(View.GONE);
    }
}
