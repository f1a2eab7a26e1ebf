/*
 * Stores two download records through CommonBusiness.downloadXML, marks the second one downloaded
 * by hand, and opens DownLoadAct. Rows must show the name joined to the type, with the down_status
 * label visible only on row 0. Tapping the downloaded row must play the local file, and deleting
 * row 0 must shrink the list and remove its id from download.xml.
 */
package com.garribex;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.activitiy.DownLoadAct;
import com.garribex.adapter.BasePlayAdapter;
import com.garribex.util.CommonBusiness;
import com.garribex.xmlutil.DownXMLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownLoadTest extends AppTest {

	@Test
	public void recordsShowTheirStatePlayTheDownloadedFileAndDelete() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Page 1 of chart 10001 with page size 2 gives songs 600900000001 and 600900000002.
		List<MusicInfo> songs = MusicQueryInterface.getMusicsByChartId(app, "10001", 1, 2).getMusics();
		CommonBusiness.downloadXML(app, "全曲", songs.get(0));
		CommonBusiness.downloadXML(app, "振铃", songs.get(1));
		// Set to 1 here, as DownloadAsyncTask does after a successful fetch.
		DownXMLUtil.getInstance(app).mList.get(1).down_status = 1;
		String local = new File(CommonBusiness.GetDownloadDir(app), "600900000002.mp3").getAbsolutePath();
		// Registering the local path lets ShadowMediaPlayer prepare it at once, as 1000 ms of
		// audio.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));

		ListView list = Robolectric.buildActivity(DownLoadAct.class).setup().get().findViewById(R.id.lv_hot);
		assertEquals(2, list.getAdapter().getCount());
		String[] names = { "春风十里-全曲", "夜空的星-振铃" };
		// The label shows while a record is not downloaded (row 0) and is gone once down_status is
		// 1 (row 1).
		int[] labels = { View.VISIBLE, View.GONE };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.item_song_name)).getText().toString());
			assertEquals(labels[i], row(list, i).findViewById(R.id.down_status).getVisibility());
		}

		list.performItemClick(row(list, 1), 1, 1);
		waitFor(() -> BasePlayAdapter.player.isPlaying());
		// A downloaded record plays the file named by its id in the download folder.
		assertEquals(DataSource.toDataSource(local), shadowOf(BasePlayAdapter.player).getDataSource());

		row(list, 0).findViewById(R.id.ring_item_delete).performClick();
		// The delete button refreshes from mList at once, with no resume needed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(names[1], ((TextView) row(list, 0).findViewById(R.id.item_song_name)).getText().toString());
		String xml = new String(Files.readAllBytes(new File(CommonBusiness.GetDownloadDir(app), "download.xml").toPath()), StandardCharsets.UTF_8);
		assertFalse(xml.contains("600900000001"));
		assertTrue(xml.contains("600900000002"));
	}
}
