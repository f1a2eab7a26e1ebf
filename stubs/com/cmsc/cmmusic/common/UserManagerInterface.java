/*
 * Stand-in for the CMMusic SDK's user service: the member level kept by CMMusicServer; opening
 * a membership goes through the stand-in's billing.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.UserInfo;

public class UserManagerInterface {
	public static GetUserInfoRsp getUserInfo(Context ctx) {
		String level = CMMusicServer.prefs(ctx).getString("level", "1");
		return new GetUserInfoRsp(CMMusicServer.OK, "成功", new UserInfo(level));
	}

	public static void openMember(Context ctx, CMMusicCallback<OrderResult> callback) {
		OrderResult result = CMMusicServer.bill("开通特级会员成功", null);
		if (result != null) {
			CMMusicServer.prefs(ctx).edit().putString("level", "3").commit();
		}
		CMMusicServer.answer(callback, result);
	}
}
