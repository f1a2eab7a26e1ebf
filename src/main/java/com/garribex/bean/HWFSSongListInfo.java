package com.garribex.bean;

import com.cmsc.cmmusic.common.data.MusicInfo;

/**
 * A song of the music box. Its download URL is the file that CommonBusiness.downloadXML fetches
 * for 彩铃 (getCrbtListenDir) and the one that a 彩铃 record plays (getRingListenDir), and its
 * singer is what getSingerName reads.
 */
public class HWFSSongListInfo extends MusicInfo {

	public String getSinger() {
		return singerName;
	}

	public void setSinger(String singer) {
		singerName = singer;
	}

	public String getDownloadURL() {
		return crbtListenDir;
	}

	public void setDownloadURL(String downloadURL) {
		crbtListenDir = ringListenDir = downloadURL;
	}
}
