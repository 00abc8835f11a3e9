// Stand-in for the gaming SDK's logger (outside code, not in this repository).
package com.milefen.gaming.utils;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void infoLog(String message) {
        Log.i(tag, message);
    }
}
