/*
 * Stand-in for the CMMusic SDK: tones of the user's ring-back box; null tones when there are none.
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class CrbtListRsp extends Result {
	private List<ToneInfo> toneInfos;

	public CrbtListRsp(String resCode, String resMsg, List<ToneInfo> toneInfos) {
		super(resCode, resMsg);
		this.toneInfos = toneInfos;
	}

	public List<ToneInfo> getToneInfos() {
		return toneInfos;
	}
}
