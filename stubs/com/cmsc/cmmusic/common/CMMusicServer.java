/*
 * Stand-in for the servers behind the CMMusic SDK (not part of the real SDK): the content
 * server's catalogue, the user's ring-back box, monthly package and member level (kept in the
 * app's preferences, as the server keeps them per user), and billing. Billing answers unpaid, so
 * every purchase comes back as cancelled, unless a test's own call sets paid.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CMMusicServer {
	/** Billing switch: false answers every purchase as cancelled. No app code sets it. */
	public static boolean paid = false;

	public static final String OK = "000000";
	public static final String NO_MORE = "300002";

	private static List<ChartInfo> charts;
	private static Map<String, List<MusicInfo>> chartSongs;
	private static Map<String, MusicInfo> songs;

	private CMMusicServer() {
	}

	public static SharedPreferences prefs(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences("cmmusic", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the catalogue once: the file that the system property cmmusic.catalog names, else
	 * cmmusic/catalog.txt on the class path. "chart" lines open a chart; the song lines below
	 * belong to it.
	 */
	static synchronized void load() {
		if (charts != null) {
			return;
		}
		charts = new ArrayList<ChartInfo>();
		chartSongs = new LinkedHashMap<String, List<MusicInfo>>();
		songs = new LinkedHashMap<String, MusicInfo>();
		String path = System.getProperty("cmmusic.catalog");
		try {
			InputStream in = path != null ? new FileInputStream(path)
					: CMMusicServer.class.getClassLoader().getResourceAsStream("cmmusic/catalog.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			List<MusicInfo> chart = null;
			for (String line; (line = reader.readLine()) != null;) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 3) {
					continue;
				}
				if (f[0].equals("chart")) {
					charts.add(new ChartInfo(f[1], f[2]));
					chartSongs.put(f[1], chart = new ArrayList<MusicInfo>());
					continue;
				}
				MusicInfo m = songs.get(f[0]);
				if (m == null) {
					m = new MusicInfo();
					m.musicId = f[0];
					m.songName = f[1];
					m.singerName = f[2];
					m.price = f[3];
					m.count = f[4];
					m.crbtValidity = f[5];
					m.songListenDir = f[6];
					m.ringListenDir = f[7];
					m.crbtListenDir = f[8];
					songs.put(m.musicId, m);
				}
				chart.add(m);
			}
			reader.close();
		} catch (Exception e) {
			throw new IllegalStateException("cmmusic catalogue unreadable: " + path, e);
		}
	}

	static List<ChartInfo> charts() {
		load();
		return charts;
	}

	/** The chart's songs, or null for an unknown chart. */
	static List<MusicInfo> chart(String chartCode) {
		load();
		return chartSongs.get(chartCode);
	}

	static List<MusicInfo> allSongs() {
		load();
		return new ArrayList<MusicInfo>(songs.values());
	}

	static MusicInfo song(String musicId) {
		load();
		return songs.get(musicId);
	}

	/** Page (1-based) of size items, or null when the page starts past the end. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = (page - 1) * size;
		if (page < 1 || size < 1 || from >= all.size()) {
			return null;
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** What billing answers: success when paid, null (read as cancelled) when not. */
	static OrderResult bill(String msg, String downUrl) {
		return paid ? new OrderResult(OK, msg, downUrl) : null;
	}

	/** Hands the answer to the callback on the main thread, as the SDK's own screens would. */
	static void answer(final CMMusicCallback<OrderResult> callback, final OrderResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.operationResult(result);
			}
		});
	}

	/** Answers a download query with the song's full or ring file. */
	static void download(String musicId, boolean fullSong, CMMusicCallback<OrderResult> callback) {
		MusicInfo m = song(musicId);
		String url = m == null ? null : fullSong ? m.songListenDir : m.ringListenDir;
		answer(callback, bill("下载地址查询成功", url));
	}
}
