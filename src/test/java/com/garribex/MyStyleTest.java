/*
 * Writes two songs into collect.xml and opens the my-style screen, which lists them in write
 * order. Playback runs through the static player in BasePlayAdapter, and its PlayInfo field holds
 * the music id of the playing row. The test checks the title and rows, a buffering update on a row
 * still preparing, and playing the second row. Last, deleting the first row must remove it from
 * both the list and the file.
 */
package com.garribex;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garribex.activitiy.MyStyleAct;
import com.garribex.adapter.BasePlayAdapter;
import com.garribex.bean.MyMusicInfo;
import com.garribex.util.CommonBusiness;
import com.garribex.xmlutil.CollectXMLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyStyleTest extends AppTest {

	@Test
	public void collectedSongsShowPlayAndDelete() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String[][] songs = { { "600900000001", "春风十里", "林晓" }, { "600900000002", "夜空的星", "陈默" } };
		for (String[] song : songs) {
			MyMusicInfo info = new MyMusicInfo();
			info.musicId = song[0];
			info.songName = song[1];
			info.singerName = song[2];
			info.songListenDir = "http://203.0.113.10/music/song/" + song[0] + ".mp3";
			// The songs are written before the activity is built, so the screen reads both when it
			// is created.
			CollectXMLUtil.getInstance(app).write2XML(info);
		}
		MyStyleAct style = Robolectric.buildActivity(MyStyleAct.class).setup().get();
		ListView list = (ListView) style.findViewById(R.id.lv_hot);
		assertEquals("我的铃声", ((TextView) style.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(2, list.getCount());
		assertEquals("夜空的星", ((TextView) row(list, 1).findViewById(R.id.item_song_name)).getText().toString());
		assertEquals("陈默", ((TextView) row(list, 1).findViewById(R.id.item_artist)).getText().toString());

		// While a row still buffers, its bar shows how much has come.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.10/music/song/600900000001.mp3"),
				new ShadowMediaPlayer.MediaInfo(30000, 1000));
		// The first source has a 1000 ms preparation delay, so this row is still buffering when
		// the update arrives.
		list.performItemClick(row(list, 0), 0, 0);
		// The listener the adapter set is read from the player's field and called directly, which
		// feeds a 30 percent update without waiting for one.
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(BasePlayAdapter.player, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(BasePlayAdapter.player, 30);
		assertEquals(30, ((ProgressBar) row(list, 0).findViewById(R.id.ringitem_download_progress)).getProgress());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.10/music/song/600900000002.mp3"),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		list.performItemClick(row(list, 1), 1, 1);
		// Idling runs the queued prepare and start, so the player plays without a wait loop.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BasePlayAdapter.player.isPlaying());
		assertEquals("600900000002", BasePlayAdapter.PlayInfo);

		// Deletes the row that is not playing; the remaining row moves up to position 0.
		row(list, 0).findViewById(R.id.ring_item_delete).performClick();
		assertEquals(1, list.getCount());
		assertEquals("夜空的星", ((TextView) row(list, 0).findViewById(R.id.item_song_name)).getText().toString());
		File file = new File(CommonBusiness.GetDownloadDir(app), "collect.xml");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Reading the file proves that the removal was saved, not only dropped from the adapter.
		assertFalse(xml.contains("600900000001"));
		assertTrue(xml.contains("600900000002"));
	}
}
