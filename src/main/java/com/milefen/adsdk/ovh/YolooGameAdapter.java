/*
 * Picks one platform adapter for game-level hooks and keeps it for the life of the process.
 * getInstance builds it on first use through createAdapter, which reads the current ad type from
 * YolooAdapterManager and, for MIMO or HUAWEI, loads a named subclass by reflection. If that load
 * fails, or the type is anything else, it falls back to this base class, whose hooks only log or
 * do nothing. initOVH stores the context in the protected ctx field for subclasses.
 */
package com.milefen.adsdk.ovh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import com.milefen.adsdk.adapter.YolooAdapterManager;
import com.milefen.gaming.GameSDK;

public class YolooGameAdapter {
    private static YolooGameAdapter adapter;
    private YolooGameAdapter client;
    protected Context ctx;

    private static YolooGameAdapter createAdapter() {

        YolooGameAdapter adapter = null;
        // The ad type is looked up through the main activity held by GameSDK, so that activity
        // must exist before the first getInstance call.
        if (YolooAdapterManager.getInstance(GameSDK.getMainActivity()).currentAdType() == YolooAdapterManager.YolooAdType.MIMO) {
            adapter = tryCreateObj("com.yoloo.mimoadapter.GamingMimoSDK");
        } else if (YolooAdapterManager.getInstance(GameSDK.getMainActivity()).currentAdType() == YolooAdapterManager.YolooAdType.HUAWEI) {
            adapter = tryCreateObj("com.milefen.huaweiadapter.GamingHuaweiSDK");
        }
        if (adapter != null)
            return adapter;
        else
            return new YolooGameAdapter();
    }

    /**
     * Returns null on any failure: a missing class, no public no-argument constructor, or a class
     * that is not a YolooGameAdapter (the cast throws ClassCastException). The exception is
     * swallowed so that createAdapter can fall back to the base class.
     */
    private static YolooGameAdapter tryCreateObj(String name) {
        YolooGameAdapter adapter = null;
        try {
            Class clazz = Class.forName(name);
            adapter = (YolooGameAdapter) clazz.newInstance();
        } catch (Exception e) {
        }
        return adapter;
    }

    /**
     * The adapter is cached in the static field, so the ad type is read only on the first call and
     * later changes to it have no effect.
     */
    public static YolooGameAdapter getInstance() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    public void initOVH(Context ctx) {
        this.ctx = ctx;
        Log.i(TAG, "initOVH");
    }

    public void enterHomeScene() {
        Log.i(TAG, "enterHomeScene");
    }

    public void exitHomeScene() {
        Log.i(TAG, "exitHomeScene");
    }

    public void login() {
        Log.i(TAG, "login");
    }

    public void requestAuth() {
        Log.i(TAG, "requestAuth");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispatchTouchEvent(MotionEvent event) {

    }

    public void goPlatformCenter() {
        Log.i(TAG, "goPlatformCenter");
    }

    static final String TAG = "YolooSDK:";

    public void exitGame() {
        Log.i(TAG, "exitGame");
    }

    public void userAgreePolicy(Activity activity) {
        Log.i(TAG, "responseAuth: ");
    }

    public void onPause() {

    }

    public void onResume() {

    }
}
