package com.milefen.adsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.milefen.adsdk.adapter.YolooAdapterManager;
import com.milefen.adsdk.adapter.YolooSplashAdapter;

/**
 * A splash ad of the process's mediation. Without a splash adapter for it there is nothing to
 * show, and the caller's timeout ends the screen.
 */
public class YolooSplashAd {
    private final YolooSplashAdapter adapter;

    public YolooSplashAd(Activity activity, ViewGroup container, String placementId, YolooSplashAdListener listener) {
        adapter = YolooAdapterManager.getInstance(activity)
                .createSplashAdapter(activity, container, placementId, listener);
    }

    public void show() {
        if (adapter != null) {
            adapter.show();
        }
    }
}
