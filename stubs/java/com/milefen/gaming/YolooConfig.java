// Stand-in for the gaming SDK's remote config (outside code, not in this repository).
package com.milefen.gaming;

import java.util.HashMap;
import java.util.Map;

/**
 * The fetched remote config values, held in memory; a key without one gives the default.
 */
public class YolooConfig {

    public static final Map<String, Object> values = new HashMap<>();

    public static int getInt(String key, int defValue) {
        Object value = values.get(key);
        return value == null ? defValue : Integer.parseInt(value.toString());
    }

    public static String getString(String key, String defValue) {
        Object value = values.get(key);
        return value == null ? defValue : value.toString();
    }
}
