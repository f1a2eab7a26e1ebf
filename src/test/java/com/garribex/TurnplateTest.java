/*
 * Places a turnplate view in a bare activity and reads its private points array by reflection. A
 * drag around the centre, starting off the icons, must turn every icon by 30 degrees without
 * calling the listener. A tap on an icon must then select it and pass that same Point to the
 * listener.
 */
package com.garribex;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.garribex.widget.MyTurnplateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TurnplateTest extends AppTest {

	@Test
	public void dragTurnsTheIconsAndTapOnOneCallsTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyTurnplateView view = new MyTurnplateView(activity);
		final List<Object> touched = new ArrayList<Object>();
		view.setOnTurnplateListener(new MyTurnplateView.OnTurnplateListener() {
			public void onPointTouch(MyTurnplateView.Point point) {
				touched.add(point);
			}
		});
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The test takes the screen centre as the turnplate centre; the int halving rounds odd
		// sizes down.
		float cx = dm.widthPixels / 2, cy = dm.heightPixels / 2;
		Field field = MyTurnplateView.class.getDeclaredField("points");
		field.setAccessible(true);
		MyTurnplateView.Point[] points = (MyTurnplateView.Point[]) field.get(view);
		// The x values of icons 0 and 3 before the drag, used to derive the radius and to show
		// that the drag moved them.
		float[] before = { get(points[0], "x"), get(points[3], "x") };

		// A drag near the centre (off the icons) from 10 to 40 degrees turns every icon by 30
		// (the view reads whole degrees: 10.5 and 40.5 read as 10 and 40).
		touch(view, MotionEvent.ACTION_DOWN, cx + 40, cy);
		// A touch off the icons enlarges none (999); one on an icon enlarges it.
		assertEquals(999, (int) ReflectionHelpers.getField(view, "chooseBtn"));
		for (double degree : new double[] { 10.5, 40.5 }) {
			double a = Math.toRadians(degree);
			// Moves along a 40 px circle around the centre.
			touch(view, MotionEvent.ACTION_MOVE, (float) (cx + 40 * Math.cos(a)), (float) (cy + 40 * Math.sin(a)));
		}
		// The release point, straight below the centre, is also off every icon.
		touch(view, MotionEvent.ACTION_UP, cx, cy + 40);
		// The radius comes from icon 0's x offset, which assumes it starts on the horizontal line
		// through the centre. After a 30 degree turn it should sit at about cx + 0.866 r and cy +
		// 0.5 r, within 1 px.
		float radius = before[0] - cx;
		assertEquals(cx + radius * Math.cos(Math.PI / 6), get(points[0], "x"), 1);
		assertEquals(cy + radius * Math.sin(Math.PI / 6), get(points[0], "y"), 1);
		assertTrue(get(points[3], "x") != before[1]);
		// A drag that began off the icons never reaches the listener.
		assertEquals(0, touched.size());

		// A tap on the turned icon 2 reaches the listener with that icon.
		touch(view, MotionEvent.ACTION_DOWN, get(points[2], "x"), get(points[2], "y"));
		// chooseBtn holds the index of the icon under the press.
		assertEquals(2, (int) ReflectionHelpers.getField(view, "chooseBtn"));
		touch(view, MotionEvent.ACTION_UP, get(points[2], "x"), get(points[2], "y"));
		assertEquals(1, touched.size());
		assertSame(points[2], touched.get(0));
		// The icon's flag equals its index in the array.
		assertEquals(2, points[2].flag);
	}

	private static float get(MyTurnplateView.Point point, String name) throws Exception {
		Field field = MyTurnplateView.Point.class.getDeclaredField(name);
		field.setAccessible(true);
		// getFloat needs the field to be a float; the named fields are read as such.
		return field.getFloat(point);
	}

	private static void touch(MyTurnplateView view, int action, float x, float y) {
		// Down and event times and meta state are all 0; only the action and position matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
