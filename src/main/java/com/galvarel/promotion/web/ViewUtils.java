/*
 * Small helpers shared by the promotion views: base64 text encoding, dp-to-pixel conversion, a
 * connectivity check, posting native events to page script, and detaching views.
 */
package com.galvarel.promotion.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;

public class ViewUtils {

    public static String base64Encode(String src) {
        try {
            // Base64.DEFAULT wraps the output into lines and ends it with a newline; trim removes
            // only the trailing one.
            return new String(Base64.encode(src.getBytes("utf-8"), Base64.DEFAULT), "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            // doNothing
        }
        return src;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return ((int) ((displayMetrics.density * dp) + 0.5f));
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                return connectivityManager.getActiveNetworkInfo() != null;
            }

            // With no context the network is assumed connected; a SecurityException, such as one
            // from a missing permission, counts as disconnected.
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static void postNativeEvent(WebView webView, String eventCode, String eventMessage) {
        webView.post(new JsEventRunnable(eventCode, eventMessage, webView));
    }

    public static void removeFromParent(View webView) {
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(webView);
        }
    }
}
