package com.milefen.adsdk.adapter;

/**
 * Base type of a mediation's banner adapter, built by YolooAdapterManager.
 */
public abstract class YolooBannerAdapter {
    public int bannerType;
}
