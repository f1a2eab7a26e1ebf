/*
 * Shows a static about screen: onCreate only inflates the act_about_lingting layout, and no view
 * is looked up or given a listener.
 */
package com.garribex.activitiy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garribex.R;

public class AboutLingTingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_lingting);

    }

    private RelativeLayout rLayoutAbout_lingsheng;
    private RelativeLayout rLayoutSoft_version;
    TextView titleTxt;
}
