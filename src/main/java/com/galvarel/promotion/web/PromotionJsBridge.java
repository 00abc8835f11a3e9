/*
 * Receives events from promotion page script and turns them into native work: resizing, going full
 * screen, closing, opening other promotions, tracking statistics, reading A/B test values and
 * starting APK downloads. Most messages are JSON strings; close and click_icon_entry ignore
 * theirs, and click_video_entry forwards its message as raw text. View changes are posted to the
 * main thread and reported to the PromotionViewListener, which decides how the view is placed,
 * shown or removed. Only ab_test_value returns a value to script; every other path returns null.
 */
package com.galvarel.promotion.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galvarel.sdk.promotion.YolooPromotion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionJsBridge {

    public final PromotionManager.PromotionViewListener listener;
    public final WebView webView;
    public final Context context;

    public PromotionJsBridge(PromotionManager.PromotionViewListener listener, WebView webView, Context context) {
        this.listener = listener;
        this.webView = webView;
        this.context = context;
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread rather than the main
     * thread, which is why all view work below is posted.
     */
    @JavascriptInterface
    public String onEvent(String eventCode, String eventMessage) {

        switch (eventCode) {
            case "close": {
                Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        listener.onClose();
                        return false;
                    }
                });
                mainHandler.sendEmptyMessage(0);
                break;
            }

            case "resize": {
                try {
                    JSONObject message = new JSONObject(eventMessage);
                    // Nothing happens unless width is present, and a missing height reads as 0.
                    // Sizes arrive in dp, so 100 at density 3 becomes 300 px.
                    if (message.has("width")) {
                        final int width = message.optInt("width");
                        final int height = message.optInt("height");
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView
                                        .getLayoutParams();

                                int px = ViewUtils.dpToPx(context, width);
                                int heightPx = ViewUtils.dpToPx(context, height);

                                layoutParams.width = px;
                                layoutParams.height = heightPx;
                                webView.setLayoutParams(layoutParams);

                                listener.onResize(px, heightPx);
                                // The view is made visible only after its new size is set and the
                                // listener has had the chance to reposition it.
                                webView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            case "fullscreen": {
                Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        webView.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                        // Full screen uses the display's pixel size directly, not a dp value.
                        layoutParams.width = displayMetrics.widthPixels;
                        layoutParams.height = displayMetrics.heightPixels;

                        webView.setLayoutParams(layoutParams);
                        listener.onShow();
                        return false;
                    }
                });
                mainHandler.sendEmptyMessage(0);
                break;
            }

            case "click_video_entry": {
                // The raw message becomes the query of a new promotion overlay, and openPromotion
                // base64-encodes it.
                PromotionManager.openPromotion(context, "video_entry", eventMessage);
                break;
            }

            case "click_icon_entry": {
                YolooPromotion.openPromotion(context, "menu");
                break;
            }

            case "statistics": {
                try {
                    JSONObject message = new JSONObject(eventMessage);
                    String eventName = message.optString("eventId");
                    // Every key except eventId becomes a tracking parameter; for example
                    // {"eventId":"x","a":1} tracks x with {a=1}. Malformed JSON is dropped without
                    // tracking.
                    Map<String, Object> eventParams = new HashMap<>();
                    Iterator<String> keys = message.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!"eventId".equals(key)) {
                            eventParams.put(key, message.opt(key));
                        }
                    }
                    ReflectionHelper.invokeStatic("com.milefen.gaming.YolooEvents", "onTrackEvent",
                                ReflectionHelper.STRING_MAP_TYPES, eventName, eventParams);
                } catch (JSONException e) {
                    // doNothing
                }
                break;
            }

            case "ab_test_value": {
                try {
                    JSONObject message = new JSONObject(eventMessage);

                    String key = message.optString("key");
                    String defValue = message.optString("defaultValue");

                    Object result = ReflectionHelper.invokeStatic("com.milefen.gaming.YolooConfig", "getString",
                            new Class[]{String.class, String.class}, key, defValue);

                    // invokeStatic returns null when the config class or method cannot be reached,
                    // so the page's default is returned in that case too. Malformed JSON falls
                    // through to the final return null.
                    return result != null ? result.toString() : defValue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }

            case "download": {
                try {
                    JSONObject message = new JSONObject(eventMessage);

                    ApkDownloader.DownloadOptions options = new ApkDownloader.DownloadOptions();
                    options.url = message.optString("url");
                    options.title = message.optString("title");
                    // The callback carries this bridge and the options, so download events are
                    // posted back to this same WebView under the same title.
                    options.callback = new ReflectionHelper.DownloadListenerProxy.DownloadTarget(this, options);

                    ApkDownloader downloader = new ApkDownloader();
                    downloader.download(options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return null;
    }
}
