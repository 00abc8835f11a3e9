/*
 * Shows a game wiring the SDK into its main activity. onCreate starts promotion with the game key
 * and places the icon entry. It then sets logging callbacks on the splash screen's static listener
 * before starting that screen, so the listener is already set when the splash screen runs.
 */
package com.example.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galvarel.common.GalvarelActivity;
import com.galvarel.sdk.promotion.YolooPromotion;
import com.milefen.adsdk.YolooAdError;
import com.milefen.adsdk.ui.YolooSplashActivity;

/** An example game's main activity: promotion with its key and an icon entry, then the splash screen. */
public class ExampleGameActivity extends GalvarelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YolooPromotion.initWithKey(this, "example-game-key");
        // The two numbers become the entry's left and top margins in pixels, as the entry tests
        // check.
        YolooPromotion.showEntry(this, YolooPromotion.ENTRY_ICON, 24, 160);

        YolooSplashActivity.setListener(new YolooSplashActivity.SplashActivityListener() {
            public void onActivityDismiss() {
                Log.i("ExampleGame", "splash dismissed, the game goes on");
            }

            public void onActivityNoAdError(YolooAdError error) {
                Log.i("ExampleGame", "splash ad error " + error);
            }

            public void onActivityShowAd() {
                Log.i("ExampleGame", "splash ad shown");
            }
        });
        startActivity(new Intent(this, YolooSplashActivity.class).putExtra("splash_placement_id", "example_splash"));
    }
}
