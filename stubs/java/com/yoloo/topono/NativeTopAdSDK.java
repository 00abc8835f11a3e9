// Stand-in for the TopOn ad network's adapter (an ad service, not rebuilt here).
package com.yoloo.topono;

import android.content.Context;

import com.milefen.adsdk.adapter.YolooNativeAdapter;

public class NativeTopAdSDK extends YolooNativeAdapter {

    public NativeTopAdSDK(Context context, String adId) {
    }
}
