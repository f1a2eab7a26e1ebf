/*
 * Stand-in for the CMMusic SDK's sign-in: initCmmEnv readies the environment and keeps its
 * status in the preferences, where a later start of the app finds it through initCheck.
 */
package com.cmsc.cmmusic.init;

import android.app.Activity;
import android.content.Context;

import com.cmsc.cmmusic.common.CMMusicServer;

import java.util.Hashtable;

public class InitCmmInterface {
	public static void initSDK(Activity activity) {
	}

	/** The environment's status, or "" before initCmmEnv has readied it. */
	public static String initCheck(Context ctx) {
		return CMMusicServer.prefs(ctx).getString("env", "");
	}

	public static Hashtable<String, String> initCmmEnv(Context ctx) {
		CMMusicServer.prefs(ctx).edit().putString("env", "0").commit();
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", "0");
		result.put("desc", "初始化成功");
		return result;
	}
}
