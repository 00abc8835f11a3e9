// Stand-in for the gaming SDK's local config (outside code, not in this repository).
package com.milefen.gaming.service;

import android.content.SharedPreferences;

import com.milefen.gaming.GameSDK;

/**
 * Whether the game has started before, kept in the app's SharedPreferences.
 */
public class LocalConfigManager {

    private static final LocalConfigManager sInstance = new LocalConfigManager();

    public static LocalConfigManager getInstance() {
        return sInstance;
    }

    private SharedPreferences preferences() {
        return GameSDK.getMainActivity().getSharedPreferences("yoloo_local_config", 0);
    }

    public boolean isHaveStarted() {
        return preferences().getBoolean("have_started", false);
    }

    public void setHaveStarted(boolean started) {
        preferences().edit().putBoolean("have_started", started).apply();
    }
}
