/*
 * Gives subclasses a popup menu of four actions for one song, placed beside a tapped view.
 * showPopWindow builds the list, sets the popup's width and position from the SW argument, and
 * sends each row to a CommonBusiness call, the RingManage screen or the CheckUser task. CheckUser
 * fetches the user's info on a worker thread while a progress dialog shows, then either shows a
 * toast for member level "3" or starts CommonBusiness.DredgeRing.
 */
package com.garribex.activitiy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.R;
import com.garribex.activitiy.index.RingManage;
import com.garribex.util.CommonBusiness;

public abstract class BaseActivity extends Activity {
	/**
	 * Rebuilt on every showPopWindow call and set to null once a row is chosen, so it refers only
	 * to the popup now on screen.
	 */
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;

	/**
	 * The row index of each label is the position the click listener switches on, so reordering
	 * this array changes which action each row runs.
	 */
	private String[] itemText = { "订购彩铃", "赠送彩铃", "彩铃管理", "开通彩铃会员" };

	/**
	 * SW sets both the popup width, SW / 3 pixels, and how far left of the anchor it opens;
	 * musicInfoItem is the song that rows 0 and 1 act on.
	 */
	protected void showPopWindow(View v, int SW,
			final MusicInfo musicInfoItem) {
		layout = (LinearLayout) LayoutInflater.from(BaseActivity.this).inflate(
				R.layout.pop_ring, null);
		listView = (ListView) layout.findViewById(R.id.lv_ring);
		ListAdapter adapter = new ArrayAdapter<String>(BaseActivity.this,
				R.layout.ring_text, R.id.tv_ring_text, itemText);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(BaseActivity.this);
		// A PopupWindow needs a background drawable for the outside touches allowed below to
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(SW / 3);
		popupWindow.setHeight(240);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		int[] location = new int[2];
		v.getLocationInWindow(location);
		// Shifts the popup left by its own width so its right edge meets the anchor's left edge;
		// with SW = 720 and the anchor at x = 600, a 240-pixel popup is drawn from x = 360 at the
		// anchor's top.
		location[0] = location[0] - SW / 3;
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0],
				location[1]);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 passes the whole MusicInfo, row 1 only its music id, and rows 2 and 3 do
				// not use the song.
				switch (position) {
				case 0:
					CommonBusiness.orderRingBack(BaseActivity.this, musicInfoItem);
					break;
				case 1:
					CommonBusiness.GiveRing(BaseActivity.this, musicInfoItem.getMusicId());
					break;
				case 2:
					Intent intent = new Intent(BaseActivity.this,
							RingManage.class);
					startActivity(intent);
					break;
				case 3:
					new CheckUser().execute();
					break;

				}
				// The popup closes after any row, and the field is cleared so the next
				// showPopWindow builds a new one.
				popupWindow.dismiss();
				popupWindow = null;
			}

		});
	}

	/**
	 * Shows a progress dialog, fetches the user's info in the background and chooses between a
	 * toast and the opening flow from the member level.
	 */
	private class CheckUser extends
			AsyncTask<Void, Void, GetUserInfoRsp> {
		private ProgressDialog mPd;

		@Override
		protected GetUserInfoRsp doInBackground(Void... params) {
			// Runs on a worker thread; a null answer is handled in onPostExecute.
			return UserManagerInterface.getUserInfo(BaseActivity.this);
		}

		@Override
		protected void onPostExecute(GetUserInfoRsp result) {
			// Closed before any check so the dialog goes away on every path, including the failure
			// toast.
			mPd.dismiss();
			// No answer, or one without the user, tells nothing of the level.
			if (result == null || result.getUserInfo() == null) {
				Toast.makeText(BaseActivity.this, "获取信息失败,请稍后再试", Toast.LENGTH_LONG).show();
				return;
			}

			// Compared as a string, so any level other than exactly "3" leads to DredgeRing.
			String level = result.getUserInfo().getMemLevel();
			if (level.equals("3")) {
				Toast.makeText(BaseActivity.this, "您已经是特级会员了!",
						Toast.LENGTH_LONG).show();
			} else {
				CommonBusiness.DredgeRing(BaseActivity.this);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before doInBackground starts, so onPostExecute always has a
			// dialog to dismiss.
			mPd = new ProgressDialog(BaseActivity.this);
			mPd.setMessage("正在获取信息,请稍后...");
			mPd.show();
		}
	}

}
