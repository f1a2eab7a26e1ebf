/*
 * Stand-in for the CMMusic SDK's monthly package service: the package state kept by
 * CMMusicServer; ordering and downloads go through the stand-in's billing.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;

public class CPManagerInterface {
	private static boolean month(Context ctx) {
		return CMMusicServer.prefs(ctx).getBoolean("month", false);
	}

	public static void openCPMonth(Context ctx, String serviceId, String definedSeq,
			CMMusicCallback<OrderResult> callback) {
		OrderResult result = CMMusicServer.bill("订购包月成功", null);
		if (result != null) {
			CMMusicServer.prefs(ctx).edit().putBoolean("month", true).commit();
		}
		CMMusicServer.answer(callback, result);
	}

	public static Result cancelCPMonth(Context ctx, String serviceId) {
		if (!month(ctx)) {
			return new Result("303001", "您未订购该包月业务");
		}
		CMMusicServer.prefs(ctx).edit().putBoolean("month", false).commit();
		return new Result(CMMusicServer.OK, "退订成功");
	}

	/** 已订购 while the package holds; null for a user without it. */
	public static QueryResult queryCPMonth(Context ctx, String serviceId) {
		return month(ctx) ? new QueryResult(CMMusicServer.OK, "已订购") : null;
	}

	public static void queryCPFullSongDownloadUrl(Context ctx, String serviceId, String musicId,
			String codeRate, CMMusicCallback<OrderResult> callback) {
		CMMusicServer.download(musicId, true, callback);
	}

	public static void queryCPVibrateRingTimeDownloadUrl(Context ctx, String musicId,
			CMMusicCallback<OrderResult> callback) {
		CMMusicServer.download(musicId, false, callback);
	}
}
