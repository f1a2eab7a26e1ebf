/*
 * Stand-in for the CMMusic SDK: a user; member level "3" is the top (特级) member.
 */
package com.cmsc.cmmusic.common.data;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String memLevel;

	public UserInfo(String memLevel) {
		this.memLevel = memLevel;
	}

	public String getMemLevel() {
		return memLevel;
	}
}
