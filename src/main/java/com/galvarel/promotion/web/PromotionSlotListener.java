/*
 * Reacts to a slot page's bridge events. On show it reattaches the view; on resize it stores the
 * reported size in the slot's geometry and repositions the slot if it has been positioned; on
 * close it schedules a PromotionRemover.
 */
package com.galvarel.promotion.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PromotionSlotListener implements PromotionManager.PromotionViewListener {

    public final Context context;
    public final String slotName;
    public final WebView webView;

    public PromotionSlotListener(Context context, String slotName, WebView webView) {
        this.context = context;
        this.slotName = slotName;
        this.webView = webView;
    }

    @Override
    public void onShow() {
        if (webView.getParent() == null) {
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow()
                    .getDecorView();
            decorView.addView(webView);
        }
    }

    @Override
    public void onResize(int width, int height) {
        boolean isVideo = slotName.equals("video");
        // The size is written even when the slot is unpositioned, so a later computePosition uses
        // the page's latest size.
        PromotionGeometry layout = isVideo ? PromotionManager.videoLayout : PromotionManager.iconLayout;
        layout.width = width;
        layout.height = height;
        if (layout.positioned) {

            int[] coords = layout.computePosition(context);
            int x = coords[0];
            int y = coords[1];

            // Moves the slot's current shared view, which is not necessarily the one this listener
            // was built with. Passing false keeps its existing MarginLayoutParams.
            PromotionManager.placeWithMargins((isVideo ? PromotionManager.videoView : PromotionManager.iconView).webView, x, y, false);
        }
    }

    @Override
    public void onClose() {
        new Handler(Looper.getMainLooper(), new PromotionRemover(context, slotName)).sendEmptyMessage(0);
    }
}
