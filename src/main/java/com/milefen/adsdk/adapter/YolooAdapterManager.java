/*
 * Chooses one ad mediation for the whole app and builds ad adapters for it by reflection. The
 * first getInstance call constructs the shared instance: it reads the ad config from the A/B test
 * data or the cloud config, and the mediation choice from the bundled basic config, after which
 * the type never changes. Each create method maps that type to one or two adapter class names, and
 * the matching tryCreate helper loads and constructs the class. A caller gets null whenever the
 * type has no branch or no listed class can be built.
 */
package com.milefen.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.galvarel.common.PropertiesUtils;
import com.galvarel.common.YolooGamingSDKBridge;
import com.milefen.adsdk.YolooSplashAdListener;
import com.milefen.gaming.YolooEvents;
import com.milefen.gaming.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class YolooAdapterManager {

    private static Logger sLogger = new Logger("YolooSDK");

    public enum YolooAdType {
        TOPON,
        OPENUNION,
        META,
        MIMO,
        MAX,
        HUAWEI,
    }

    private static YolooAdapterManager sManager;

    /**
     * Set once in the constructor, every branch of which assigns it; all create methods and market
     * checks switch on it.
     */
    private final YolooAdType adType;

    private YolooAdConfig adConfig;

    /**
     * Creates the single instance lazily on the first call. Later calls return that same instance
     * whatever context is passed, so the ad config and type are read only once.
     */
    public static YolooAdapterManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new YolooAdapterManager(context);
        }
        return sManager;
    }

    private YolooAdapterManager(Context context) {
        Map config = null;
        // An "ad_config" entry in the A/B test map wins only when it is itself a map. A missing or
        // non-map entry falls back to the cloud config, with an empty HashMap as the default.
        Map abTest = YolooGamingSDKBridge.getInstance().getAbTest();
        if (abTest.containsKey("ad_config")) {
            if (abTest.get("ad_config") instanceof Map) {
                config = (Map) abTest.get("ad_config");
            }
        }
        if (config == null) {
            config = YolooGamingSDKBridge.getInstance().getCloudMapConfig("ad_config", new HashMap());
        }
        adConfig = new YolooAdConfig(config);

        // Pick the ad mediation from the bundled basic config
        String biz = PropertiesUtils.getBasicConfigValueFromAssets("mDefaultAdBusiness");
        // Stays "huawei" for the HUAWEI branch, which does not set it.
        String mediationName = "huawei";
        if (biz != null) {
            if (biz.equals("meta")) {
                adType = YolooAdType.META;
                mediationName = "meta";
            } else if (biz.equals("mimo")) {
                adType = YolooAdType.MIMO;
                mediationName = "mimo";
            } else if (biz.equals("max")) {
                adType = YolooAdType.MAX;
                mediationName = "max";
            } else if (biz.equals("huawei")) {
                adType = YolooAdType.HUAWEI;
            } else {
                // Any other non-null value picks TOPON when the ad config has an anythink section
                // and OPENUNION otherwise. For example, "abc" with anythink null gives OPENUNION
                // and the reported name "msdk".
                adType = adConfig.anythink == null ? YolooAdType.OPENUNION : YolooAdType.TOPON;
                mediationName = adType == YolooAdType.TOPON ? "topon" : "msdk";
            }
        } else {
            // With no mDefaultAdBusiness entry at all, the type is TOPON regardless of the
            // anythink section.
            adType = YolooAdType.TOPON;
            mediationName = "topon";
        }

        // Reports the chosen mediation name to the event system once, when the instance is built.
        YolooEvents.setMediationName(mediationName);
    }

    public YolooAdType currentAdType() {
        return adType;
    }

    /**
     * MIMO, HUAWEI and MAX count as market builds; TOPON, OPENUNION and META do not.
     */
    public boolean isInMarket() {
        return adType == YolooAdType.MIMO
                || adType == YolooAdType.HUAWEI
                || adType == YolooAdType.MAX;
    }

    /**
     * Same as isInMarket but without MAX.
     */
    public boolean isInChinaMarket() {
        return adType == YolooAdType.MIMO || adType == YolooAdType.HUAWEI;
    }

    public YolooAdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * TOPON and HUAWEI try the TopOn reward adapter first and fall back to the OpenUnion one,
     * while OPENUNION tries them in the reverse order. META, MIMO and MAX each have a single class
     * with no fallback. The fallback runs only when the first attempt returns null, for example
     * because its class is not on the classpath.
     */
    public YolooRewardAdAdapter createRewardAdapter(Context context, String adId) {
        YolooRewardAdAdapter adObj = null;
        if (currentAdType() == YolooAdType.TOPON
                || currentAdType() == YolooAdType.HUAWEI) {
            adObj = tryCreateRewardObj("com.yoloo.topono.RewardToponAdSDK", context, adId);
            if (adObj == null) {
                adObj = tryCreateRewardObj("com.yoloo.openunionadapter.RewardOpenUnionSDK", context, adId);
            }
        } else if (currentAdType() == YolooAdType.OPENUNION) {
            adObj = tryCreateRewardObj("com.yoloo.openunionadapter.RewardOpenUnionSDK", context, adId);
            if (adObj == null) {
                adObj = tryCreateRewardObj("com.yoloo.topono.RewardToponAdSDK", context, adId);
            }
        } else if (currentAdType() == YolooAdType.META) {
            adObj = tryCreateRewardObj("com.yoloo.metaadapter.RewardMetaSDK", context, adId);
        } else if (currentAdType() == YolooAdType.MIMO) {
            adObj = tryCreateRewardObj("com.yoloo.mimoadapter.RewardMimoSDK", context, adId);
        } else if (currentAdType() == YolooAdType.MAX) {
            adObj = tryCreateRewardObj("com.yoloo.maxadapter.RewardMaxSDK", context, adId);
        }

        return adObj;
    }

    /**
     * Looks up the class by name and calls its public (Context, String) constructor. Any Exception
     * is logged and turned into a null return, including ClassNotFoundException,
     * NoSuchMethodException, a wrapped constructor exception or a ClassCastException. Errors such
     * as linkage errors are not caught and propagate.
     */
    private YolooRewardAdAdapter tryCreateRewardObj(String objClass, Context context, String adId) {
        YolooRewardAdAdapter obj = null;
        try {
            obj = (YolooRewardAdAdapter) Class.forName(objClass)
                    .getConstructor(new Class[]{Context.class, String.class})
                    .newInstance(context, adId);
        } catch (Exception e) {
            Log.i("YolooSDK::", "tryCreateRewardObj: " + e);
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Same routing and fallback order as createRewardAdapter, using the interstitial adapter
     * classes.
     */
    public YolooInterstitialAdAdapter createInterstitialAdapter(Context context, String adId) {
        YolooInterstitialAdAdapter adObj = null;
        if (currentAdType() == YolooAdType.TOPON
                || currentAdType() == YolooAdType.HUAWEI) {
            adObj = tryCreateInterObj("com.yoloo.topono.InterstitialTopAdSDK", context, adId);
            if (adObj == null) {
                adObj = tryCreateInterObj("com.yoloo.openunionadapter.InterstitialOpenUnionSDK", context, adId);
            }
        } else if (currentAdType() == YolooAdType.OPENUNION) {
            adObj = tryCreateInterObj("com.yoloo.openunionadapter.InterstitialOpenUnionSDK", context, adId);
            if (adObj == null) {
                adObj = tryCreateInterObj("com.yoloo.topono.InterstitialTopAdSDK", context, adId);
            }
        } else if (currentAdType() == YolooAdType.META) {
            adObj = tryCreateInterObj("com.yoloo.metaadapter.InterstitialMetaSDK", context, adId);
        } else if (currentAdType() == YolooAdType.MIMO) {
            adObj = tryCreateInterObj("com.yoloo.mimoadapter.InterstitialMimoSDK", context, adId);
        } else if (currentAdType() == YolooAdType.MAX) {
            adObj = tryCreateInterObj("com.yoloo.maxadapter.InterstitialMaxSDK", context, adId);
        }

        return adObj;
    }

    /**
     * Like tryCreateRewardObj but only prints the stack trace, with no log line.
     */
    private YolooInterstitialAdAdapter tryCreateInterObj(String objClass, Context context, String adId) {
        YolooInterstitialAdAdapter obj = null;
        try {
            obj = (YolooInterstitialAdAdapter) Class.forName(objClass)
                    .getConstructor(new Class[]{Context.class, String.class})
                    .newInstance(context, adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Unlike the other create methods, HUAWEI gets its own splash class here instead of sharing
     * the TopOn branch. META and MAX have no branch, so they always get null.
     */
    public YolooSplashAdapter createSplashAdapter(Activity activity, ViewGroup container,
                                                  String adId, YolooSplashAdListener listener) {
        YolooSplashAdapter adObj = null;
        if (currentAdType() == YolooAdType.TOPON) {
            adObj = tryCreateSplashObj("com.yoloo.topono.SplashToponAdSDK", activity, container,
                    adId, listener);
            if (adObj == null) {
                adObj = tryCreateSplashObj("com.yoloo.openunionadapter.SplashOpenUnionSDK",
                        activity, container, adId, listener);
            }
        } else if (currentAdType() == YolooAdType.OPENUNION) {
            adObj = tryCreateSplashObj("com.yoloo.openunionadapter.SplashOpenUnionSDK", activity,
                    container, adId, listener);
            if (adObj == null) {
                adObj = tryCreateSplashObj("com.yoloo.topono.SplashToponAdSDK", activity,
                        container, adId, listener);
            }
        } else if (currentAdType() == YolooAdType.MIMO) {
            adObj = tryCreateSplashObj("com.yoloo.mimoadapter.SplashMimoSDK", activity, container,
                    adId, listener);
        } else if (currentAdType() == YolooAdType.HUAWEI) {
            adObj = tryCreateSplashObj("com.milefen.huaweiadapter.SplashHuaweiSDK", activity,
                    container, adId, listener);
        }
        return adObj;
    }

    /**
     * Requires a public constructor taking exactly (Activity, ViewGroup, String,
     * YolooSplashAdListener); any other signature ends in a caught exception and a null return.
     */
    private YolooSplashAdapter tryCreateSplashObj(String objClass, Activity activity,
                                                  ViewGroup container, String adId,
                                                  YolooSplashAdListener listener) {
        YolooSplashAdapter obj = null;
        try {
            obj = (YolooSplashAdapter) Class.forName(objClass)
                    .getConstructor(new Class[]{Activity.class, ViewGroup.class, String.class,
                            YolooSplashAdListener.class})
                    .newInstance(activity, container, adId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public YolooBannerAdapter createBannerAdapter(Activity activity, String adId) {
        sLogger.infoLog("adtype: " + currentAdType());
        YolooBannerAdapter adObj = null;
        // TOPON and HUAWEI share this first branch, so a HUAWEI build gets the TopOn banner class.
        if (currentAdType() == YolooAdType.TOPON
                || currentAdType() == YolooAdType.HUAWEI) {
            adObj = tryCreateBannerObj("com.yoloo.topono.BannerTopAdSDK", activity, adId);
            // bannerType is set to 1 only for the TopOn banner and the MIMO native banner. The
            // null check skips it when construction failed.
            if (adObj != null) {
                adObj.bannerType = 1;
            }
        } else if (currentAdType() == YolooAdType.META) {
            adObj = tryCreateBannerObj("com.yoloo.metaadapter.BannerMetaSDK", activity, adId);
        } else if (currentAdType() == YolooAdType.MIMO) {
            adObj = tryCreateBannerObj("com.yoloo.mimoadapter.NativeBannerMimoSDK", activity, adId);
            if (adObj != null) {
                adObj.bannerType = 1;
            }
        } else if (currentAdType() == YolooAdType.MAX) {
            adObj = tryCreateBannerObj("com.yoloo.maxadapter.BannerMaxSDK", activity, adId);
        } else if (currentAdType() == YolooAdType.HUAWEI) {
            adObj = tryCreateBannerObj("com.milefen.huaweiadapter.BannerHuaweiSDK", activity, adId);
        }
        return adObj;
    }

    /**
     * Looks up the (Context, String) constructor and passes the activity as the Context; failures
     * are logged through sLogger and return null.
     */
    private YolooBannerAdapter tryCreateBannerObj(String objClass, Activity activity, String adId) {
        YolooBannerAdapter obj = null;
        try {
            obj = (YolooBannerAdapter) Class.forName(objClass)
                    .getConstructor(new Class[]{Context.class, String.class})
                    .newInstance(activity, adId);

        } catch (Exception e) {
            sLogger.infoLog(e.toString());
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Native ads exist only for TOPON and HUAWEI, which share the TopOn class, and for MIMO; every
     * other type returns null.
     */
    public YolooNativeAdapter createNativeAdapter(Activity activity, String adId) {
        YolooNativeAdapter adObj = null;
        if (currentAdType() == YolooAdType.TOPON
                || currentAdType() == YolooAdType.HUAWEI) {
            adObj = tryCreateNativeObj("com.yoloo.topono.NativeTopAdSDK", activity, adId);
        } else if (currentAdType() == YolooAdType.MIMO) {
            adObj = tryCreateNativeObj("com.yoloo.mimoadapter.NativeMimoSDK", activity, adId);
        }
        return adObj;
    }

    /**
     * Builds through the (Context, String) constructor with the activity as the context; any
     * Exception prints a stack trace and returns null.
     */
    private YolooNativeAdapter tryCreateNativeObj(String objClass, Activity activity, String adId) {
        YolooNativeAdapter obj = null;
        try {
            obj = (YolooNativeAdapter) Class.forName(objClass)
                    .getConstructor(new Class[]{Context.class, String.class}).newInstance(activity, adId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds through tryCreateNativeObj, so it returns null on failure in the same way. OPENUNION
     * and MAX have no branch and return null.
     */
    public YolooNativeAdapter createNativeInterstitialAdapter(Activity activity, String adId) {
        YolooNativeAdapter adObj = null;
        if (currentAdType() == YolooAdType.TOPON
                || currentAdType() == YolooAdType.HUAWEI) {
            adObj = tryCreateNativeObj("com.yoloo.topono.NativeInterstitialAdSDK", activity, adId);
        } else if (currentAdType() == YolooAdType.META) {
            adObj = tryCreateNativeObj("com.yoloo.metaadapter.ImageMetaSDK", activity, adId);
        } else if (currentAdType() == YolooAdType.MIMO) {
            adObj = tryCreateNativeObj("com.yoloo.mimoadapter.NativeImageMimoSDK", activity, adId);
        }
        return adObj;
    }

    /**
     * Behaves the same as tryCreateNativeObj.
     */
    private YolooNativeAdapter tryCreateNativeInterstitialObj(String objClass, Activity activity, String adId) {
        YolooNativeAdapter obj = null;
        try {
            obj = (YolooNativeAdapter) Class.forName(objClass)
                    .getConstructor(new Class[]{Context.class, String.class}).newInstance(activity, adId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
