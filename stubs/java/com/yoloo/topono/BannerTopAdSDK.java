// Stand-in for the TopOn ad network's adapter (an ad service, not rebuilt here).
package com.yoloo.topono;

import android.content.Context;

import com.milefen.adsdk.adapter.YolooBannerAdapter;

public class BannerTopAdSDK extends YolooBannerAdapter {

    public BannerTopAdSDK(Context context, String adId) {
    }
}
