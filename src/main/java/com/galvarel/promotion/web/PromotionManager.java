/*
 * Holds the shared promotion state: the slot views and their geometry, the overlay view, the
 * stored config, and a cache of when the remote config was last fetched and how fast that fetch
 * was. openPromotion checks connectivity, then refreshes the cache through fetchConfig. On the
 * main thread it then attaches a 1x1 overlay WebView to the activity window and loads the
 * promotion page; the page's script later sizes the view through the bridge. The display paths
 * here and in the layout and open tasks all require isFast, so a slow fetch suppresses promotions
 * until a later fetch is fast.
 */
package com.galvarel.promotion.web;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.galvarel.sdk.promotion.YolooPromotionConfig;

public class PromotionManager {

    public interface PromotionViewListener {
        void onShow();

        void onResize(int width, int height);

        void onClose();
    }

    public static final PromotionWebView videoView = new PromotionWebView();
    public static final PromotionWebView iconView = new PromotionWebView();
    public static YolooPromotionConfig config;
    public static final ConfigCache configCache = new ConfigCache();
    /**
     * The overlay's WebView, compared against the caller's context so that an overlay belonging to
     * another activity is discarded.
     */
    public static WebView webView;
    public static PromotionWebView overlayView;

    public static PromotionGeometry iconLayout = new PromotionGeometry();
    public static PromotionGeometry videoLayout = new PromotionGeometry();

    public static class ConfigCache {
        /**
         * Starts at 0, so the first fetchConfig call always refreshes.
         */
        public long fetchedAt;
        /**
         * Starts at 0, so isFast is true before any fetch has finished.
         */
        public int latencyMs;
        public String networkType = "unknown";

        public void fetchConfig(final Context context, final Handler handler) {
            final String type;
            long now = System.currentTimeMillis();
            long duration;
            // A fast result is kept for 10 minutes and a slow one for only 1 minute.
            if (this.isFast()) {
                duration = 600000L;
            } else {
                duration = 60000L;
            }
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        int networkType = info.getType();
                        if (networkType == ConnectivityManager.TYPE_WIFI) {
                            type = "wifi";
                        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                            type = "mobile";
                        } else {
                            type = "unknown";
                        }
                    } else {
                        type = "unknown";
                    }
                } else {
                    type = "unknown";
                }
            } else {
                type = "unknown";
            }

            // A refresh is also forced when the network type changes, for example from wifi to
            // mobile.
            if ((now - fetchedAt) > duration || (!networkType.equals(type))) {
                Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        ConfigCache cache = PromotionManager.configCache;
                        // The message's arg1 is stored as the latency. The caller's handler is
                        // signalled only after the cache is updated, so it sees the new isFast
                        // value.
                        cache.latencyMs = msg.arg1;
                        cache.fetchedAt = System.currentTimeMillis();
                        cache.networkType = type;
                        handler.sendEmptyMessage(0);
                        return false;
                    }
                });
                (new ConfigFetcher(PromotionUrls.configUrl, mainHandler)).start();
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        public boolean isFast() {
            return this.latencyMs < 400;
        }
    }

    public static void placeWithMargins(WebView webView, int x, int y, boolean createParams) {
        ViewGroup.MarginLayoutParams layoutParams;
        if (createParams) {
            // New params start at 1x1; the page's resize event later sets the real size.
            layoutParams = new ViewGroup.MarginLayoutParams(1, 1);
        } else {
            layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        }
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        webView.setLayoutParams(layoutParams);
    }

    public static void showAsTinyOverlay(WebView webView) {
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundResource(android.R.color.transparent);

        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(1, 1);
            webView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = 1;
            layoutParams.height = 1;
        }
    }

    /**
     * Adds the config payload as a t parameter, using ? when the URL has no query yet and &
     * otherwise. While no config is stored, the URL is returned unchanged.
     */
    public static String appendToken(Context context, String url) {
        if (config != null) {
            url += (url.indexOf('?') == -1) ? "?" : "&";
            url += "t=" + config.toJsonPayload();
        }
        return url;
    }

    public static void openPromotion(final Context context, final String trigger, final String query) {

        if (!ViewUtils.isNetworkConnected(context)) {
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (configCache.isFast()) {
                    // An overlay built for another context is dropped, so a new one is created in
                    // the caller's activity.
                    if (webView != null && webView.getContext() != context) {
                        ViewUtils.removeFromParent(webView);
                        webView = null;
                        overlayView = null;
                    }
                    if (overlayView == null) {
                        overlayView = new PromotionWebView();
                        webView = overlayView.createWebView(context, null);
                    }

                    overlayView.url = PromotionUrls.promotionUrl + "?trigger=" + trigger;
                    if (query != null) {
                        // The query is base64-encoded before it is appended to the URL.
                        overlayView.url += "&q=" + ViewUtils.base64Encode(query);
                    }

                    overlayView.url = appendToken(context, overlayView.url);
                    showAsTinyOverlay(webView);

                    // The view is detached first, because addView throws when the child already
                    // has a parent.
                    ViewParent parent = webView.getParent();
                    if (parent != null) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(webView);
                    }
                    ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow()
                            .getDecorView();
                    decorView.addView(webView);

                    PromotionViewListener listener = new OverlayListener(context, webView);
                    PromotionJsBridge jsBridge = new PromotionJsBridge(listener, webView, context);
                    // A new bridge is registered on every open, so its listener holds the current
                    // context.
                    webView.addJavascriptInterface(jsBridge, "GalvaRelInterface");
                    overlayView.loadUrl(webView);
                }
                return false;
            }
        });

        configCache.fetchConfig(context, mainHandler);
    }
}
