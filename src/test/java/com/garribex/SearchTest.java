/*
 * Opens the search screen with a key in its start intent and checks that the input is filled and
 * the first page of 25 results shows. Scrolling to the end adds the rest, a key of only spaces
 * changes nothing, and a new key replaces the list with its own first page.
 */
package com.garribex;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garribex.activitiy.SearchAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

	@Test
	public void keysFindSongsBySingerOrNamePageOnScrollAndBlankKeyDoesNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAct.class).putExtra(SearchAct.PARAM_SEARCH_CONTENT, "林");
		SearchAct search = Robolectric.buildActivity(SearchAct.class, intent).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.lv_hot);
		EditText input = (EditText) search.findViewById(R.id.search_input);
		assertEquals("林", input.getText().toString());
		waitFor(rows(list, 25));
		assertEquals("春风十里", text(list, 0, R.id.item_song_name));
		assertEquals("林晓", text(list, 0, R.id.item_artist));

		// Scrolling to the end adds the second page of the 30 songs by singers named 林.
		scrollToEnd(list);
		waitFor(rows(list, 30));

		// A blank key after trimming; the idle runs anything the click queued, and the unchanged
		// count of 30 shows no search replaced the list.
		input.setText("   ");
		search.findViewById(R.id.search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, list.getCount());

		// A new key starts again from its first page; "的" is found in 14 song names.
		input.setText("的");
		search.findViewById(R.id.search_button).performClick();
		waitFor(rows(list, 14));
		assertEquals("夜空的星", text(list, 0, R.id.item_song_name));
	}

	/**
	 * Reads a text view in the row at that position.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}
}
