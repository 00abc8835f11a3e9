// Stand-in for the TopOn ad network's adapter (an ad service, not rebuilt here).
package com.yoloo.topono;

import android.content.Context;

import com.milefen.adsdk.adapter.YolooRewardAdAdapter;

public class RewardToponAdSDK extends YolooRewardAdAdapter {

    public RewardToponAdSDK(Context context, String adId) {
    }
}
