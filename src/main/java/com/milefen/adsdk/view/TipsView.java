package com.milefen.adsdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milefen.adsdk.R;

/**
 * A tips box with a title, a message and a button that closes it, added on top of the
 * activity's window decor view.
 */
public class TipsView extends RelativeLayout {

    private ViewGroup group;

    public TipsView(Activity activity, String title, String message) {
        super(activity);
        group = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater.from(activity).inflate(R.layout.view_tips, this);
        TextView titleView = findViewById(R.id.tv_tips_title);
        titleView.setText(title);
        TextView messageView = findViewById(R.id.tv_tips_message);
        messageView.setText(message);
        findViewById(R.id.btn_tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                group.removeView(TipsView.this);
            }
        });
    }

    public void show() {
        group.addView(this);
    }
}
