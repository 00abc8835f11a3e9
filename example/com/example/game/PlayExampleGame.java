/*
 * Runs the example game as a Robolectric test against a live promotion server, asserting nothing;
 * the printout is the result. It builds the game activity, then builds the splash activity from
 * the intent the game started. It pumps the main looper until the game's window holds two web
 * views, then prints each window's visible views with their urls or texts.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvarel.promotion.server.PromotionServer;
import com.milefen.adsdk.ui.YolooSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the example game under Robolectric and prints what the SDK did. Run: mvn -q -Pexample test */
@RunWith(RobolectricTestRunner.class)
public class PlayExampleGame {

    @Test
    public void play() throws Exception {
        // Sends android Log output to standard output, so the SDK's and the game's log lines
        // appear beside the printed view trees.
        ShadowLog.stream = System.out;
        PromotionServer.start();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        YolooSplashActivity splash = Robolectric.buildActivity(YolooSplashActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Gives up after about 3 seconds (300 rounds of 10 ms). Each round idles the main looper
        // so work posted from background threads is delivered. The two web views are the overlay
        // from initWithKey and the icon entry.
        for (int i = 0; i < 300 && webViews(game) < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== splash screen window:");
        print((ViewGroup) splash.getWindow().getDecorView(), "  ");
        System.out.println("== game window:");
        print((ViewGroup) game.getWindow().getDecorView(), "  ");
    }

    private static int webViews(ExampleGameActivity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            count += decor.getChildAt(i) instanceof WebView ? 1 : 0;
        }
        return count;
    }

    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            String what = view.getClass().getSimpleName();
            if (view instanceof WebView) {
                what += " " + shadowOf((WebView) view).getLastLoadedUrl();
            } else if (view instanceof android.widget.TextView) {
                what += " \"" + ((android.widget.TextView) view).getText() + "\"";
            }
            if (view.getVisibility() == View.VISIBLE) {
                System.out.println(indent + what);
            }
            // A WebView is itself a ViewGroup, so it is excluded here and its internal children
            // are not printed.
            if (view instanceof ViewGroup && !(view instanceof WebView)) {
                print((ViewGroup) view, indent + "  ");
            }
        }
    }
}
