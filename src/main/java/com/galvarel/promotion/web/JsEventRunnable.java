/*
 * Delivers a native event to page script by calling its onNativeEvent function with the code and
 * message as quoted string arguments. It is a Runnable so it can be posted onto the WebView's UI
 * thread, where evaluateJavascript must be called.
 */
package com.galvarel.promotion.web;

import android.webkit.WebView;

public class JsEventRunnable implements Runnable {

    public final String eventCode;
    public final String eventMessage;
    public final WebView webView;

    public JsEventRunnable(String eventCode, String eventMessage, WebView webView) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
        this.webView = webView;
    }

    @Override
    public void run() {
        String script = String.format("javascript:onNativeEvent(\"%s\",\"%s\")",
                escape(eventCode), escape(eventMessage));
        webView.evaluateJavascript(script, null);
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; for example a"b becomes a\"b.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
