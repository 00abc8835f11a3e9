/*
 * Opens the policy screen with an activity_type extra and checks the title and body text shown.
 * "1" gives the privacy policy, "2" the user agreement, and any other value or none a default
 * text. The game and company names in the texts come from the game's basic config.
 */
package com.milefen.adsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.galvarel.common.PropertiesUtils;
import com.milefen.adsdk.GameTestBase;
import com.milefen.adsdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YolooPolicyActivityTest extends GameTestBase {

    /**
     * Each call builds a new activity, so basic config changes made before it are the ones read.
     */
    private YolooPolicyActivity policy(String type) {
        Intent intent = new Intent(game, YolooPolicyActivity.class).putExtra("activity_type", type);
        return Robolectric.buildActivity(YolooPolicyActivity.class, intent).setup().get();
    }

    private static String text(YolooPolicyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void privacyPolicyFillsNamesAndContact() {
        YolooPolicyActivity activity = policy("1");
        assertEquals("隐私政策", text(activity, R.id.tv_policy_title));
        assertEquals("隐私政策：示例游戏由示例游戏公司提供。示例游戏公司只在提供服务所需的范围内使用您的个人信息。"
                + "如对本政策有任何疑问，请联系示例游戏公司。", text(activity, R.id.tv_policy_txt));
    }

    @Test
    public void privacyPolicyOnMimoHasNoContactAndKeepsMissingCompany() {
        // With this ad business value the contact sentence is left out. Removing company_name
        // makes the text use a generic wording for the company.
        basicConfig("mDefaultAdBusiness", "mimo");
        PropertiesUtils.basicConfig.remove("company_name");
        assertEquals("隐私政策：示例游戏由我们公司提供。我们公司只在提供服务所需的范围内使用您的个人信息。",
                text(policy("1"), R.id.tv_policy_txt));
    }

    @Test
    public void userAgreementFillsNames() {
        YolooPolicyActivity activity = policy("2");
        assertEquals("用户协议", text(activity, R.id.tv_policy_title));
        assertEquals("用户协议：使用示例游戏前，请阅读本协议。示例游戏的服务由示例游戏公司提供。", text(activity, R.id.tv_policy_txt));
    }

    @Test
    public void otherOrNoTypeShowsDefaultTextAndBackCloses() {
        // A missing extra and an unknown type both show the default text, and the back button
        // finishes the activity.
        for (String type : new String[]{null, "3"}) {
            YolooPolicyActivity activity = policy(type);
            assertEquals("示例游戏尊重并保护您的个人信息。示例游戏只在提供服务所需的范围内使用这些信息。", text(activity, R.id.tv_policy_txt));
            activity.findViewById(R.id.btn_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
