package com.garribex;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cmsc.cmmusic.common.CMMusicServer;
import com.garribex.adapter.BasePlayAdapter;
import com.garribex.adapter.RingManagerAdapter;
import com.garribex.xmlutil.CollectXMLUtil;
import com.garribex.xmlutil.DownXMLUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each starts from a fresh install (no records, unpaid billing, no
 * preview) and waits for the app's worker threads through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshInstall() throws Exception {
		CMMusicServer.paid = false;
		BasePlayAdapter.player = null;
		BasePlayAdapter.PlayInfo = null;
		RingManagerAdapter.PlayInfo = null;
		for (Class<?> store : new Class<?>[] { CollectXMLUtil.class, DownXMLUtil.class }) {
			Field instance = store.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Runs the main looper until done holds, for 5 s at most, while worker threads post to it. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		};
	}

	/** Scrolls the last row into view and tells the list's own scroll listener it came to rest. */
	protected static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The list's row at position, bound as the list binds it (with its action buttons). */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
