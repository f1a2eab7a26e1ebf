/*
 * Stand-in for the CMMusic SDK: the signed-in user's details.
 */
package com.cmsc.cmmusic.common.data;

public class GetUserInfoRsp extends Result {
	private UserInfo userInfo;

	public GetUserInfoRsp(String resCode, String resMsg, UserInfo userInfo) {
		super(resCode, resMsg);
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
