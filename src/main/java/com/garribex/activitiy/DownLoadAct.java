/*
 * Feeds BaseLocalActivity from the DownXMLUtil singleton: initData points musicsList at its mList,
 * and deleteData passes musicInfoItem to removeFromXML.
 */
package com.garribex.activitiy;

import com.garribex.xmlutil.DownXMLUtil;

/**
 * Lists the downloads held in the download XML.
 */
public class DownLoadAct extends BaseLocalActivity {
	@Override
	protected void initData() {
		musicsList = DownXMLUtil.getInstance(getApplicationContext()).mList;
	}

	@Override
	protected String getTitleText() {
		return "我的下载";
	}

	@Override
	protected void deleteData() {
		DownXMLUtil.getInstance(this).removeFromXML(musicInfoItem);
	}
}
