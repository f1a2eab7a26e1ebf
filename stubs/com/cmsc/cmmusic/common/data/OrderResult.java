/*
 * Stand-in for the CMMusic SDK: the answer to an order or a download query.
 */
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
	/** The file a download query unlocked, or null. */
	private String downUrl;

	public OrderResult(String resCode, String resMsg, String downUrl) {
		super(resCode, resMsg);
		this.downUrl = downUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	@Override
	public String toString() {
		return super.toString() + (downUrl == null ? "" : " downUrl=" + downUrl);
	}
}
