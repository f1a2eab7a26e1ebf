/*
 * Lists the user's ringback tones from the ring-box service and lets each row be played, set as
 * default, given or deleted. onCreate builds the layout and a loading footer, binds the adapter,
 * then initData fetches the box on a worker thread and posts to mHandler. Message 0 fills the
 * adapter, drops the footer and starts GetDefaultTask to mark the current default; message 1
 * toasts the response message. Row actions arrive in onClick: setting the default runs
 * SetDefaultTask, while deleting runs on a thread and returns through operationResult, which
 * removes the row at mPosition on the main thread.
 */
package com.garribex.activitiy.index;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.garribex.R;
import com.garribex.adapter.RingManagerAdapter;
import com.garribex.util.CommonBusiness;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class RingManage extends Activity implements AdapterView.OnItemClickListener,
		ActionSlideExpandableListView.OnActionClickListener, CMMusicCallback<OrderResult> {

	protected RingManagerAdapter			mAdapter;
	/**
	 * initData replaces this reference with the service's list, so the handler hands the new list
	 * to the adapter through setMusics rather than relying on the list given to the constructor.
	 */
	protected List<ToneInfo>				mArrayList			= new ArrayList<ToneInfo>();

	protected TextView						txt_title;
	protected TextView						txt_return;

	private ActionSlideExpandableListView	mListView;
	protected LinearLayout					mLoadingLayout;
	/**
	 * Row index recorded when a delete starts and read later by operationResult to remove that
	 * same row.
	 */
	private int								mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();

		mListView = (ActionSlideExpandableListView) findViewById(R.id.lv_hot);

		mListView.setOnItemClickListener(this);
		// The three ids are the action buttons in a row's expanded area; their clicks reach
		// onClick(View, View, int) together with the row position.
		mListView.setItemActionListener(this, R.id.ring_item_set_default, R.id.ring_item_give, R.id.ring_item_delete);

		buildFooterView();
		mListView.setOnItemClickListener(this);
		// Added before setAdapter, which older ListView versions require for footers; it is
		// removed only once a tone list arrives.
		mListView.addFooterView(mLoadingLayout);

		mAdapter = new RingManagerAdapter(RingManage.this, mArrayList);
		mListView.setAdapter(mAdapter);
		initData();
	}

	/**
	 * Subclasses may override this to supply another layout, but that layout must still contain
	 * lv_hot, because onCreate looks it up straight afterwards.
	 */
	protected void initLayout() {
		setContentView(R.layout.act_index_hot);
		findViewById(R.id.header).setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("铃声管理");

		txt_return = (TextView) findViewById(R.id.txt_type_return);
		txt_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The service call runs on a plain thread and its results reach the UI only through mHandler.
	 * If the service returns null, nothing is posted and the loading footer stays.
	 */
	protected void initData() {
		new Thread(new Runnable() {
			public void run() {
				CrbtListRsp musicList = RingbackManagerInterface.getCrbtBox(RingManage.this);
				if (musicList != null) {
					mArrayList = musicList.getToneInfos();
					if (mArrayList != null) {
						mHandler.sendEmptyMessage(0);
					} else {
						// A response without a tone list is passed whole as msg.obj so the handler
						// can show its message.
						Message msg = mHandler.obtainMessage(1);
						msg.obj = musicList;
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();

	}

	/**
	 * Messages are handled on the main thread, which is the only place the adapter and list views
	 * may be touched.
	 */
	protected Handler	mHandler	= new Handler() {
									public void handleMessage(android.os.Message msg) {
										switch (msg.what) {
										case 0:
											mAdapter.setMusics(mArrayList);
											mAdapter.notifyDataSetChanged();
											mListView.removeFooterView(mLoadingLayout);
											// The default tone is fetched only after the list is
											// shown, so its mark lands on rows that already exist.
											new GetDefaultTask().execute();
											break;
										case 1:
											CrbtListRsp rsp = (CrbtListRsp) msg.obj;
											Toast.makeText(RingManage.this, rsp.getResMsg(), Toast.LENGTH_LONG).show();
											break;

										}
									};
								};

	/**
	 * Builds, in code, a centred row with a small spinner and a text label; the outer layout adds
	 * 20px of padding above and below it.
	 */
	private void buildFooterView() {
		LayoutParams WClayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams FFlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		mLoadingLayout = new LinearLayout(this);
		mLoadingLayout.setPadding(0, 20, 0, 20);
		mLoadingLayout.addView(layout, WClayoutParams);
		mLoadingLayout.setGravity(Gravity.CENTER);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loading footer's row holds no tone.
		if (position >= mArrayList.size()) {
			return;
		}
		mAdapter.play(position);
	}

	public void onClick(View itemView, View clickedView, int position) {
		int id = clickedView.getId();
		// The tone ID is read before branching and kept final so the delete thread can use it.
		final String toneID = mArrayList.get(position).getToneID();
		switch (id) {
		case R.id.ring_item_set_default:
			new SetDefaultTask(toneID).execute();
			break;
		case R.id.ring_item_give:
			CommonBusiness.GiveRing(this, toneID);
			break;
		case R.id.ring_item_delete:
			mPosition = position;
			// The service is asked off the main thread; operationResult brings the answer back.
			new Thread() {
				public void run() {
					OrderResult mResult = RingbackManagerInterface.deletePersonRing(RingManage.this, toneID);
					if (mResult != null) {
						operationResult(mResult);
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Called from the delete thread; posting to mHandler moves the list change and the toast onto
	 * the main thread.
	 */
	public void operationResult(final OrderResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only a result code equal to "000000" removes the row; any other code just shows
				// the server's message.
				if (result.getResCode().equals("000000")) {
					// Row indexes shift after the removal, so the adapter is told its prepared
					// state no longer applies.
					mAdapter.isPrepared = false;
					ToneInfo removed = mArrayList.remove(mPosition);
					mAdapter.notifyDataSetChanged();

					// If the removed tone is the one playing, playback stops and the expanded row
					// folds, so no row keeps pointing at the removed tone.
					if (removed.getToneID().equals(RingManagerAdapter.PlayInfo)) {
						mAdapter.pause();
						mAdapter.playIndex = -1;
						mListView.collapse();
					}
				}
				Toast.makeText(RingManage.this, result.getResMsg(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Fetches the current default ringtone. Only the first tone returned is marked, an empty
	 * answer shows the server's message, and no answer leaves the rows unmarked.
	 */
	private class GetDefaultTask extends AsyncTask<Void, Void, CrbtListRsp> {
		@Override
		protected CrbtListRsp doInBackground(Void... params) {
			return RingbackManagerInterface.getDefaultCrbt(RingManage.this, null);
		}

		@Override
		protected void onPostExecute(CrbtListRsp result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			List<ToneInfo> toneInfos = result.getToneInfos();
			if (toneInfos != null && toneInfos.size() > 0) {
				mAdapter.setCurToneId(toneInfos.get(0).getToneID());
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(RingManage.this, result.getResMsg(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sets the given tone as the default behind a progress dialog; on success the adapter's mark
	 * moves to that tone without fetching the default again.
	 */
	private class SetDefaultTask extends AsyncTask<Object, Object, Result> {
		private ProgressDialog	mPd;
		private String			id;

		private SetDefaultTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPd = new ProgressDialog(RingManage.this);
			mPd.setMessage("正在设置，请稍后...");
			mPd.show();
		}

		protected Result doInBackground(Object... params) {
			return RingbackManagerInterface.setDefaultCrbt(RingManage.this, id);

		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the null check, so it closes even when the service
			// gives no answer.
			mPd.dismiss();
			if (result == null) {
				return;
			}
			if (result.getResCode().equals("000000")) {
				Toast.makeText(RingManage.this, "设置默认铃声成功！", Toast.LENGTH_LONG).show();
				mAdapter.setCurToneId(id);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(RingManage.this, result.getResMsg(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
