/*
 * Runs the launch screen, which either asks for privacy consent or shows a splash ad, and then
 * finishes itself. onCreate picks the path. On a first launch, with close_policy not "true" and
 * not an overseas build, it overlays YolooInfoView. Otherwise it marks the app started and
 * finishes, or creates a YolooSplashAd and, when a placement id is given, sets a timeout. Ad
 * callbacks, the start button and activity results all lead to onAdDismiss, which notifies the
 * static listener and finishes once.
 */
package com.milefen.adsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvarel.common.PropertiesUtils;
import com.galvarel.common.YolooGamingSDKBridge;
import com.milefen.adsdk.R;
import com.milefen.adsdk.YolooAdError;
import com.milefen.adsdk.YolooSplashAd;
import com.milefen.adsdk.YolooSplashAdListener;
import com.milefen.adsdk.activity.YolooPolicyActivity;
import com.milefen.adsdk.adapter.YolooAdapterManager;
import com.milefen.adsdk.view.TipsView;
import com.milefen.adsdk.view.YolooInfoView;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.YolooConfig;
import com.milefen.gaming.YolooEvents;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.util.Map;

public class YolooSplashActivity extends Activity implements YolooSplashAdListener {

    private static final String TAG = "YolooSDK";
    static Logger slogger = new Logger(TAG);
    private YolooSplashAd splashAd;

    /**
     * Set by onAdShow or onAdDismiss; the timeout checks it so that it does not dismiss a splash
     * that is already showing or already closed.
     */
    private boolean haveResult = false;
    private boolean dismissed;

    /**
     * Static reference set in onCreate and passed to YolooSplashAd as its activity.
     */
    private static YolooSplashActivity instance;

    public interface SplashActivityListener {
        public void onActivityDismiss();

        public void onActivityNoAdError(YolooAdError yolooAdError);

        public void onActivityShowAd();
    }

    /**
     * Must be set through setListener before any ad callback or dismiss, because onAdLoaded,
     * onNoAdError and onAdDismiss call it directly.
     */
    private static SplashActivityListener mListener;

    public static void setListener(SplashActivityListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoloo_splash);
        instance = this;
        FrameLayout adContainer = findViewById(R.id.splash_ad_contain);
        String placeid = getIntent().getStringExtra("splash_placement_id");

        slogger.infoLog("splash placementid: " + placeid);
        String close_policy = PropertiesUtils.getBasicConfigValueFromAssets("close_policy");
        FrameLayout layout_provicy_bg = findViewById(R.id.layout_provicy_bg);
        YolooAdapterManager.YolooAdType adType = YolooAdapterManager.getInstance(this).currentAdType();
        // The consent overlay is shown only when all three hold: not yet started, the close_policy
        // asset value is missing or not "true", and not an overseas build.
        if (!LocalConfigManager.getInstance().isHaveStarted()
                && (null == close_policy || !close_policy.equals("true"))
                && !GameSDK.isOverSeaApk()) {
            YolooInfoView infoView = new YolooInfoView(this);
            infoView.show();
        } else {
            layout_provicy_bg.setVisibility(View.INVISIBLE);
            // On the first launch with the consent prompt turned off, the started flag is set here
            // and the screen closes at once without loading an ad.
            if (!LocalConfigManager.getInstance().isHaveStarted()) {
                LocalConfigManager.getInstance().setHaveStarted(true);
                onAdDismiss();
            } else {
                // HUAWEI shows the ad even without a placement id, and no timeout is set for it.
                if (adType == YolooAdapterManager.YolooAdType.HUAWEI) {
                    splashAd = new YolooSplashAd(YolooSplashActivity.instance, adContainer, placeid, this);
                    splashAd.show();
                } else if (placeid != null && placeid.length() > 0) {
                    splashAd = new YolooSplashAd(YolooSplashActivity.instance, adContainer, placeid, this);

                    // Types other than MIMO wait for onAdLoaded to call show.
                    if (adType == YolooAdapterManager.YolooAdType.MIMO)
                        splashAd.show();
                    slogger.infoLog("create splashAd: " + splashAd);
                    // yl_splash_time is in seconds and defaults to 15, giving a postDelayed delay
                    // of 15 × 1000 = 15000 ms.
                    final int delayTime = YolooConfig.getInt("yl_splash_time", 15);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fires only if neither onAdShow nor onAdDismiss has run. Otherwise a
                            // slow or silent ad would leave the screen stuck.
                            if (!haveResult) {
                                slogger.infoLog("after" + delayTime + "s dismiss splashAd ");
                                onAdDismiss();
                            }
                        }
                    }, delayTime * 1000);

                } else {
                    slogger.infoLog("dismiss splashAd");
                    onAdDismiss();
                }
            }
        }
        TextView gameTipsView = findViewById(R.id.yl_game_tips);
        ImageView age_img = findViewById(R.id.age_img);
        age_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slogger.infoLog("click age");
                TipsView tipsView = new TipsView(YolooSplashActivity.this, "适龄提示", PropertiesUtils.getBasicConfigValueFromAssets("age_tips"));
                tipsView.show();
            }
        });
        final ImageButton checkboxIB = findViewById(R.id.yl_imgbtn_checkbox);
        checkboxIB.setSelected(true);
        // For MIMO and HUAWEI the agreement checkbox starts unticked, so the user has to tick it
        // before the start button will proceed. The tips text is also reworded.
        if (adType == YolooAdapterManager.YolooAdType.MIMO || adType == YolooAdapterManager.YolooAdType.HUAWEI) {
            checkboxIB.setSelected(false);
            checkboxIB.setImageDrawable(getResources().getDrawable(R.drawable.yl_kongbai));
            gameTipsView.setText(gameTipsView.getText().toString().replace("游戏健康", "健康游戏"));
        }
        checkboxIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slogger.infoLog("clicked");
                checkboxIB.setSelected(!checkboxIB.isSelected());
                if (checkboxIB.isSelected()) {
                    checkboxIB.setImageDrawable(getResources().getDrawable(R.drawable.yl_duigou));
                } else {
                    checkboxIB.setImageDrawable(getResources().getDrawable(R.drawable.yl_kongbai));
                }
            }
        });
        Button btn = findViewById(R.id.imgbtn_start);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the started flag means the next launch skips the consent overlay and
                // goes down the ad path.
                if (checkboxIB.isSelected()) {
                    LocalConfigManager.getInstance().setHaveStarted(true);
                    onAdDismiss();
                } else {
                    Toast.makeText(YolooSplashActivity.this, "继续游戏前请先同意隐私政策", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btn_provicy = findViewById(R.id.btn_provicy);
        btn_provicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YolooSplashActivity.this, YolooPolicyActivity.class);
                // "1" is the same value YolooInfoView uses for its 《隐私政策》 link, and "2" matches
                // its 《用户协议》 link.
                intent.putExtra("activity_type", "1");
                startActivity(intent);
            }
        });

        Button btn_user_protocol = findViewById(R.id.btn_user_protocol);
        btn_user_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YolooSplashActivity.this, YolooPolicyActivity.class);
                intent.putExtra("activity_type", "2");
                startActivity(intent);
            }
        });

        TextView tv_author = findViewById(R.id.tv_author);
        String company = PropertiesUtils.getBasicConfigValueFromAssets("company_name");
        String company_name = "";
        // A missing config key leaves its part empty. If both keys are missing, the label is
        // blank.
        if (null != company) {
            company_name = "著作权人：" + company;
        }
        String author_id = PropertiesUtils.getBasicConfigValueFromAssets("author_id");
        String author_name = "";
        if (null != author_id) {
            author_name = "  软著登记号：" + author_id;
        }
        tv_author.setText(company_name + author_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 10086 with a result code of at least 1. Every such result
        // clears adIsShown and dismisses; a result of 2 also sets jumpSplashOnce.
        if (requestCode == 10086 && resultCode >= 1) {
            YolooGamingSDKBridge.adIsShown = false;
            onAdDismiss();
            if (resultCode == 2) {
                YolooGamingSDKBridge.getInstance().jumpSplashOnce = true;
            }
        }
    }

    @Override
    public void onAdLoaded() {
        // Shows the ad for the types that did not already call show in onCreate. It also tells the
        // listener that an ad is on screen.
        splashAd.show();
        mListener.onActivityShowAd();
        slogger.infoLog("onsplashLoaded: ");
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
    }

    @Override
    public void onNoAdError(YolooAdError yolooAdError) {
        // Error code "2005" is ignored: the listener is not told and the screen stays open, so the
        // timeout or a later callback has to close it.
        if (!yolooAdError.getCode().equals("2005")) {
            mListener.onActivityNoAdError(yolooAdError);
            slogger.infoLog("onsplasherror: " + yolooAdError);
            onAdDismiss();
        }
    }

    @Override
    public void onAdShow(Map map) {
        slogger.infoLog("onAdShow: ");
        haveResult = true;
        YolooEvents.onSplashAdImpression(map);
    }

    @Override
    public void onAdClick() {
        YolooEvents.onSplashAdClicked();
    }

    @Override
    public void onAdDismiss() {
        // The listener is notified on every call, repeats included. Only finish is guarded, so the
        // activity finishes exactly once.
        mListener.onActivityDismiss();
        if (!dismissed) {
            finish();
            dismissed = true;
            haveResult = true;
        }
    }
}
