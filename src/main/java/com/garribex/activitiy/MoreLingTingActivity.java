/*
 * Sets up the "more" screen's title and two clickable rows. A tap on the about row opens
 * AboutLingTingActivity; the version row is registered too, but its clicks fall to the default
 * branch, which does nothing.
 */
package com.garribex.activitiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garribex.R;

public class MoreLingTingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rLayoutAbout_lingsheng,rLayoutSoft_version;
	TextView titleTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aboutmore);
		rLayoutAbout_lingsheng = (RelativeLayout) findViewById(R.id.about_lingsheng);
		rLayoutAbout_lingsheng.setOnClickListener(this);
		rLayoutSoft_version = (RelativeLayout) findViewById(R.id.soft_version);
		rLayoutSoft_version.setOnClickListener(this);
		titleTxt=(TextView) findViewById(R.id.txt_title);
		titleTxt.setText("更多");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.about_lingsheng:
			// A new activity is started on every tap; no flags are set to reuse one that is
			// already open.
			Intent intent = new Intent(MoreLingTingActivity.this,
					AboutLingTingActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

}
