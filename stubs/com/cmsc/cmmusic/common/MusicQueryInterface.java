/*
 * Stand-in for the CMMusic SDK's content server: charts, chart songs and key search over the
 * catalogue that CMMusicServer reads.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MusicQueryInterface {
	public static ChartListRsp getChartInfo(Context ctx, int page, int size) {
		List<ChartInfo> charts = CMMusicServer.page(CMMusicServer.charts(), page, size);
		if (charts == null) {
			return new ChartListRsp(CMMusicServer.NO_MORE, "无更多数据", new ArrayList<ChartInfo>());
		}
		return new ChartListRsp(CMMusicServer.OK, "成功", charts);
	}

	public static MusicListRsp getMusicsByChartId(Context ctx, String chartCode, int page, int size) {
		List<MusicInfo> chart = CMMusicServer.chart(chartCode);
		if (chart == null) {
			return new MusicListRsp("300001", "榜单不存在", new ArrayList<MusicInfo>());
		}
		return pageOf(chart, page, size);
	}

	/** Songs whose name or singer holds the key; the key is URL-decoded first, as a query is. */
	public static MusicListRsp getMusicsByKey(Context ctx, String key, String type, int page, int size) {
		try {
			key = URLDecoder.decode(key, "UTF-8");
		} catch (Exception e) {
			// not URL-encoded: searched as it is
		}
		List<MusicInfo> found = new ArrayList<MusicInfo>();
		for (MusicInfo m : CMMusicServer.allSongs()) {
			if (m.getSongName().contains(key) || m.getSingerName().contains(key)) {
				found.add(m);
			}
		}
		return pageOf(found, page, size);
	}

	private static MusicListRsp pageOf(List<MusicInfo> all, int page, int size) {
		List<MusicInfo> musics = CMMusicServer.page(all, page, size);
		if (musics == null) {
			return new MusicListRsp(CMMusicServer.NO_MORE, "无更多数据", new ArrayList<MusicInfo>());
		}
		return new MusicListRsp(CMMusicServer.OK, "成功", musics);
	}
}
