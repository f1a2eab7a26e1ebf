/*
 * Each test opens IndexTopAct, waits for 25 rows, and uses pick to tap an item in row 1's 彩铃
 * popup. With billing unpaid, items 0, 1 and 3 each end in a cancel toast and item 2 opens
 * RingManage. With billing paid, item 0 puts the tone in the 彩铃 box, and item 3 opens a result
 * dialog the first time and a toast the second time. The third test calls CommonBusiness.OrderRing
 * directly and checks both prices in its dialog.
 */
package com.garribex;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicServer;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.activitiy.MainActivity;
import com.garribex.activitiy.index.IndexTopAct;
import com.garribex.activitiy.index.RingManage;
import com.garribex.util.CommonBusiness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 彩铃 button's popup menu on a chart list, and the member order dialog. */
public class CrbtMenuTest extends AppTest {
	private IndexTopAct act;
	private ListView list;

	@Before
	public void openChart() throws Exception {
		act = Robolectric.buildActivity(IndexTopAct.class).setup().get();
		// Filled with the display width before any popup opens.
		MainActivity.SW = act.getResources().getDisplayMetrics().widthPixels;
		list = (ListView) act.findViewById(R.id.lv_hot);
		waitFor(() -> list.getAdapter().getCount() == 25);
	}

	/** Opens the popup from row 1's 彩铃 button and taps the menu item. */
	private void pick(int item) {
		row(list, 1).findViewById(R.id.ring_item_crbt).performClick();
		ListView menu = (ListView) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_ring);
		// Checks the item order, so that tapping by index reaches the intended item.
		assertEquals("开通彩铃会员", menu.getAdapter().getItem(3));
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
	}

	@Test
	public void unpaidMenuCancelsAndManageOpensTheBox() throws Exception {
		// Threads alive before the test, so the final check looks only at threads the menu calls
		// started.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		pick(0);
		waitForToast("取消订购");
		// A cancelled order leaves the box without tones: getToneInfos returns null.
		assertNull(RingbackManagerInterface.getCrbtBox(act).getToneInfos());
		pick(1);
		waitForToast("取消赠送");
		pick(2);
		assertEquals(RingManage.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		pick(3);
		waitForToast("取消");

		// Each call's thread ends once its answer's toast has had its time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Any thread of a CommonBusiness inner class that is not in before still counts as
		// running.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getClass().getName().startsWith(CommonBusiness.class.getName() + "$")));
	}

	@Test
	public void paidMenuOrdersTheToneAndOpensMembership() throws Exception {
		// With paid set, the billing calls succeed instead of cancelling.
		CMMusicServer.paid = true;
		pick(0);
		waitForToast("订购彩铃成功！");
		assertEquals("600900000002", RingbackManagerInterface.getCrbtBox(act).getToneInfos().get(0).getToneID());
		pick(3);
		// The first membership call shows a result dialog; the second one finds membership already
		// held and shows a toast.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "开通特会返回值".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		pick(3);
		waitForToast("您已经是特级会员了!");
	}

	@Test
	public void memberOrderDialogShowsBothPricesAndOrders() throws Exception {
		// Each member price is 70% of the price: 2 → 1.4, 3 → 2.1 and 10 → 7.0.
		String[][] prices = { { "2元", "1.4" }, { "3元", "2.1" }, { "10元", "7.0" } };
		MusicInfo ten = new MusicInfo();
		ten.price = "10元";
		for (int i = 0; i < prices.length; i++) {
			// Rows 1 and 2 cost 2元 and 3元; a built MusicInfo covers a two-digit price.
			MusicInfo song = i < 2 ? (MusicInfo) list.getAdapter().getItem(i + 1) : ten;
			assertEquals(prices[i][0], song.getPrice());
			// Only the second round is paid, so only 600900000003 ends up in the box and the other
			// two rounds cancel.
			CMMusicServer.paid = i == 1;
			CommonBusiness.OrderRing(act, song);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("资费：¥ " + prices[i][0] + "/首", ((TextView) dialog.findViewById(R.id.tvPrice)).getText().toString());
			assertEquals("特级会员：¥" + prices[i][1] + "元/首", ((TextView) dialog.findViewById(R.id.tvVIPPrice)).getText().toString());
			dialog.findViewById(R.id.btnConfirm).performClick();
			waitForToast(CMMusicServer.paid ? "订购彩铃成功！" : "取消订购");
		}
		assertEquals("600900000003", RingbackManagerInterface.getCrbtBox(act).getToneInfos().get(0).getToneID());
	}
}
