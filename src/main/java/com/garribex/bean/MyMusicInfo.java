package com.garribex.bean;

import com.cmsc.cmmusic.common.data.MusicInfo;

import java.util.Objects;

/**
 * A song kept in collect.xml or download.xml. music_type is the download type (彩铃, 全曲 or 振铃;
 * none for a collected song) and down_status is 1 once its file is downloaded.
 */
public class MyMusicInfo extends MusicInfo {
	public String music_type;
	public int down_status;

	/**
	 * The same song under the same type is one record; as 彩铃 and as 全曲 it is two.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MyMusicInfo)) {
			return false;
		}
		MyMusicInfo other = (MyMusicInfo) o;
		return Objects.equals(musicId, other.musicId) && Objects.equals(music_type, other.music_type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(musicId, music_type);
	}
}
