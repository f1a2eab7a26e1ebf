package com.garribex;

import android.content.Intent;
import android.widget.ListView;

import com.cmsc.cmmusic.common.CMMusicServer;
import com.garribex.activitiy.HWFCBoxActivity;
import com.garribex.bean.MyMusicInfo;
import com.garribex.service.DownLoadService;
import com.garribex.xmlutil.DownXMLUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the music box's 30 songs, its menus, the monthly package and downloads by package state. */
public class MusicBoxTest extends AppTest {
	private static final int[] MENUS = { R.id.menuHome, R.id.menuSearch, R.id.menuType, R.id.menuDianbo, R.id.menuVip };
	private HWFCBoxActivity act;
	private ListView list;

	@Before
	public void openBox() {
		act = Robolectric.buildActivity(HWFCBoxActivity.class).setup().get();
		list = (ListView) act.findViewById(R.id.lv);
	}

	/** Presses the button and confirms its dialog; the toasts before it are forgotten. */
	private void confirm(int button) {
		ShadowToast.reset();
		act.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
	}

	/** Presses row 0's download button and waits for both answers: the query's and the download's. */
	private void download(final String queried, final String answered) throws Exception {
		row(list, 0).findViewById(R.id.btnDownload).performClick();
		waitFor(() -> ShadowToast.showedToast(queried) && ShadowToast.showedToast(answered));
	}

	@Test
	public void unpaidBoxRecoloursMenusAndCancels() throws Exception {
		assertEquals(30, list.getAdapter().getCount());
		String lit = "";
		for (int menu : new int[] { R.id.menuType, R.id.menuDianbo, R.id.menuVip, R.id.menuSearch }) {
			act.findViewById(menu).performClick();
			for (int id : MENUS) {
				int bg = shadowOf(act.findViewById(id).getBackground()).getCreatedFromResId();
				assertTrue(bg == R.drawable.bg_menu || bg == R.drawable.bg_menu_unfocus);
				lit += bg == R.drawable.bg_menu ? "1" : "0";
			}
			lit += " ";
		}
		assertEquals("00100 00010 00010 01000 ", lit);
		waitForToast("取消");

		confirm(R.id.btnOrder);
		waitForToast("取消包月");
		confirm(R.id.btnUnOrder);
		waitForToast("您未订购该包月业务");
		assertTrue(ShadowToast.showedToast("退订成功"));

		download("普通用户稍后开始下载全曲", "普通用户取消歌曲下载");
		assertNull(shadowOf(act.getApplication()).getNextStartedService());
	}

	@Test
	public void subscriberDownloadsTheSongAndCancelsThePackage() throws Exception {
		CMMusicServer.paid = true;
		confirm(R.id.btnOrder);
		waitForToast("订购包月包成功");

		download("包月包用户稍后开始下载全曲", "包月包用户开始下载全曲");
		MyMusicInfo record = DownXMLUtil.getInstance(act).mList.get(0);
		assertEquals("自由自在-彩铃", record.songName + "-" + record.music_type);
		Intent service = shadowOf(act.getApplication()).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://203.0.113.10/down/haitun/10/ziyouzizai.mp3", service.getStringExtra("downloadUrl"));

		confirm(R.id.btnUnOrder);
		waitForToast("退订包月包成功");
		assertTrue(ShadowToast.showedToast("退订成功"));
	}
}
