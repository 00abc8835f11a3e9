package com.milefen.adsdk.adapter;

/**
 * Base type of a mediation's adapter, built by YolooAdapterManager.
 */
public abstract class YolooRewardAdAdapter {
}
