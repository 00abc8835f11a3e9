package com.galvarel.promotion.web;

/**
 * Addresses of the promotion server's config and pages. All of them stand on one base address,
 * set by the "promotion.server" system property.
 */
public class PromotionUrls {
    public static String baseUrl = System.getProperty("promotion.server", "http://localhost:18765");
    public static String configUrl = baseUrl + "/config.json";
    public static String overlayUrl = baseUrl + "/overlay.html";
    public static String promotionUrl = baseUrl + "/promotion.html";
    public static String iconSlot = baseUrl + "/icon.html";
    public static String videoSlot = baseUrl + "/video.html";
}
