/*
 * Stand-in for the CMMusic SDK's ringtone (振铃) download service, through the stand-in's billing.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {
	public static void queryVibrateRingDownloadUrl(Context ctx, String musicId, CMMusicCallback<OrderResult> callback) {
		CMMusicServer.download(musicId, false, callback);
	}
}
