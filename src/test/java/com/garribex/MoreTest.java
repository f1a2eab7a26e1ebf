/*
 * On the more screen, the version row takes the click yet starts nothing, while the about row
 * starts the about activity, which is then built from the captured intent and must be shown.
 */
package com.garribex;

import android.content.Intent;

import com.garribex.activitiy.AboutLingTingActivity;
import com.garribex.activitiy.MoreLingTingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppTest {

	@Test
	public void aboutRowOpensAboutAndVersionRowOpensNothing() {
		MoreLingTingActivity more = Robolectric.buildActivity(MoreLingTingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(more);

		// performClick returns true only when a click listener is set, so the row has a listener
		// that starts no activity.
		assertTrue(more.findViewById(R.id.soft_version).performClick());
		assertNull(shadow.getNextStartedActivity());

		assertTrue(more.findViewById(R.id.about_lingsheng).performClick());
		Intent about = shadow.getNextStartedActivity();
		assertEquals(AboutLingTingActivity.class.getName(), about.getComponent().getClassName());
		// Building from the captured intent runs the about screen with exactly the extras the app
		// sent.
		assertTrue(Robolectric.buildActivity(AboutLingTingActivity.class, about).setup().get().getWindow().getDecorView().isShown());
	}
}
