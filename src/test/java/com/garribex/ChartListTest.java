/*
 * Checks chart paging on IndexTopAct and on CategoryTypeAct with TYPE 0: page one gives 25 rows, a
 * scroll to the end adds page two for 30 rows, and a further scroll shows the no-more toast with
 * no new rows. A second test checks that IndexRingAdapter, binding a reused row, turns buttons
 * back on for a priced song.
 */
package com.garribex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicServer;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.activitiy.CategoryTypeAct;
import com.garribex.activitiy.index.IndexTopAct;
import com.garribex.adapter.IndexRingAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ChartListTest extends AppTest {

	@Test
	public void chartShowsPageOneAddsPageTwoOnScrollThenEnds() throws Exception {
		Intent jinqu = new Intent(RuntimeEnvironment.getApplication(), CategoryTypeAct.class).putExtra("TYPE", 0);
		Activity[] screens = { Robolectric.buildActivity(IndexTopAct.class).setup().get(),
				Robolectric.buildActivity(CategoryTypeAct.class, jinqu).setup().get() };
		for (Activity screen : screens) {
			// Cleared for each screen, so waitForToast cannot pass on the toast left by the first
			// screen.
			ShadowToast.reset();
			final ListView list = (ListView) screen.findViewById(R.id.lv_hot);
			waitFor(rows(list, 25));
			assertEquals("春风十里", name(list, 0));
			// While the stand-in server's lock keeps page 2 on its way, a second scroll to the end
			// starts no second load, and a tap on the loading row plays nothing.
			synchronized (CMMusicServer.class) {
				scrollToEnd(list);
				list.performItemClick(row(list, 25), 25, 25);
				scrollToEnd(list);
			}
			// Once the lock is released, page two's five songs arrive: 25 + 5 = 30 rows.
			waitFor(rows(list, 30));
			assertEquals("最初的梦想", name(list, 29));
			// A third scroll to the end finds no third page, so the count stays at 30.
			scrollToEnd(list);
			waitForToast("无更多数据！");
			assertEquals(30, list.getCount());
		}
		assertEquals("金曲榜", ((TextView) screens[1].findViewById(R.id.txt_title)).getText().toString());

		Intent cailing = new Intent(RuntimeEnvironment.getApplication(), CategoryTypeAct.class).putExtra("TYPE", 2);
		CategoryTypeAct type = Robolectric.buildActivity(CategoryTypeAct.class, cailing).setup().get();
		ListView list = (ListView) type.findViewById(R.id.lv_hot);
		// TYPE 2 is the 彩铃 chart, which has six songs.
		waitFor(rows(list, 6));
		assertEquals("彩铃榜", ((TextView) type.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("彩铃之恋", name(list, 0));
	}

	@Test
	public void aRecycledRowShowsItsPricedSongsButtons() {
		MusicInfo free = new MusicInfo();
		MusicInfo priced = new MusicInfo();
		priced.price = "2元";
		IndexRingAdapter adapter = new IndexRingAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(free, priced));
		// Row 0 is free, so its 彩铃 button is gone; binding the same View to the priced song must
		// make it visible again, so getView has to set the visibility both ways.
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.ring_item_crbt).getVisibility());
		adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ring_item_crbt).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ring_item_ringdown).getVisibility());
	}

	/**
	 * Binds a fresh row for each call instead of reading a view that may be recycled on screen.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.item_song_name)).getText().toString();
	}
}
