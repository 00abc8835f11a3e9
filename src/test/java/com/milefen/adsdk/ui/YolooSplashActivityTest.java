/*
 * Robolectric tests drive YolooSplashActivity down its two paths. On a first start it shows the
 * consent overlay and the consent controls. On a later start, marked by the have-started flag, it
 * shows a splash ad or leaves. Each test builds the activity through splash or laterSplash,
 * sometimes after setting config values first. It then clicks views, advances the main looper or
 * feeds activity results, and checks finishing, the have-started flag, started intents and the
 * exact order of listener callbacks.
 */
package com.milefen.adsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvarel.common.YolooGamingSDKBridge;
import com.milefen.adsdk.GameTestBase;
import com.milefen.adsdk.R;
import com.milefen.adsdk.YolooAdError;
import com.milefen.adsdk.activity.YolooPolicyActivity;
import com.milefen.adsdk.view.TipsView;
import com.milefen.adsdk.view.YolooInfoView;
import com.milefen.gaming.YolooConfig;
import com.milefen.gaming.service.LocalConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class YolooSplashActivityTest extends GameTestBase {
    /**
     * Holds one entry per listener callback, in call order. JUnit 4 makes a new test instance for
     * each test, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void listen() {
        // The listener goes through a static setter, so this replaces it before every test. Error
        // entries carry the code so tests can tell which errors reached the listener.
        YolooSplashActivity.setListener(new YolooSplashActivity.SplashActivityListener() {
            public void onActivityDismiss() {
                calls.add("dismiss");
            }

            public void onActivityNoAdError(YolooAdError error) {
                calls.add("error " + error.getCode());
            }

            public void onActivityShowAd() {
                calls.add("show");
            }
        });
    }

    private YolooSplashActivity splash(String placementId) {
        Intent intent = new Intent(game, YolooSplashActivity.class).putExtra("splash_placement_id", placementId);
        // setup() takes the activity through create, start, resume and visible, so everything the
        // activity does on start has already happened when this returns.
        return Robolectric.buildActivity(YolooSplashActivity.class, intent).setup().get();
    }

    private YolooSplashActivity laterSplash(String placementId) {
        // This must run before the activity is built, because the flag already decides during
        // setup whether the consent path or the ad path runs.
        LocalConfigManager.getInstance().setHaveStarted(true);
        return splash(placementId);
    }

    /**
     * Searches only the decor view's direct children, where the tests expect overlays to sit.
     * Gives the first child of the type, or null when none is attached.
     */
    private static View overlay(YolooSplashActivity splash, Class<?> type) {
        ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    private static void idleFor(int seconds) {
        // Advances the paused main looper's clock and runs every delayed message that falls due,
        // so timeouts and delayed callbacks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartShowsConsentOverlayOverTheControls() {
        YolooSplashActivity splash = splash("p1");
        assertTrue(overlay(splash, YolooInfoView.class).isShown());
        // The consent controls stay shown beneath the overlay, not replaced by it.
        for (int id : new int[]{R.id.layout_provicy_bg, R.id.yl_imgbtn_checkbox, R.id.imgbtn_start, R.id.btn_provicy, R.id.btn_user_protocol}) {
            assertTrue(splash.findViewById(id).isShown());
        }
        assertEquals("著作权人：示例游戏公司  软著登记号：2026SR000000", ((TextView) splash.findViewById(R.id.tv_author)).getText().toString());
        // A first start adds no ad to the container, even with a placement id.
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_ad_contain)).getChildCount());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void firstStartWithoutOverlayRecordsStartAndLeaves() {
        // With close_policy set to "true", the overlay is skipped and the first start counts as
        // done at once.
        basicConfig("close_policy", "true");
        YolooSplashActivity splash = splash("p1");
        assertNull(overlay(splash, YolooInfoView.class));
        // The consent area is INVISIBLE rather than GONE, so it still takes layout space.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.layout_provicy_bg).getVisibility());
        assertTrue(LocalConfigManager.getInstance().isHaveStarted());
        assertTrue(splash.isFinishing());
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    public void laterStartShowsSplashAdThatTheTimeoutLeavesAlone() {
        YolooSplashActivity splash = laterSplash("p1");
        ViewGroup container = splash.findViewById(R.id.splash_ad_contain);
        // On a later start the ad view is already in the container right after setup.
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("show"), calls);
        assertTrue(lastEvent().startsWith("splash_ad_impression {placement_id=p1}"));
        container.getChildAt(0).performClick();
        assertTrue(lastEvent().startsWith("splash_ad_click"));

        // After 3 seconds the ad's own dismiss has finished the screen. Running 20 more seconds
        // must not add a second dismiss, so the timeout stays quiet once an ad has shown.
        idleFor(3);
        assertTrue(splash.isFinishing());
        idleFor(20);
        assertEquals(List.of("show", "dismiss"), calls);
    }

    @Test
    public void laterStartWithoutPlacementLeavesAtOnce() {
        YolooSplashActivity splash = laterSplash(null);
        assertTrue(splash.isFinishing());
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    public void timeoutEndsScreenWhenNoAdShows() {
        // With meta as the ad business no ad shows in this test, so only the timeout can end the
        // screen.
        basicConfig("mDefaultAdBusiness", "meta");
        // A yl_splash_time of 2 sets the timeout to 2 seconds: after 1 second the screen stays,
        // and after 2 it finishes.
        YolooConfig.values.put("yl_splash_time", 2);
        YolooSplashActivity splash = laterSplash("p1");
        idleFor(1);
        assertFalse(splash.isFinishing());
        idleFor(1);
        assertTrue(splash.isFinishing());
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    public void adErrorCode2005KeepsTheScreenOtherCodesEndIt() {
        basicConfig("mDefaultAdBusiness", "meta");
        YolooSplashActivity splash = laterSplash("p1");
        // Code 2005 is dropped without reaching the listener and keeps the screen. Any other code,
        // such as 1001, is forwarded and then followed by dismiss.
        splash.onNoAdError(new YolooAdError("2005", "no fill yet"));
        assertFalse(splash.isFinishing());
        splash.onNoAdError(new YolooAdError("1001", "network"));
        assertTrue(splash.isFinishing());
        assertEquals(List.of("error 1001", "dismiss"), calls);
    }

    @Test
    public void startNeedsTheTickedConsentBox() {
        YolooSplashActivity splash = splash("p1");
        ImageButton box = splash.findViewById(R.id.yl_imgbtn_checkbox);
        // The box starts ticked on the default business, so this first click unticks it to the
        // blank drawable.
        box.performClick();
        assertEquals(R.drawable.yl_kongbai, shadowOf(box.getDrawable()).getCreatedFromResId());
        splash.findViewById(R.id.imgbtn_start).performClick();
        // Starting while unticked only shows a toast and leaves the screen open.
        assertEquals("继续游戏前请先同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());

        // A second click ticks the box again, and start then records the first start and finishes.
        box.performClick();
        assertEquals(R.drawable.yl_duigou, shadowOf(box.getDrawable()).getCreatedFromResId());
        splash.findViewById(R.id.imgbtn_start).performClick();
        assertTrue(LocalConfigManager.getInstance().isHaveStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mimoStartsWithTheBoxUnticked() {
        // On mimo the box starts unticked and the tips text carries the quoted phrase, so start is
        // refused until the box is ticked.
        basicConfig("mDefaultAdBusiness", "mimo");
        YolooSplashActivity splash = splash("p1");
        assertFalse(splash.findViewById(R.id.yl_imgbtn_checkbox).isSelected());
        assertTrue(((TextView) splash.findViewById(R.id.yl_game_tips)).getText().toString().contains("健康游戏"));
        splash.findViewById(R.id.imgbtn_start).performClick();
        assertFalse(splash.isFinishing());
    }

    @Test
    public void result10086EndsTheSplashAndCode2SkipsTheNextOne() {
        // Both static flags are set first so the test can see the result handler clear adIsShown
        // while jumpSplashOnce stays false.
        YolooGamingSDKBridge.getInstance().jumpSplashOnce = false;
        YolooGamingSDKBridge.adIsShown = true;
        YolooSplashActivity splash = splash("p1");
        // On request 10086, result 0 keeps the screen, result 1 finishes it, and result 2 on a new
        // activity sets jumpSplashOnce.
        shadowOf(splash).callOnActivityResult(10086, 0, null);
        assertFalse(splash.isFinishing());
        shadowOf(splash).callOnActivityResult(10086, 1, null);
        assertTrue(splash.isFinishing());
        assertFalse(YolooGamingSDKBridge.adIsShown);
        assertFalse(YolooGamingSDKBridge.getInstance().jumpSplashOnce);

        shadowOf(splash("p1")).callOnActivityResult(10086, 2, null);
        assertTrue(YolooGamingSDKBridge.getInstance().jumpSplashOnce);
    }

    @Test
    public void ageTipsOpenAndClose() {
        YolooSplashActivity splash = splash("p1");
        // The age icon adds a TipsView to the decor view, and its close button detaches it again.
        splash.findViewById(R.id.age_img).performClick();
        View tips = overlay(splash, TipsView.class);
        assertEquals("适龄提示", ((TextView) tips.findViewById(R.id.tv_tips_title)).getText().toString());
        assertEquals("本游戏适合12岁以上的玩家进入。", ((TextView) tips.findViewById(R.id.tv_tips_message)).getText().toString());
        tips.findViewById(R.id.btn_tips_close).performClick();
        assertNull(tips.getParent());
    }

    private void assertOpensPolicy(YolooSplashActivity splash, String type) {
        // Each call takes the next started intent from the shadow's queue, so calls must follow
        // the clicks one for one and in order.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(YolooPolicyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("activity_type"));
    }

    @Test
    public void policyButtonsOpenBothPolicies() {
        YolooSplashActivity splash = splash("p1");
        splash.findViewById(R.id.btn_provicy).performClick();
        // Type "1" is the privacy policy button and type "2" is the user agreement, matching the
        // overlay links below.
        assertOpensPolicy(splash, "1");
        splash.findViewById(R.id.btn_user_protocol).performClick();
        assertOpensPolicy(splash, "2");
    }

    @Test
    public void overlayLinksOpenBothPolicies() {
        YolooSplashActivity splash = splash("p1");
        TextView message = overlay(splash, YolooInfoView.class).findViewById(R.id.tv_info_message);
        Spanned text = (Spanned) message.getText();
        // Spans come back in text order, so the user-agreement link is first and opens type "2",
        // and the privacy link is second and opens type "1".
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(message);
        assertOpensPolicy(splash, "2");
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(message);
        assertOpensPolicy(splash, "1");
    }

    @Test
    public void overlayAgreeOnlyRemovesItExceptOnMimo() {
        YolooSplashActivity splash = splash("p1");
        View overlay = overlay(splash, YolooInfoView.class);
        // On the default business, agree only detaches the overlay; it neither finishes the screen
        // nor sets have-started.
        overlay.findViewById(R.id.btn_info_agree).performClick();
        assertNull(overlay.getParent());
        assertFalse(splash.isFinishing());
        assertFalse(LocalConfigManager.getInstance().isHaveStarted());
    }

    @Test
    public void overlayAgreeOnMimoRecordsStartAndEndsSplash() {
        basicConfig("mDefaultAdBusiness", "mimo");
        YolooSplashActivity splash = splash("p1");
        // On mimo, agree also records the first start and ends the splash with a single dismiss.
        overlay(splash, YolooInfoView.class).findViewById(R.id.btn_info_agree).performClick();
        assertTrue(LocalConfigManager.getInstance().isHaveStarted());
        assertTrue(splash.isFinishing());
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    public void overlayDisagreeExitsTheGame() {
        YolooSplashActivity splash = splash("p1");
        View overlay = overlay(splash, YolooInfoView.class);
        // The overlay hangs directly on the decor view. Disagree finishes the splash and also the
        // base class's game activity.
        assertSame(splash.getWindow().getDecorView(), overlay.getParent());
        overlay.findViewById(R.id.btn_info_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(game.isFinishing());
    }
}
