/*
 * Overlays a consent panel on the splash activity's decor view and turns two titles in its message
 * into links. The constructor inflates the layout, wires the agree and disagree buttons, and makes
 * 《用户协议》 and 《隐私政策》 blue, non-underlined, clickable spans that open YolooPolicyActivity. show
 * attaches the panel. Agree removes the panel and, for MIMO only, also marks the app started and
 * dismisses the splash. Disagree finishes the activity and exits the game.
 */
package com.milefen.adsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvarel.common.GalvarelActivity;
import com.milefen.adsdk.R;
import com.milefen.adsdk.activity.YolooPolicyActivity;
import com.milefen.adsdk.adapter.YolooAdapterManager;
import com.milefen.adsdk.ui.YolooSplashActivity;
import com.milefen.gaming.service.LocalConfigManager;

public class YolooInfoView extends RelativeLayout {

    Activity mActivity;
    private ViewGroup group;


    public YolooInfoView(final YolooSplashActivity activity) {
        super(activity);
        mActivity = activity;
        group = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater.from(activity).inflate(R.layout.view_tips_self_info, this);
        Button btn_info_agree = findViewById(R.id.btn_info_agree);
        btn_info_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For other ad types only the panel is removed, which leaves the splash activity's
                // checkbox and start button to end the screen.
                if (YolooAdapterManager.getInstance(mActivity).currentAdType() == YolooAdapterManager.YolooAdType.MIMO) {
                    LocalConfigManager.getInstance().setHaveStarted(true);
                    activity.onAdDismiss();
                }
                // Detaches from the decor view that show added it to.
                group.removeView(YolooInfoView.this);
            }
        });

        Button btn_info_dis_agree = findViewById(R.id.btn_info_disagree);
        btn_info_dis_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                GalvarelActivity.exitGame();
            }
        });

        // HUAWEI relabels the disagree button and shrinks its text to 13 so the longer label fits.
        if(YolooAdapterManager.getInstance(mActivity).currentAdType() == YolooAdapterManager.YolooAdType.HUAWEI){
            btn_info_dis_agree.setText("不同意并退出");
            btn_info_dis_agree.setTextSize(13);
        }

        TextView tv = findViewById(R.id.tv_info_message);
        // Uses a clear highlight color so that tapping a link leaves no colored background behind.
        tv.setHighlightColor(getResources().getColor(R.color.color_yl_clear));
        String message = activity.getString(R.string.self_info_message);
        String user_protocol = "《用户协议》";
        // The message must contain both titles. If one is missing, indexOf returns -1 and setSpan
        // throws IndexOutOfBoundsException.
        int user_protocol_start = message.indexOf(user_protocol);
        String policy = "《隐私政策》";
        int policy_start = message.indexOf(policy);
        SpannableString spannableString = new SpannableString(message);

        ClickableSpan click_user_protocol = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, YolooPolicyActivity.class);
                intent.putExtra("activity_type", "2");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // 6 is the length of 《用户协议》 (the two brackets plus four characters), so the span covers
        // the whole title, brackets included.
        spannableString.setSpan(click_user_protocol, user_protocol_start, user_protocol_start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan click_policy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, YolooPolicyActivity.class);
                intent.putExtra("activity_type", "1");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Same range rule as above: 《隐私政策》 is also 6 characters long.
        spannableString.setSpan(click_policy, policy_start, policy_start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字点击事件
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Each range gets its own ForegroundColorSpan, because setting the same span object again
        // would move it rather than add a second range.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_dialog_blue));

        spannableString.setSpan(blueSpan, user_protocol_start, user_protocol_start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan bluePolicy = new ForegroundColorSpan(getResources().getColor(R.color.color_dialog_blue));
        spannableString.setSpan(bluePolicy, policy_start, policy_start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannableString);

    }

    /**
     * Call only once. A second addView of a view that already has a parent throws
     * IllegalStateException.
     */
    public void show() {
        group.addView(this);
    }

}
