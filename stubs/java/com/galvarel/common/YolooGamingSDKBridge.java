// Stand-in for the game framework's bridge to the gaming SDK (outside code, not in this repository).
package com.galvarel.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The A/B-test values and the cloud config that the framework gets from its server, held in
 * memory and empty until something puts them there.
 */
public class YolooGamingSDKBridge {

    private static final YolooGamingSDKBridge sInstance = new YolooGamingSDKBridge();

    public static boolean adIsShown;

    public boolean jumpSplashOnce;

    private final Map<String, Object> abTest = new HashMap<>();

    public final Map<String, Object> cloudConfig = new HashMap<>();

    public static YolooGamingSDKBridge getInstance() {
        return sInstance;
    }

    public Map getAbTest() {
        return abTest;
    }

    /** The cloud config's map under key, else def. */
    public Map getCloudMapConfig(String key, Map def) {
        Object value = cloudConfig.get(key);
        return value instanceof Map ? (Map) value : def;
    }
}
