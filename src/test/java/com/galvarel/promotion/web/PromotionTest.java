/*
 * Tests the promotion feature under Robolectric against a local promotion server. Each test resets
 * PromotionManager's static state and calls the YolooPromotion entry points on the game activity.
 * It then drives the main looper until the background config probe and the web views it causes
 * appear. Assertions read loaded urls, layout params and evaluated JavaScript from the web view
 * shadows. Page events are injected by calling the bridge registered under GalvaRelInterface
 * directly.
 */
package com.galvarel.promotion.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvarel.promotion.server.PromotionServer;
import com.galvarel.sdk.promotion.YolooPromotion;
import com.milefen.adsdk.GameTestBase;
import com.milefen.gaming.YolooConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class PromotionTest extends GameTestBase {
    /**
     * Every page url ends with this query parameter: t holding the base64 of a JSON object whose
     * game id and key are both key1, the key the tests pass to initWithKey.
     */
    private static final String TOKEN = "t=" + ViewUtils.base64Encode("{\"gameId\":\"key1\",\"gameKey\":\"key1\"}");

    @Before
    public void resetPromotion() throws Exception {
        // PromotionManager's statics outlive a test, so each one a test reads is put back here.
        // Left over, an earlier web view or a network type other than "none" would make the waits
        // succeed at once.
        PromotionServer.start();
        PromotionManager.config = null;
        PromotionManager.webView = null;
        PromotionManager.overlayView = null;
        PromotionManager.iconView.webView = null;
        PromotionManager.videoView.webView = null;
        PromotionManager.iconLayout = new PromotionGeometry();
        PromotionManager.videoLayout = new PromotionGeometry();
        PromotionManager.configCache.networkType = "none";
        PromotionManager.configCache.latencyMs = 0;
        // Some tests point configUrl at a dead or slow server, so the default is restored.
        PromotionUrls.configUrl = PromotionUrls.baseUrl + "/config.json";
    }

    private List<WebView> webViewsOnWindow() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        List<WebView> views = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof WebView) {
                views.add((WebView) decor.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * This is the object the page's JavaScript calls; tests cast it and call onEvent as the page
     * would.
     */
    private static Object page(WebView webView) {
        return shadowOf(webView).getJavascriptInterface("GalvaRelInterface");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The probe's end is seen when the network type leaves the "none" set in resetPromotion.
     * waitFor stops silently after about 5 seconds, so each test asserts the probe's result
     * afterwards.
     */
    private void waitForProbe() throws InterruptedException {
        waitFor(() -> !"none".equals(PromotionManager.configCache.networkType));
    }

    /**
     * The null second argument opens the page from code. The helper waits for PromotionManager to
     * hold the page's web view and returns that page's bridge.
     */
    private PromotionJsBridge openPromotionPage() throws InterruptedException {
        YolooPromotion.initWithKey(game, "key1");
        YolooPromotion.openPromotion(game, null);
        waitFor(() -> PromotionManager.webView != null);
        return (PromotionJsBridge) page(PromotionManager.webView);
    }

    @Test
    public void initWithKeyOpensOverlayWithTokenAndPageCloseRemovesIt() throws Exception {
        YolooPromotion.initWithKey(game, "key1");
        // initWithKey alone, once its probe finds the server quick, adds the overlay page as a web
        // view on the window.
        waitFor(() -> !webViewsOnWindow().isEmpty());

        WebView overlay = webViewsOnWindow().get(0);
        assertEquals(PromotionUrls.overlayUrl + "?" + TOKEN, shadowOf(overlay).getLastLoadedUrl());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ((CloseEventBridge) page(overlay)).onEvent("close", "");
        idle();
        // A close event from the page removes the overlay from the window and sets it GONE, as
        // OverlayListener.onClose does.
        assertNull(overlay.getParent());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void nullKeyDoesNothingAndOfflineOnlyStoresConfig() {
        YolooPromotion.initWithKey(game, null);
        assertNull(PromotionManager.config);

        // With no active network the key is still stored, but no probe runs. The network type
        // stays "none" and nothing is added.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        YolooPromotion.initWithKey(game, "key1");
        assertEquals("key1", PromotionManager.config.gameId);
        idle();
        assertEquals("none", PromotionManager.configCache.networkType);
        assertTrue(webViewsOnWindow().isEmpty());
    }

    @Test
    public void unreachableOrSlowServerShowsNothing() throws Exception {
        // Nothing listens on port 1, so ConfigFetcher's failure path reports Integer.MAX_VALUE as
        // the latency.
        PromotionUrls.configUrl = "http://localhost:1/config.json";
        YolooPromotion.initWithKey(game, "key1");
        waitForProbe();
        assertEquals(Integer.MAX_VALUE, PromotionManager.configCache.latencyMs);

        // This server answers after 600 ms with no body. The measured latency must reach 400 ms
        // and isFast must reject it. The key is stored, but no web view is shown.
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        slow.start();
        try {
            PromotionUrls.configUrl = "http://localhost:" + slow.getAddress().getPort() + "/config.json";
            // Reset so that waitForProbe waits for this second probe instead of seeing the first
            // one's result.
            PromotionManager.configCache.networkType = "none";
            YolooPromotion.initWithKey(game, "key1");
            waitForProbe();
        } finally {
            slow.stop(0);
        }
        assertTrue(PromotionManager.configCache.latencyMs >= 400);
        assertFalse(PromotionManager.configCache.isFast());
        assertTrue(webViewsOnWindow().isEmpty());
        assertEquals("key1", PromotionManager.config.gameKey);
    }

    @Test
    public void openPromotionOpensPageWithTriggerAndPageEventsAct() throws Exception {
        PromotionJsBridge bridge = openPromotionPage();
        WebView page = PromotionManager.webView;
        assertSame(game.getWindow().getDecorView(), page.getParent());
        assertEquals(PromotionUrls.promotionUrl + "?trigger=menu&" + TOKEN, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, new PromotionWebView().createWebView(game, null).getVisibility());
        assertTrue((page.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        WebViewClient client = shadowOf(page).getWebViewClient();
        // The client takes over both urls. An outside address starts an activity with it as data
        // while the page keeps its promotion url. A url on the promotion server is loaded into the
        // page itself.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(PromotionUrls.promotionUrl));
        assertTrue(client.shouldOverrideUrlLoading(page, PromotionUrls.iconSlot));
        assertEquals(PromotionUrls.iconSlot, shadowOf(page).getLastLoadedUrl());

        // A fullscreen event sizes the page to the display's full pixel width and height.
        bridge.onEvent("fullscreen", "");
        idle();
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, page.getLayoutParams().width);
        assertEquals(metrics.heightPixels, page.getLayoutParams().height);

        // A statistics event logs its eventId to analytics with the other fields as parameters,
        // read back from the YolooEvents log.
        bridge.onEvent("statistics", "{\"eventId\":\"promotion_download\",\"page\":\"promotion\"}");
        assertTrue(lastEvent().startsWith("promotion_download {page=promotion}"));
        // ab_test_value answers with the YolooConfig value for the key, or the given default when
        // the key has none.
        YolooConfig.values.put("promotion_style", "b");
        assertEquals("b", bridge.onEvent("ab_test_value", "{\"key\":\"promotion_style\",\"defaultValue\":\"a\"}"));
        assertEquals("a", bridge.onEvent("ab_test_value", "{\"key\":\"other\",\"defaultValue\":\"a\"}"));

        // Entry clicks reload the page. The video entry sets trigger=video_entry and q as the
        // base64 of its argument; the icon entry returns to trigger=menu. The reload lands later,
        // hence waitFor.
        bridge.onEvent("click_video_entry", "video");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("video_entry"));
        assertEquals(PromotionUrls.promotionUrl + "?trigger=video_entry&q=" + ViewUtils.base64Encode("video") + "&" + TOKEN,
                shadowOf(page).getLastLoadedUrl());
        bridge.onEvent("click_icon_entry", "");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("trigger=menu"));
        assertEquals(PromotionUrls.promotionUrl + "?trigger=menu&" + TOKEN, shadowOf(page).getLastLoadedUrl());

        bridge.onEvent("close", "");
        idle();
        assertNull(page.getParent());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void downloadFromPageSendsEventsBackToIt() throws Exception {
        PromotionJsBridge bridge = openPromotionPage();
        // The download url is on the local server. The loop waits up to about 5 seconds for a
        // GameSDK log line before draining the looper.
        bridge.onEvent("download", "{\"url\":\"" + PromotionUrls.baseUrl + "/game.apk\",\"title\":\"game\"}");
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("GameSDK").isEmpty(); i++) {
            Thread.sleep(10);
        }

        List<String> sent = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks run one at a time because each overwrites the shadow's last evaluated script. Each
        // new script is recorded, otherwise the progress event would be lost behind the
        // completion.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String js = shadowOf(PromotionManager.webView).getLastEvaluatedJavascript();
            if (js != null && !sent.contains(js)) {
                sent.add(js);
            }
        }
        // The expected order is start, one progress of 100 sent as base64 JSON, then complete;
        // start and complete pass the title as plain text.
        String progress = ViewUtils.base64Encode("{\"title\":\"game\",\"progress\":100}");
        assertEquals(List.of("javascript:onNativeEvent(\"download_start\",\"game\")",
                "javascript:onNativeEvent(\"download_progress\",\"" + progress + "\")",
                "javascript:onNativeEvent(\"download_complete\",\"game\")"), sent);
    }

    @Test
    public void showAndRemoveIconAndVideoEntries() throws Exception {
        // With plain coordinates the icon entry lands on the decor view with 10 and 20 as its left
        // and top margins.
        YolooPromotion.showEntry(game, YolooPromotion.ENTRY_ICON, 10, 20);
        waitFor(() -> PromotionManager.iconView.webView != null);
        WebView icon = PromotionManager.iconView.webView;
        assertSame(game.getWindow().getDecorView(), icon.getParent());
        assertEquals(PromotionUrls.iconSlot, shadowOf(icon).getLastLoadedUrl());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);

        YolooPromotion.showEntry(game, YolooPromotion.ENTRY_VIDEO, 30, 40);
        waitFor(() -> PromotionManager.videoView.webView != null);
        WebView video = PromotionManager.videoView.webView;
        idle();
        assertEquals(PromotionUrls.videoSlot, shadowOf(video).getLastLoadedUrl());
        assertEquals("javascript:onNativeEvent(\"show_video_entry\",\"\")", shadowOf(video).getLastEvaluatedJavascript());

        // removeEntry detaches the video entry and sends it remove_video_entry. The icon leaves on
        // its own close event and is also set GONE.
        YolooPromotion.removeEntry(game, YolooPromotion.ENTRY_VIDEO);
        idle();
        assertNull(video.getParent());
        assertEquals("javascript:onNativeEvent(\"remove_video_entry\",\"\")", shadowOf(video).getLastEvaluatedJavascript());
        ((PromotionJsBridge) page(icon)).onEvent("close", "");
        idle();
        assertNull(icon.getParent());
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void unknownEntryShowsAndRemovesNothing() throws Exception {
        // Only icon and video are entry types; waiting for the probe gives a late view time to
        // appear before the window is checked.
        YolooPromotion.showEntry(game, "banner", 0, 0);
        waitForProbe();
        YolooPromotion.removeEntry(game, "banner");
        idle();
        assertTrue(webViewsOnWindow().isEmpty());
    }

    @Test
    public void anchoredEntryIsPlacedBesideAnchorAndReplacedOnResize() throws Exception {
        // The entry goes left of an anchor at (100.9, 200) sized 50 x 40. Before the page reports
        // a size the entry counts as 0 wide, so left = 100 (fraction dropped) - 5 - 0 = 95, and
        // top stays at the anchor's 200.
        YolooPromotion.showEntry(game, YolooPromotion.ENTRY_ICON, new float[]{100.9f, 200, 50, 40},
                YolooPromotion.POSITION_LEFT, 0, 5, 0);
        waitFor(() -> PromotionManager.iconView.webView != null);
        WebView icon = PromotionManager.iconView.webView;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        assertEquals(95, params.leftMargin);
        assertEquals(200, params.topMargin);

        ((PromotionJsBridge) page(icon)).onEvent("resize", "{\"width\":30,\"height\":20}");
        idle();
        // After the page reports 30 x 20 the position is recomputed: 100 - 5 - 30 = 65.
        params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        assertEquals(30, params.width);
        assertEquals(20, params.height);
        assertEquals(65, params.leftMargin);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void geometryPlacesEachSideWithItsAlignment() {
        // anchor (100, 200) sized 50 x 40, entry sized 30 x 20, no margins
        int[][] cases = {
                // side, alignment, x, y
                {YolooPromotion.POSITION_LEFT, 0, 70, 200},
                {YolooPromotion.POSITION_RIGHT, YolooPromotion.ALIGN_CENTER_VERTICAL, 150, 210},
                {YolooPromotion.POSITION_RIGHT, YolooPromotion.ALIGN_BOTTOM, 150, 220},
                {YolooPromotion.POSITION_TOP, 0, 100, 180},
                {YolooPromotion.POSITION_TOP, YolooPromotion.ALIGN_CENTER_HORIZONTAL, 110, 180},
                {YolooPromotion.POSITION_BOTTOM, YolooPromotion.ALIGN_RIGHT, 120, 240},
        };
        // Left puts x at 100 - 30 = 70 and right at 100 + 50 = 150; top puts y at 200 - 20 = 180
        // and bottom at 200 + 40 = 240. Centering adds half the size difference, (40 - 20) / 2 =
        // 10. Bottom or right alignment adds the full difference, 20. Alignment 0 keeps the
        // anchor's top or left edge.
        for (int[] c : cases) {
            PromotionGeometry geometry = new PromotionGeometry();
            geometry.anchorX = 100;
            geometry.anchorY = 200;
            geometry.anchorWidth = 50;
            geometry.anchorHeight = 40;
            geometry.width = 30;
            geometry.height = 20;
            geometry.anchorPosition = c[0];
            geometry.alignment = c[1];
            int[] bounds = geometry.computePosition(game);
            assertEquals("side " + c[0] + " align " + c[1], c[2], bounds[0]);
            assertEquals("side " + c[0] + " align " + c[1], c[3], bounds[1]);
        }
    }
}
