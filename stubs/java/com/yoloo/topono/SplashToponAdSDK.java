// Stand-in for the TopOn ad network's splash adapter (an ad service, not rebuilt here).
package com.yoloo.topono;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milefen.adsdk.YolooSplashAdListener;
import com.milefen.adsdk.adapter.YolooSplashAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the ad loaded once built; shows a plain placeholder, which reports clicks, and
 * dismisses it after a few seconds.
 */
public class SplashToponAdSDK extends YolooSplashAdapter {

    private final Activity activity;
    private final ViewGroup container;
    private final String adId;
    private final YolooSplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashToponAdSDK(Activity activity, ViewGroup container, String adId, YolooSplashAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adId = adId;
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                SplashToponAdSDK.this.listener.onAdLoaded();
            }
        });
    }

    @Override
    public void show() {
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(40, 90, 160));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClick();
            }
        });
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Map<String, Object> info = new HashMap<>();
        info.put("placement_id", adId);
        listener.onAdShow(info);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss();
            }
        }, 3000);
    }
}
