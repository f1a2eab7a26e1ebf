/*
 * Starts HomeAct in two ways. On a first start with no environment set up, it must show an init
 * result alert containing 初始化成功 and close its progress dialog. With the environment set up
 * beforehand, it must show no alert, host the three chart activities in the pager under ids 1 to
 * 3, and let each top button select its page and take the pressed color.
 */
package com.garribex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.garribex.activitiy.HomeAct;
import com.garribex.activitiy.index.IndexHotAct;
import com.garribex.activitiy.index.IndexNewAct;
import com.garribex.activitiy.index.IndexTopAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeAct is never destroyed here: its onDestroy ends the process. */
public class HomeActTest extends AppTest {

	@Test
	public void firstStartShowsTheInitResultAndTheCharts() throws Exception {
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so it is ruled out in order to wait for the
				// result alert.
				return d != null && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("初始化成功"));
		// Any progress dialog shown during init must be closed by now.
		for (Object d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				assertFalse(((ProgressDialog) d).isShowing());
			}
		}
		// The three chart pages are attached on a first start too.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.v4_pager)).getAdapter().getCount());
	}

	@Test
	public void readyEnvironmentAttachesTheChartsAndTheButtonsSwitchThem() throws Exception {
		// Setting up the environment first takes the start path that shows no result alert.
		InitCmmInterface.initCmmEnv(RuntimeEnvironment.getApplication());
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.v4_pager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pager gets its adapter after startup, so the loop waits for it.
				return pager.getAdapter() != null;
			}
		});
		assertEquals(3, pager.getAdapter().getCount());
		Class<?>[] pages = { IndexHotAct.class, IndexNewAct.class, IndexTopAct.class };
		for (int i = 0; i < 3; i++) {
			// The LocalActivityManager ids are the page index plus one, as strings.
			assertEquals(pages[i], home.getLocalActivityManager().getActivity("" + (i + 1)).getClass());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		int[] buttons = { R.id.btn_new, R.id.btn_top, R.id.btn_hot };
		// btn_new selects page 1, btn_top page 2 and btn_hot page 0.
		int[] items = { 1, 2, 0 };
		int pressed = home.getResources().getColor(R.color.top_menu_pressed);
		int normal = home.getResources().getColor(R.color.top_menu_normal);
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) home.findViewById(buttons[i])).performClick();
			assertEquals(items[i], pager.getCurrentItem());
			// The selected chart's decor view must be attached directly to the pager.
			assertSame(pager, home.getLocalActivityManager().getActivity("" + (items[i] + 1)).getWindow().getDecorView().getParent());
			for (int b : buttons) {
				int color = ((RadioButton) home.findViewById(b)).getCurrentTextColor();
				// Only the button just clicked takes the pressed color; the others go back to
				// normal.
				assertEquals(b == buttons[i] ? pressed : normal, color);
			}
		}
	}
}
