package com.milefen.adsdk;

import java.util.Map;

/**
 * Callbacks of a splash ad, reported by the mediation's splash adapter.
 */
public interface YolooSplashAdListener {
    void onAdLoaded();

    void onAdTick(long millisUntilFinished);

    void onNoAdError(YolooAdError yolooAdError);

    void onAdShow(Map map);

    void onAdClick();

    void onAdDismiss();
}
