/*
 * Stand-in for the CMMusic SDK (no registry serves it): a server answer, "000000" being success.
 */
package com.cmsc.cmmusic.common.data;

import java.io.Serializable;

public class Result implements Serializable {
	private String resCode;
	private String resMsg;

	public Result(String resCode, String resMsg) {
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[resCode=" + resCode + ", resMsg=" + resMsg + "]";
	}
}
