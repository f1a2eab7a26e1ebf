/*
 * Drives the category tab of MainActivity. Each of the four chart buttons must start
 * CategoryTypeAct with TYPE 0 to 3, whose list shows the expected title, size and first song; two
 * download buttons on the last chart must add a 彩铃 and a 全曲 record and start DownLoadService once
 * for each. A second test taps the client row, lets Loopback serve the file, and checks the
 * installer intent and the bytes saved on disk.
 */
package com.garribex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garribex.activitiy.CategoryAct;
import com.garribex.activitiy.CategoryTypeAct;
import com.garribex.activitiy.MainActivity;
import com.garribex.bean.MyMusicInfo;
import com.garribex.service.DownLoadService;
import com.garribex.xmlutil.DownXMLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chartButtonsOpenTheirListsWhoseButtonsDownloadAtOnce() throws Exception {
		Activity category = openCategoryTab();
		int[] buttons = { R.id.btn_golden_song, R.id.btn_newsong, R.id.btn_hot_ring, R.id.btn_hot_songs };
		String[] titles = { "金曲榜", "新歌榜", "彩铃榜", "音乐榜" };
		String[] firstSongs = { "春风十里", "新的一天", "彩铃之恋", "故乡的云" };
		// TYPE 0 fills a full first page of 25 rows; the other three charts answer with six songs
		// each.
		int[] sizes = { 25, 6, 6, 6 };
		CategoryTypeAct chart = null;
		for (int type = 0; type < buttons.length; type++) {
			category.findViewById(buttons[type]).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(CategoryTypeAct.class.getName(), started.getComponent().getClassName());
			assertEquals(type, started.getIntExtra("TYPE", -1));

			// setup runs create, start and resume; the rows arrive later, so waitFor idles the
			// main looper until the count matches.
			chart = Robolectric.buildActivity(CategoryTypeAct.class, started).setup().get();
			ListView list = chart.findViewById(R.id.lv_hot);
			int size = sizes[type];
			waitFor(() -> list.getAdapter().getCount() == size);
			assertEquals(titles[type], ((TextView) chart.findViewById(R.id.txt_title)).getText().toString());
			assertEquals(firstSongs[type], ((TextView) row(list, 0).findViewById(R.id.item_song_name)).getText().toString());
		}

		// chart still holds the last screen built, TYPE 3, whose row 0 is 故乡的云.
		ListView list = chart.findViewById(R.id.lv_hot);
		// Two presses on the same song give two records, because MyMusicInfo equality includes
		// music_type.
		row(list, 0).findViewById(R.id.ring_item_ringdown).performClick();
		row(list, 0).findViewById(R.id.ring_item_fulldown).performClick();
		List<MyMusicInfo> records = DownXMLUtil.getInstance(app).mList;
		assertEquals(2, records.size());
		String[] types = { "彩铃", "全曲" };
		// A 彩铃 record downloads the ring listen URL and a 全曲 record the song listen URL.
		String[] urls = { records.get(0).getRingListenDir(), records.get(1).getSongListenDir() };
		for (int i = 0; i < types.length; i++) {
			assertEquals("故乡的云", records.get(i).getSongName());
			assertEquals(types[i], records.get(i).music_type);
			// Services start in click order, so the i-th started intent matches the i-th record.
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
			// The serialized extra compares equal because equals checks only musicId and
			// music_type.
			assertEquals(records.get(i), service.getSerializableExtra("musicinfo"));
			assertEquals(urls[i], service.getStringExtra("downloadUrl"));
		}
	}

	@Test
	public void miguClientRowDownloadsTheApkAndOpensTheInstaller() throws Exception {
		Activity category = openCategoryTab();
		byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
		// The try block keeps Loopback open until the download thread has posted and run the
		// installer intent.
		try (Loopback server = new Loopback(Map.of("http://203.0.113.10/app/migu_htun_v1.0.apk", apk))) {
			category.findViewById(R.id.ll_miguclient).performClick();
			waitForToast("开始下载并安装咪咕客户端");
			// The installer starts from a Runnable posted by the download thread, so the loop
			// idles the main looper until it appears.
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		}
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Uri.fromFile gives the file scheme, so the intent's path reads back the bytes that
		// ApkVersionUpdateUtils.download wrote.
		assertEquals("file", install.getData().getScheme());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Only one activity was started: the installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * The bottom category button swaps the current child of MainActivity; assertSame checks that
	 * it is CategoryAct before the test uses it.
	 */
	private Activity openCategoryTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.bottom_category)).performClick();
		assertSame(CategoryAct.class, main.getCurrentActivity().getClass());
		return main.getCurrentActivity();
	}
}
