/*
 * Stand-in for the CMMusic SDK's full-song download service, through the stand-in's billing.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class FullSongManagerInterface {
	public static void getFullSongDownloadUrl(Context ctx, String musicId, CMMusicCallback<OrderResult> callback) {
		CMMusicServer.download(musicId, true, callback);
	}
}
