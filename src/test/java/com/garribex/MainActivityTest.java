/*
 * Starts the main tab activity and waits until its initialisation progress dialog has both
 * appeared and been dismissed. Then it clicks each bottom radio button and checks the current tab
 * tag, the class of the child activity and that the tab's view is shown.
 */
package com.garribex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.RadioButton;

import com.garribex.activitiy.CategoryAct;
import com.garribex.activitiy.DownLoadAct;
import com.garribex.activitiy.HWFCBoxActivity;
import com.garribex.activitiy.HomeAct;
import com.garribex.activitiy.MainActivity;
import com.garribex.activitiy.SearchAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	@Test
	public void initShowsItsProgressUntilReadyAndBottomButtonsSwitchTheFiveTabs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// The title and type are matched because other dialogs may be shown; until this
				// dialog has appeared at all the check stays false, so a dialog not yet created
				// cannot pass it.
				if (d instanceof ProgressDialog && "初始化".equals(shadowOf(d).getTitle().toString())) {
					return !d.isShowing();
				}
			}
			return false;
		});
		assertFalse(main.isFinishing());
		assertEquals("home", main.tabHostMain.getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof HomeAct);

		// The three arrays are read in parallel: index i pairs a button with its tab tag and
		// screen class. Home comes last, so the loop also proves a switch back to the first tab.
		int[] buttons = { R.id.bottom_category, R.id.bottom_search, R.id.bottom_my, R.id.bottom_download, R.id.bottom_home };
		String[] tags = { "category", "search", "mystyle", "download", "home" };
		Class<?>[] screens = { CategoryAct.class, SearchAct.class, HWFCBoxActivity.class, DownLoadAct.class, HomeAct.class };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) main.findViewById(buttons[i])).performClick();
			assertEquals(tags[i], main.tabHostMain.getCurrentTabTag());
			assertEquals(screens[i], main.getCurrentActivity().getClass());
			assertTrue(main.tabHostMain.getCurrentView().isShown());
		}
	}
}
