/*
 * Stand-in for the CMMusic SDK: a song of the content server. The fields are public so that the
 * app's own subclasses (MyMusicInfo, HWFSSongListInfo) fill what these getters read.
 */
package com.cmsc.cmmusic.common.data;

import java.io.Serializable;

public class MusicInfo implements Serializable {
	public String musicId, songName, singerId, singerName, albumPicDir, lrcDir, price, count;
	public String songListenDir, ringListenDir, crbtListenDir, songValidity, ringValidity, crbtValidity;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerId() {
		return singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getAlbumPicDir() {
		return albumPicDir;
	}

	public String getLrcDir() {
		return lrcDir;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public String getSongValidity() {
		return songValidity;
	}

	public String getRingValidity() {
		return ringValidity;
	}

	public String getCrbtValidity() {
		return crbtValidity;
	}
}
