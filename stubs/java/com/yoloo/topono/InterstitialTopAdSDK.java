// Stand-in for the TopOn ad network's adapter (an ad service, not rebuilt here).
package com.yoloo.topono;

import android.content.Context;

import com.milefen.adsdk.adapter.YolooInterstitialAdAdapter;

public class InterstitialTopAdSDK extends YolooInterstitialAdAdapter {

    public InterstitialTopAdSDK(Context context, String adId) {
    }
}
