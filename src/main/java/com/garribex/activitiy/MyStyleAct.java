/*
 * Feeds the base list screen with the collected-music list from CollectXMLUtil and removes the
 * chosen musicInfoItem through that same instance.
 */
package com.garribex.activitiy;

import com.garribex.xmlutil.CollectXMLUtil;

public class MyStyleAct extends BaseLocalActivity {
	private static final String TAG = "MyStyleAct";
	@Override
	protected void initData() {
		musicsList = CollectXMLUtil.getInstance(getApplicationContext()).mList;
	}

	@Override
	protected String getTitleText() {
		return "我的铃声";
	}
	@Override
	protected void deleteData() {
		CollectXMLUtil.getInstance(this).removeFromXML(musicInfoItem);
	}

}
