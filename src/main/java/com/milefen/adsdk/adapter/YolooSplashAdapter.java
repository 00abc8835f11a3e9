package com.milefen.adsdk.adapter;

/**
 * Base type of a mediation's splash adapter, built by YolooAdapterManager.
 */
public abstract class YolooSplashAdapter {
    public abstract void show();
}
