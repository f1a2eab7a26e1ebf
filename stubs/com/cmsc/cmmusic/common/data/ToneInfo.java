/*
 * Stand-in for the CMMusic SDK: one ring-back tone of the user's box.
 */
package com.cmsc.cmmusic.common.data;

import java.io.Serializable;

public class ToneInfo implements Serializable {
	private String toneID;
	private String toneName;
	private String singerName;
	private String listenDir;

	public ToneInfo(String toneID, String toneName, String singerName, String listenDir) {
		this.toneID = toneID;
		this.toneName = toneName;
		this.singerName = singerName;
		this.listenDir = listenDir;
	}

	public String getToneID() {
		return toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getListenDir() {
		return listenDir;
	}
}
