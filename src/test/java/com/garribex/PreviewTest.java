/*
 * Taps rows of the index hot list, which drive the static player in BasePlayAdapter. A tap plays a
 * row, a second tap pauses it and clears PlayInfo, and a third resumes it. A source registered to
 * throw shows an error toast and resets every row's play controls. Last, two quick taps on a row
 * still preparing must not call the player in a wrong state.
 */
package com.garribex;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.activitiy.index.IndexTopAct;
import com.garribex.adapter.BasePlayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends AppTest {

	@Test
	public void tapPlaysPausesResumesAndABadSourceGivesAnError() throws Exception {
		IndexTopAct top = Robolectric.buildActivity(IndexTopAct.class).setup().get();
		final ListView list = (ListView) top.findViewById(R.id.lv_hot);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 25;
			}
		});
		MusicInfo good = (MusicInfo) list.getAdapter().getItem(0);
		MusicInfo bad = (MusicInfo) list.getAdapter().getItem(1);
		// 30 s long, prepared at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good.getSongListenDir()), new ShadowMediaPlayer.MediaInfo(30000, 0));
		// Setting this source as data makes the shadow player throw the IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getSongListenDir()), new IOException());

		tap(list, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BasePlayAdapter.player.isPlaying();
			}
		});
		assertEquals(good.getMusicId(), BasePlayAdapter.PlayInfo);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ringitem_pause).getVisibility());

		// A tap on the playing row pauses and clears PlayInfo.
		tap(list, 0);
		assertFalse(BasePlayAdapter.player.isPlaying());
		assertNull(BasePlayAdapter.PlayInfo);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ringitem_play).getVisibility());

		// No wait is needed: the player is already prepared, so resuming is synchronous.
		tap(list, 0);
		assertTrue(BasePlayAdapter.player.isPlaying());
		assertEquals(good.getMusicId(), BasePlayAdapter.PlayInfo);

		tap(list, 1);
		waitForToast("播放错误");
		// Nothing sounds now: a kept id would mark row 0 again when the next page arrives.
		assertNull(BasePlayAdapter.PlayInfo);
		// Both rows are back to their serial number with every control hidden.
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			assertEquals(View.VISIBLE, row.findViewById(R.id.ringitem_serial_number).getVisibility());
			assertEquals(View.INVISIBLE, row.findViewById(R.id.ringitem_pause).getVisibility());
			assertEquals(View.INVISIBLE, row.findViewById(R.id.ringitem_play).getVisibility());
			assertEquals(View.INVISIBLE, row.findViewById(R.id.ringitem_download_progress).getVisibility());
		}

		// A second tap while the row still buffers starts no unprepared player: once ready, it plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		MusicInfo slow = (MusicInfo) list.getAdapter().getItem(2);
		// A 1000 ms preparation delay keeps the row buffering across both taps.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slow.getSongListenDir()), new ShadowMediaPlayer.MediaInfo(30000, 1000));
		tap(list, 2);
		tap(list, 2);
		// Two seconds covers the 1000 ms delay, so the queued preparation completes and playback
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(BasePlayAdapter.player.isPlaying());
	}

	private static void tap(ListView list, int position) {
		// The position doubles as the item id.
		list.performItemClick(row(list, position), position, position);
	}
}
