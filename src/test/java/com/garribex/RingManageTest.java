/*
 * With the server paid, an empty ring-back box first shows its no-tones toast. Two songs are then
 * ordered through CommonBusiness.orderRingBack, each confirmed by one more toast. A fresh screen
 * lists both, with the first marked as default. The test plays row 1, makes it the default, gives
 * and deletes row 0. It then deletes on the server the tone the list still shows, so the next
 * delete reports it missing and keeps the row.
 */
package com.garribex;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicServer;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.activitiy.index.RingManage;
import com.garribex.adapter.BasePlayAdapter;
import com.garribex.adapter.RingManagerAdapter;
import com.garribex.util.CommonBusiness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ring-back box lists the ordered tones and manages them row by row. */
public class RingManageTest extends AppTest {

	@Test
	public void boxListsOrderedTonesAndManagesThem() throws Exception {
		CMMusicServer.paid = true;
		RingManage empty = Robolectric.buildActivity(RingManage.class).setup().get();
		waitForToast("您的彩铃库中还没有铃音");
		for (int i = 1; i <= 2; i++) {
			MusicInfo song = new MusicInfo();
			// Appending i gives the ids 600900000001 and 600900000002.
			song.setMusicId("60090000000" + i);
			CommonBusiness.orderRingBack(empty, song);
			final int ordered = i;
			// The count is the empty-box toast plus one per order so far; ordered copies i because
			// a lambda needs an effectively final variable.
			waitFor(() -> ShadowToast.shownToastCount() == 1 + ordered);
		}

		// A second instance is built so its list loads the tones ordered after the first one
		// started.
		RingManage act = Robolectric.buildActivity(RingManage.class).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.lv_hot);
		// Waits for the default marker as well as the count, since the marker can appear after the
		// rows do.
		waitFor(() -> list.getAdapter().getCount() == 2
				&& row(list, 0).findViewById(R.id.ring_item_default).getVisibility() == View.VISIBLE);
		assertEquals("夜空的星", ((TextView) row(list, 1).findViewById(R.id.item_song_name)).getText().toString());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.ring_item_default).getVisibility());

		String url = "http://203.0.113.10/music/ring/600900000002.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
		list.performItemClick(row(list, 1), 1, 1);
		waitFor(() -> BasePlayAdapter.player.isPlaying());
		// RingManagerAdapter keeps its own PlayInfo, while the player itself is BasePlayAdapter's
		// shared one.
		assertEquals("600900000002", RingManagerAdapter.PlayInfo);
		assertEquals(DataSource.toDataSource(url), shadowOf(BasePlayAdapter.player).getDataSource());

		row(list, 1).findViewById(R.id.ring_item_set_default).performClick();
		waitForToast("设置默认铃声成功！");
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ring_item_default).getVisibility());
		// Setting a new default clears the old one, so only one row is marked.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ring_item_default).getVisibility());

		row(list, 0).findViewById(R.id.ring_item_give).performClick();
		waitForToast("赠送成功");

		row(list, 0).findViewById(R.id.ring_item_delete).performClick();
		waitForToast("删除铃声成功！");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("夜空的星", ((TextView) row(list, 0).findViewById(R.id.item_song_name)).getText().toString());

		// Removed on the server without the screen knowing, so the next delete targets a tone that
		// is gone.
		RingbackManagerInterface.deletePersonRing(act, "600900000002");
		row(list, 0).findViewById(R.id.ring_item_delete).performClick();
		waitForToast("彩铃库中没有该铃音");
		assertEquals(1, list.getAdapter().getCount());
	}
}
