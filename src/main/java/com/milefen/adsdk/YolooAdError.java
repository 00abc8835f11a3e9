/*
 * Holds an ad error's code and message, fixed at construction; only the code has a getter, and
 * toString prints both.
 */
package com.milefen.adsdk;

/**
 * An ad network's error: its code and message.
 */
public class YolooAdError {
    private final String code;
    private final String message;

    public YolooAdError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "YolooAdError{code=" + code + ", message=" + message + "}";
    }
}
