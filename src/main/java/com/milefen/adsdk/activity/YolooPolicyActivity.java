/*
 * Shows a full-screen policy page whose title and body depend on the "activity_type" intent extra,
 * with a back button that closes it. onCreate stores the extra and sets the title. It then builds
 * the body by loading a string resource and replacing placeholder phrases with the game name and,
 * when one is configured, the company name.
 */
package com.milefen.adsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvarel.common.PropertiesUtils;
import com.milefen.adsdk.R;
import com.milefen.adsdk.adapter.YolooAdapterManager;
import com.milefen.gaming.GameSDK;

public class YolooPolicyActivity extends Activity {

    /**
     * Holds the raw "activity_type" extra. "1" and "2" select the two known pages; null or any
     * other value falls back to the default policy text.
     */
    String activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yoloo_policy);

        ImageButton backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra leaves the layout's own title unchanged.
        activityType = getIntent().getStringExtra("activity_type");
        if (activityType != null) {
            if (activityType.equals("1")) {
                TextView titleView = findViewById(R.id.tv_policy_title);
                titleView.setText("隐私政策");
            } else if (activityType.equals("2")) {
                TextView titleView = findViewById(R.id.tv_policy_title);
                titleView.setText("用户协议");
            }
        }

        // Must run after activityType is assigned above, since the choice of body text reads that
        // field.
        updatePolicyContent();
    }

    private void updatePolicyContent() {
        String policyContent;
        String gameName = GameSDK.getAppName();
        String company = PropertiesUtils.getBasicConfigValueFromAssets("company_name");
        if (activityType != null) {
            if (activityType.equals("1")) {
                policyContent = getString(R.string.policy_new_txt);
                // The contact section is appended for every ad mediation except MIMO. This call
                // also creates the ad manager singleton if no earlier code did.
                if (YolooAdapterManager.getInstance(this).currentAdType() != YolooAdapterManager.YolooAdType.MIMO) {
                    policyContent += getString(R.string.policy_connect_us);
                }
                policyContent = policyContent.replaceAll("我们游戏", gameName);
                // Without a company_name entry in the bundled config, the company placeholder
                // stays in the text as written.
                if (company != null) {
                    policyContent = policyContent.replaceAll("我们公司", company);
                }
            } else if (activityType.equals("2")) {
                policyContent = getString(R.string.user_protocol_txt);
                policyContent = policyContent.replaceAll("我们游戏", gameName);
                if (company != null) {
                    policyContent = policyContent.replaceAll("我们公司", company);
                }
            } else {
                // The default text uses a different placeholder phrase from the other two pages
                // and gets no company substitution.
                policyContent = getString(R.string.policy_txt);
                policyContent = policyContent.replaceAll("本游戏", gameName);
            }
        } else {
            policyContent = getString(R.string.policy_txt);
            policyContent = policyContent.replaceAll("本游戏", gameName);
        }
        TextView contentView = findViewById(R.id.tv_policy_txt);
        contentView.setText(policyContent);
    }
}
