package com.milefen.adsdk.adapter;

import java.util.Map;

/**
 * The ad config from the A/B test or the cloud config.
 */
public class YolooAdConfig {
    /** The config's "anythink" section, null when there is none. */
    public Map anythink;

    public YolooAdConfig(Map config) {
        Object section = config.get("anythink");
        anythink = section instanceof Map ? (Map) section : null;
    }
}
