/*
 * Each test opens a fresh box screen in openBox and uses the helpers below. confirm presses a
 * button and its dialog's confirm button, download waits for a row's two toasts, and
 * assertDownloading reads the DownXMLUtil singleton and the last started service. With the server
 * unpaid, the first test checks the song ids, the menu highlight, failed order and unorder, and a
 * cancelled download. With it paid, the second test downloads with and without the package and
 * plays a downloaded file from the download screen.
 */
package com.garribex;

import android.content.Intent;
import android.widget.ListView;

import com.cmsc.cmmusic.common.CMMusicServer;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.activitiy.DownLoadAct;
import com.garribex.activitiy.HWFCBoxActivity;
import com.garribex.adapter.BasePlayAdapter;
import com.garribex.bean.MyMusicInfo;
import com.garribex.service.DownLoadService;
import com.garribex.util.CommonBusiness;
import com.garribex.xmlutil.DownXMLUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music box's 30 songs, its menus, the monthly package and downloads by package state. */
public class MusicBoxTest extends AppTest {
	/**
	 * This order sets the digit order of each group in the highlight string built below.
	 */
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

	/** Presses the row's download button and waits for both answers: the query's and the download's. */
	private void download(int position, final String queried, final String answered) throws Exception {
		row(list, position).findViewById(R.id.btnDownload).performClick();
		// Both toasts must have been shown; the order between them is not checked.
		waitFor(() -> ShadowToast.showedToast(queried) && ShadowToast.showedToast(answered));
	}

	/** Checks the newest of the download records, a 彩铃 of the song, and the service start that fetches its file. */
	private void assertDownloading(int count, String name, String url) {
		List<MyMusicInfo> records = DownXMLUtil.getInstance(act).mList;
		assertEquals(count, records.size());
		// Records are appended, so the one at count - 1 is the newest.
		MyMusicInfo record = records.get(count - 1);
		// Joining name and type checks both in one assertion.
		assertEquals(name + "-彩铃", record.songName + "-" + record.music_type);
		Intent service = shadowOf(act.getApplication()).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals(url, service.getStringExtra("downloadUrl"));
	}

	@Test
	public void unpaidBoxRecoloursMenusAndCancels() throws Exception {
		// No wait is needed here: the 30 rows are already in the adapter once setup returns.
		assertEquals(30, list.getAdapter().getCount());
		for (int i = 0; i < 30; i++) {
			assertEquals(32, ((MusicInfo) list.getAdapter().getItem(i)).getMusicId().length());
		}
		String lit = "";
		for (int menu : new int[] { R.id.menuType, R.id.menuDianbo, R.id.menuVip, R.id.menuSearch }) {
			act.findViewById(menu).performClick();
			for (int id : MENUS) {
				int bg = shadowOf(act.findViewById(id).getBackground()).getCreatedFromResId();
				assertTrue(bg == R.drawable.bg_menu || bg == R.drawable.bg_menu_unfocus);
				// One digit per menu in MENUS order, 1 for the focused background. For example,
				// after the type menu is pressed only the third menu is lit, giving 00100.
				lit += bg == R.drawable.bg_menu ? "1" : "0";
			}
			lit += " ";
		}
		// Pressing the vip menu leaves the dianbo menu lit, so the second and third groups are
		// both 00010.
		assertEquals("00100 00010 00010 01000 ", lit);
		waitForToast("取消");

		confirm(R.id.btnOrder);
		waitForToast("取消包月");
		confirm(R.id.btnUnOrder);
		waitForToast("您未订购该包月业务");
		// confirm cleared earlier toasts, so this success toast comes from the unorder press,
		// shown alongside the not-ordered one.
		assertTrue(ShadowToast.showedToast("退订成功"));

		download(0, "普通用户稍后开始下载全曲", "普通用户取消歌曲下载");
		// The cancelled download queues no service.
		assertNull(shadowOf(act.getApplication()).getNextStartedService());
	}

	@Test
	public void payingUsersDownloadWithOrWithoutThePackageAndPlayTheFile() throws Exception {
		CMMusicServer.paid = true;
		download(0, "普通用户稍后开始下载全曲", "普通用户开始下载全曲");
		assertDownloading(1, "自由自在", "http://203.0.113.10/down/haitun/10/ziyouzizai.mp3");

		confirm(R.id.btnOrder);
		waitForToast("订购包月包成功");
		// With the package ordered, the query toast changes wording; row 12 is the song checked
		// next.
		download(12, "包月包用户稍后开始下载全曲", "包月包用户开始下载全曲");
		assertDownloading(2, "瘾", "http://203.0.113.10/down/haitun/10/yin.mp3");
		confirm(R.id.btnUnOrder);
		waitForToast("退订包月包成功");
		assertTrue(ShadowToast.showedToast("退订成功"));

		// No service has run, so the second record is marked downloaded by hand; playing it must
		// then use the local file of that name.
		DownXMLUtil.getInstance(act).mList.get(1).down_status = 1;
		String local = new File(CommonBusiness.GetDownloadDir(act), "yin.mp3").getAbsolutePath();
		// A 1000 ms duration with no preparation delay lets the shadow player prepare the local
		// path at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView downloads = Robolectric.buildActivity(DownLoadAct.class).setup().get().findViewById(R.id.lv_hot);
		// The download screen lists the records in order, so row 1 is the second record; position
		// and id are both 1.
		downloads.performItemClick(row(downloads, 1), 1, 1);
		waitFor(() -> BasePlayAdapter.player.isPlaying());
		assertEquals(DataSource.toDataSource(local), shadowOf(BasePlayAdapter.player).getDataSource());
	}
}
