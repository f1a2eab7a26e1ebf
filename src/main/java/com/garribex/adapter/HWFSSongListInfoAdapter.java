/*
 * Backs a list of song rows, each showing a name, a singer and a download button. A click starts a
 * thread that queries the monthly subscription state and sends the answer, the music id and the
 * song in a Message to UIHandler. UIHandler chooses between two download-URL queries from that
 * answer and hands the song to CommonBusiness.downloadXML when the callback reports "000000".
 * showProgressBar and hideProgressBar post to the same handler and share the one mProgress dialog.
 */
package com.garribex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.garribex.R;
import com.garribex.bean.HWFSSongListInfo;
import com.garribex.util.CommonBusiness;

import java.util.List;

public class HWFSSongListInfoAdapter extends BaseAdapter {
	private static final String TAG = HWFSSongListInfoAdapter.class.getSimpleName();

	/**
	 * Created as the adapter is constructed, so it binds to the constructing thread's Looper. The
	 * constructor must therefore run on a thread that has one; handleMessage and the progress
	 * runnables all run on that thread.
	 */
	private UIHandler mUIHandler = new UIHandler();
	/**
	 * Null means no dialog is showing. It is read and written only inside runnables posted to
	 * mUIHandler, so shows and hides apply in the order they were posted.
	 */
	private ProgressDialog mProgress = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<HWFSSongListInfo> listHWFSSongListInfoLists;

	public HWFSSongListInfoAdapter(Context context, List<HWFSSongListInfo> listHWFSSongListInfoLists) {
		this.mInflater = LayoutInflater.from(context);
		this.listHWFSSongListInfoLists = listHWFSSongListInfoLists;
		this.mContext = context;
	}

	/**
	 * With no dialog showing this does nothing, so repeated hides are harmless.
	 */
	void hideProgressBar() {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != mProgress) {
					mProgress.dismiss();
					mProgress = null;
				}
			}
		});
	}

	/**
	 * A call made while a dialog is already up keeps that dialog and its first message; msg is
	 * ignored.
	 */
	void showProgressBar(final String msg) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == mProgress) {
					mProgress = new ProgressDialog(mContext);
					mProgress.setMessage(msg);
					mProgress.setIndeterminate(false);
					mProgress.setCancelable(false);
					mProgress.show();
				}
			}
		});
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getItem or getView for a position.
		return null == listHWFSSongListInfoLists ? 0 : listHWFSSongListInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return listHWFSSongListInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up the three children only for a new row view; recycled views reuse
		// the holder stored in their tag.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.list_item_hwfcsong, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSongName = (TextView) convertView.findViewById(R.id.tvSongName);
			viewHolder.tvSinger = (TextView) convertView.findViewById(R.id.tvSinger);
			viewHolder.btnDownload = (Button) convertView.findViewById(R.id.btnDownload);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener and its thread can capture the song bound to this
		// row.
		final HWFSSongListInfo mHWFSSongListInfo = listHWFSSongListInfoLists.get(position);
		// A null entry leaves the row's texts and click listener as the recycled view last had
		// them.
		if (mHWFSSongListInfo != null) {
			viewHolder.tvSongName.setText(mHWFSSongListInfo.getSongName());
			viewHolder.tvSinger.setText(mHWFSSongListInfo.getSinger());
			// The listener is replaced on every bind, so a recycled button acts on the song now
			// shown rather than the one it held before.
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Query the monthly subscription state in the background and report it to the UI handler
					new Thread() {
						public void run() {
							QueryResult mQueryResult = CPManagerInterface.queryCPMonth(mContext,
									"YOUR_CP_SERVICE_ID");
							// obtainMessage sets mUIHandler as the target, so sendToTarget
							// delivers this to handleMessage on the handler's thread.
							Message msg = mUIHandler.obtainMessage();
							Bundle b = new Bundle();
							// A null query result is sent as a null ResMsg, which handleMessage
							// treats as a non-subscriber.
							b.putString("ResMsg", mQueryResult == null ? null : mQueryResult.getResMsg());
							b.putString("MusicId", mHWFSSongListInfo.getMusicId());
							msg.setData(b);
							msg.what = 0;
							// The song object itself travels in obj, so the handler does not
							// depend on a row position that may have changed.
							msg.obj = mHWFSSongListInfo;
							msg.sendToTarget();
						}
					}.start();
					// Runs right after the thread starts, before the query has answered.
					System.out.println("@@@btnDownload地址：" + mHWFSSongListInfo.getDownloadURL());
				}
			});

		}
		return convertView;
	}

	/**
	 * Appends to the list passed to the constructor instead of replacing it, so that list must
	 * accept addAll. A null argument changes nothing.
	 */
	public void update(List<HWFSSongListInfo> HWFSSongListInfoLists) {
		if (null == HWFSSongListInfoLists)
			return;
		listHWFSSongListInfoLists.addAll(HWFSSongListInfoLists);
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView tvSongName;
		TextView tvSinger;
		Button btnDownload;
	}

	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Runnables posted by the progress methods are run directly by dispatchMessage and
			// never reach here, so every message comes from the click thread and carries a song in
			// obj.
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String ResMsg = b.getString("ResMsg");
			String MusicId = b.getString("MusicId");
			Log.d("cg", "ResMsg:" + ResMsg);
			Log.d("cg", "MusicId:" + MusicId);
			final HWFSSongListInfo mHWFSSongListInfo = (HWFSSongListInfo) msg.obj;
			Log.d("cg", " mHWFSSongListInfo MusicId:" + mHWFSSongListInfo.getMusicId());
			switch (msg.what) {
			case 0:
				// A null ResMsg, from a null query result, falls to the ordinary-user branch. Each
				// branch asks for its download here, from the background query's answer.
				if ("已订购".equals(ResMsg)) {
					Toast.makeText(mContext, "包月包用户稍后开始下载全曲", Toast.LENGTH_SHORT).show();
					CPManagerInterface.queryCPFullSongDownloadUrl(mContext,
							"YOUR_CP_SERVICE_ID",
							mHWFSSongListInfo.getMusicId(), "1", new CMMusicCallback<OrderResult>() {

								@Override
								public void operationResult(OrderResult downloadResult) {
									Log.d("cg", "downloadResult:"
											+ downloadResult);
									// A null result or a null result code is treated as a
									// cancelled download, a code other than "000000" as a failure.
									if (downloadResult != null && downloadResult.getResCode() != null) {
										// 用户确认
										if (downloadResult.getResCode().equals("000000")) {
											Log.d("cg", "用户确认，开始下载");
											Toast.makeText(mContext, "包月包用户开始下载全曲",
													Toast.LENGTH_SHORT)
													.show();
											CommonBusiness.downloadXML(mContext, "彩铃", mHWFSSongListInfo);
										} else {
											Toast.makeText(mContext, downloadResult.getResMsg(), Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(mContext, "包月包用户取消全曲下载", Toast.LENGTH_LONG)
												.show();
									}
								}
							});
				} else {
					Toast.makeText(mContext, "普通用户稍后开始下载全曲", Toast.LENGTH_SHORT).show();
					CPManagerInterface.queryCPVibrateRingTimeDownloadUrl(mContext,
							mHWFSSongListInfo.getMusicId(), new CMMusicCallback<OrderResult>() {
								@Override
								public void operationResult(OrderResult ret) {
									if (ret != null && ret.getResCode() != null) {
										// 用户确认
										if (ret.getResCode().equals("000000")) {
											Toast.makeText(mContext, "普通用户开始下载全曲",
													Toast.LENGTH_LONG)
													.show();
											CommonBusiness.downloadXML(mContext, "彩铃", mHWFSSongListInfo);
										} else {
											Toast.makeText(mContext, ret.getResMsg(), Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(mContext, "普通用户取消歌曲下载", Toast.LENGTH_LONG).show();
									}
								}
							});
				}
				break;

			default:
				break;
			}
		}
	}
}
