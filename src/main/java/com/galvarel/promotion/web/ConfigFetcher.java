package com.galvarel.promotion.web;

import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes the promotion server: requests the url, then sends the handler one message whose arg1 is
 * how many milliseconds the answer took. An unreachable server reports Integer.MAX_VALUE.
 */
public class ConfigFetcher extends Thread {

    public final String url;
    public final Handler handler;

    public ConfigFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        int latencyMs = Integer.MAX_VALUE;
        long start = System.nanoTime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                while (in.read() != -1) {
                }
            } finally {
                connection.disconnect();
            }
            latencyMs = (int) ((System.nanoTime() - start) / 1000000L);
        } catch (Exception e) {
            Log.e("YolooPromotion", "config fetch failed: " + e);
        }
        handler.sendMessage(handler.obtainMessage(0, latencyMs, 0));
    }
}
