/*
 * Stand-in for the CMMusic SDK's CRBT service: the user's ring-back box (tone ids in the
 * preferences that CMMusicServer keeps) and its default tone; buying and giving go through the
 * stand-in's billing.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RingbackManagerInterface {
	private static final String NOT_IN_BOX = "302011";

	private static List<String> box(Context ctx) {
		List<String> box = new ArrayList<String>();
		String ids = CMMusicServer.prefs(ctx).getString("box", "");
		if (!ids.isEmpty()) {
			box.addAll(Arrays.asList(ids.split(",")));
		}
		return box;
	}

	private static void save(Context ctx, List<String> box, String defaultId) {
		SharedPreferences.Editor editor = CMMusicServer.prefs(ctx).edit();
		editor.putString("box", TextUtils.join(",", box)).putString("default", defaultId).commit();
	}

	private static String defaultId(Context ctx) {
		return CMMusicServer.prefs(ctx).getString("default", "");
	}

	private static CrbtListRsp tones(List<String> ids, String emptyMsg) {
		List<ToneInfo> tones = new ArrayList<ToneInfo>();
		for (String id : ids) {
			MusicInfo m = CMMusicServer.song(id);
			tones.add(new ToneInfo(id, m.getSongName(), m.getSingerName(), m.getRingListenDir()));
		}
		return tones.isEmpty() ? new CrbtListRsp("302010", emptyMsg, null)
				: new CrbtListRsp(CMMusicServer.OK, "成功", tones);
	}

	public static CrbtListRsp getCrbtBox(Context ctx) {
		return tones(box(ctx), "您的彩铃库中还没有铃音");
	}

	public static CrbtListRsp getDefaultCrbt(Context ctx, String phoneNum) {
		String id = defaultId(ctx);
		return tones(id.isEmpty() ? new ArrayList<String>() : Arrays.asList(id), "尚未设置默认彩铃");
	}

	public static Result setDefaultCrbt(Context ctx, String toneId) {
		List<String> box = box(ctx);
		if (!box.contains(toneId)) {
			return new Result(NOT_IN_BOX, "彩铃库中没有该铃音");
		}
		save(ctx, box, toneId);
		return new Result(CMMusicServer.OK, "设置成功");
	}

	public static OrderResult deletePersonRing(Context ctx, String toneId) {
		List<String> box = box(ctx);
		if (!box.remove(toneId)) {
			return new OrderResult(NOT_IN_BOX, "彩铃库中没有该铃音", null);
		}
		String defaultId = defaultId(ctx);
		save(ctx, box, toneId.equals(defaultId) ? "" : defaultId);
		return new OrderResult(CMMusicServer.OK, "删除铃声成功！", null);
	}

	/** A bought tone enters the box; the first one becomes the default. */
	public static void buyRingBack(Context ctx, String musicId, CMMusicCallback<OrderResult> callback) {
		OrderResult result = CMMusicServer.bill("订购成功", null);
		if (result != null && CMMusicServer.song(musicId) == null) {
			result = new OrderResult("302001", "铃音不存在", null);
		} else if (result != null) {
			List<String> box = box(ctx);
			if (!box.contains(musicId)) {
				box.add(musicId);
			}
			save(ctx, box, defaultId(ctx).isEmpty() ? musicId : defaultId(ctx));
		}
		CMMusicServer.answer(callback, result);
	}

	public static void giveRingBack(Context ctx, String musicId, CMMusicCallback<OrderResult> callback) {
		CMMusicServer.answer(callback, CMMusicServer.bill("赠送成功", null));
	}
}
