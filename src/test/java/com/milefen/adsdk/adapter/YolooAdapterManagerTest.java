/*
 * Checks how YolooAdapterManager picks the process's ad mediation and which adapter class it
 * builds for each ad format. Each case clears the manager and game adapter singletons, sets
 * mDefaultAdBusiness when given, and builds a new manager. The choice is read back through
 * currentAdType, the market flags and the mediation event sent to analytics.
 */
package com.milefen.adsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.galvarel.common.YolooGamingSDKBridge;
import com.milefen.adsdk.GameTestBase;
import com.milefen.adsdk.YolooAdError;
import com.milefen.adsdk.YolooSplashAdListener;
import com.milefen.adsdk.ovh.YolooGameAdapter;
import com.yoloo.topono.BannerTopAdSDK;
import com.yoloo.topono.InterstitialTopAdSDK;
import com.yoloo.topono.NativeInterstitialAdSDK;
import com.yoloo.topono.NativeTopAdSDK;
import com.yoloo.topono.RewardToponAdSDK;
import com.yoloo.topono.SplashToponAdSDK;

import org.junit.Test;

import java.util.Map;

public class YolooAdapterManagerTest extends GameTestBase {
    /**
     * Ignores every callback; it exists only because createSplashAdapter needs a listener.
     */
    private static final YolooSplashAdListener LISTENER = new YolooSplashAdListener() {
        public void onAdLoaded() {
        }

        public void onAdTick(long millisUntilFinished) {
        }

        public void onNoAdError(YolooAdError error) {
        }

        public void onAdShow(Map map) {
        }

        public void onAdClick() {
        }

        public void onAdDismiss() {
        }
    };

    /**
     * getInstance keeps the first manager it builds, even when later called with null, so both
     * singletons are cleared for a fresh choice. A null business leaves the config value unset to
     * test the default.
     */
    private YolooAdapterManager manager(String business) throws Exception {
        setStatic(YolooAdapterManager.class, "sManager", null);
        setStatic(YolooGameAdapter.class, "adapter", null);
        if (business != null) {
            basicConfig("mDefaultAdBusiness", business);
        }
        return YolooAdapterManager.getInstance(game);
    }

    private YolooSplashAdapter splash(YolooAdapterManager manager) {
        // Each splash adapter is built for placement p1 inside a frame layout that is never
        // attached.
        return manager.createSplashAdapter(game, new FrameLayout(game), "p1", LISTENER);
    }

    @Test
    public void defaultMediationIsToponAndBuildsEveryFormat() throws Exception {
        YolooAdapterManager manager = manager(null);
        // With no configured value the mediation is TOPON, and every format gets that mediation's
        // adapter, with banners of type 1.
        assertEquals(YolooAdapterManager.YolooAdType.TOPON, manager.currentAdType());
        assertEquals("mediation: topon", lastEvent());
        assertSame(manager, YolooAdapterManager.getInstance(null));

        assertTrue(manager.createRewardAdapter(game, "r") instanceof RewardToponAdSDK);
        assertTrue(manager.createInterstitialAdapter(game, "i") instanceof InterstitialTopAdSDK);
        assertTrue(splash(manager) instanceof SplashToponAdSDK);
        YolooBannerAdapter banner = manager.createBannerAdapter(game, "b");
        assertTrue(banner instanceof BannerTopAdSDK);
        assertEquals(1, banner.bannerType);
        assertTrue(manager.createNativeAdapter(game, "n") instanceof NativeTopAdSDK);
        assertTrue(manager.createNativeInterstitialAdapter(game, "ni") instanceof NativeInterstitialAdSDK);
        // The game adapter singleton stays the base YolooGameAdapter class, not a subclass.
        assertSame(YolooGameAdapter.class, YolooGameAdapter.getInstance().getClass());
    }

    @Test
    public void eachBasicConfigValuePicksItsMediationAndMarket() throws Exception {
        // An unrecognised value such as "xyz" falls back to OPENUNION, reported as msdk rather
        // than its config value. The two market flags differ per value.
        Object[][] cases = {
                // value, type, name reported, in market, in China market
                {"meta", YolooAdapterManager.YolooAdType.META, "meta", false, false},
                {"mimo", YolooAdapterManager.YolooAdType.MIMO, "mimo", true, true},
                {"max", YolooAdapterManager.YolooAdType.MAX, "max", true, false},
                {"huawei", YolooAdapterManager.YolooAdType.HUAWEI, "huawei", true, true},
                {"xyz", YolooAdapterManager.YolooAdType.OPENUNION, "msdk", false, false},
        };
        for (Object[] c : cases) {
            YolooAdapterManager manager = manager((String) c[0]);
            String value = (String) c[0];
            // The config value is the assertion message, so a failure names its case.
            assertEquals(value, c[1], manager.currentAdType());
            assertEquals("mediation: " + c[2], lastEvent());
            assertEquals(value, c[3], manager.isInMarket());
            assertEquals(value, c[4], manager.isInChinaMarket());
        }
    }

    @Test
    public void anythinkSectionFromAbTestOrCloudConfigPicksTopon() throws Exception {
        // An A/B test ad_config map with an anythink section overrides the basic config value and
        // selects TOPON, and the section is kept as the ad config's anythink.
        Map<String, Object> adConfig = Map.of("anythink", Map.of("app_id", "a1"));
        YolooGamingSDKBridge.getInstance().getAbTest().put("ad_config", adConfig);
        YolooAdapterManager manager = manager("xyz");
        assertEquals(YolooAdapterManager.YolooAdType.TOPON, manager.currentAdType());
        assertEquals(Map.of("app_id", "a1"), manager.getAdConfig().anythink);

        // An A/B test value that is not a map is skipped, and the cloud config's ad_config is used
        // instead.
        YolooGamingSDKBridge.getInstance().getAbTest().put("ad_config", "not a map");
        YolooGamingSDKBridge.getInstance().cloudConfig.put("ad_config", adConfig);
        assertEquals(YolooAdapterManager.YolooAdType.TOPON, manager("xyz").currentAdType());

        // With neither source holding the section, anythink is null and the basic config value
        // decides again.
        YolooGamingSDKBridge.getInstance().cloudConfig.clear();
        manager = manager("xyz");
        assertNull(manager.getAdConfig().anythink);
        assertEquals(YolooAdapterManager.YolooAdType.OPENUNION, manager.currentAdType());
    }

    @Test
    public void missingAdaptersFallBackOrGiveNull() throws Exception {
        // For OPENUNION the reward, interstitial and splash formats fall back to the TOPON
        // adapters, while banner and native give null.
        YolooAdapterManager openUnion = manager("xyz");
        assertTrue(openUnion.createRewardAdapter(game, "r") instanceof RewardToponAdSDK);
        assertTrue(openUnion.createInterstitialAdapter(game, "i") instanceof InterstitialTopAdSDK);
        assertTrue(splash(openUnion) instanceof SplashToponAdSDK);
        assertNull(openUnion.createBannerAdapter(game, "b"));
        assertNull(openUnion.createNativeAdapter(game, "n"));

        // This value falls back for reward and banner but builds no splash adapter, which
        // YolooSplashAd.show then skips.
        YolooAdapterManager huawei = manager("huawei");
        assertTrue(huawei.createRewardAdapter(game, "r") instanceof RewardToponAdSDK);
        assertTrue(huawei.createBannerAdapter(game, "b") instanceof BannerTopAdSDK);
        assertNull(splash(huawei));
        assertSame(YolooGameAdapter.class, YolooGameAdapter.getInstance().getClass());

        // This value builds no adapter for any format checked here.
        YolooAdapterManager meta = manager("meta");
        assertNull(meta.createRewardAdapter(game, "r"));
        assertNull(meta.createInterstitialAdapter(game, "i"));
        assertNull(splash(meta));
        assertNull(meta.createBannerAdapter(game, "b"));
        assertNull(meta.createNativeInterstitialAdapter(game, "ni"));

        // Choosing this value also leaves the game adapter as the base class.
        manager("mimo");
        assertSame(YolooGameAdapter.class, YolooGameAdapter.getInstance().getClass());
    }
}
