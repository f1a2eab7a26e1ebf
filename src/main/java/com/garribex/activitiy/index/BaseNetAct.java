/*
 * Shows one music chart as a paged list, where each row can be collected, downloaded as a
 * ringtone, downloaded as a full song, or used to open a popup; subclasses only pick the chart
 * through getType. onCreate builds the list with a loading footer, lets the subclass set mType,
 * then calls initData. initData fetches the chart list on a worker thread, keeps the code of the
 * chart at index mType and loads its first page. Scrolling to the bottom re-attaches the footer
 * and getMusicList fetches the next page; mHandler applies every result on the main thread and
 * removes the footer each time. Whether the footer is attached marks a load in progress, pageNum
 * counts the pages received, and the row handlers read songs from mArrayList by position.
 */
package com.garribex.activitiy.index;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.garribex.R;
import com.garribex.activitiy.BaseActivity;
import com.garribex.activitiy.MainActivity;
import com.garribex.adapter.IndexRingAdapter;
import com.garribex.bean.MyMusicInfo;
import com.garribex.service.DownLoadService;
import com.garribex.xmlutil.CollectXMLUtil;
import com.garribex.xmlutil.DownXMLUtil;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 子类有三个：新歌,热歌,每日推荐的数据的显示,只有type值不一样；
 * 
 */
public abstract class BaseNetAct extends BaseActivity implements OnItemClickListener,
		OnScrollListener, ActionSlideExpandableListView.OnActionClickListener {

	/**
	 * Page size, used both for the chart-list query and for every page of songs.
	 */
	private final int NUMBERPER = 25;

	protected IndexRingAdapter mAdapter;
	/**
	 * Songs behind the rows; initData replaces the whole list with the first page, and the click
	 * and action handlers read it by position.
	 */
	protected List<MusicInfo> mArrayList = new ArrayList<MusicInfo>();

	private ActionSlideExpandableListView mListView;

	/**
	 * Loading row shown while a page is on its way; onScrollStateChanged checks whether it is
	 * attached to decide if a new load may start.
	 */
	protected LinearLayout mLoadingLayout;
	/** 音频播放控件 */
	private MediaPlayer mediaPlayer;
	protected TextView txt_title;
	protected TextView txt_return;
	/** 当前页码 */
	protected int pageNum = 1;

	private Intent mIntent;
	private Bundle mBundle;

	/** 榜单类型，由子类getType()设定 */
	protected int mType;

	/** 当前榜单的ChartCode */
	protected String mChartCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		mListView = (ActionSlideExpandableListView) findViewById(R.id.lv_hot);
		mListView.setOnItemClickListener(this);

		// Clicks on these four child views of a row go to onClick with that row's position instead
		// of to onItemClick.
		mListView.setItemActionListener(this, R.id.ring_item_collect, R.id.ring_item_ringdown,
				R.id.ring_item_fulldown, R.id.ring_item_crbt);
		// The footer must exist before it is attached below and before any handler message tries
		// to remove it.
		buildFooterView();
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		// The footer is attached from the start, so the first load shows the loading row; message
		// 0 takes it away.
		mListView.addFooterView(mLoadingLayout);
		mAdapter = new IndexRingAdapter(this, mArrayList);
		mListView.setAdapter(mAdapter);
		// getType must run before initData: the subclass stores mType here, and the worker thread
		// started by initData reads mType to choose the chart.
		getType();
		initData();

	}

	/** 界面布局 */
	protected void initLayout() {
		setContentView(R.layout.act_index_hot);
		txt_title = (TextView) findViewById(R.id.txt_title);

	}

	/**
	 * 每日推荐，新歌，热歌的榜单类型不同 0：每日推荐 1：新歌 2：热歌；子类在此给mType赋值，onCreate()里调用[三个子类继承BaseNetAct（父类），分别是IndexHotAct,IndexNewAct,IndexTopAct]
	 */
	abstract protected int getType();

	/** 获取网络数据 */
	protected void initData() {
		System.out.println("BaseNetAct-initData");
		// The two queries run off the main thread; their results reach the views only through
		// mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("initData-run()===========");
				/*
				 * MusicQueryInterface.getChartInfo 获取榜单信息
				 */
				ChartListRsp rsp = MusicQueryInterface.getChartInfo(BaseNetAct.this, pageNum,
						NUMBERPER);
				System.out.println("pageNum==========="+pageNum);
				System.out.println("initData-rsp==========="+rsp);
				if (rsp != null) {
					//获取榜单ChartCode，榜单信息
					mChartCode = rsp.getChartInfos().get(mType).getChartCode();
					System.out.println("mChartCode============="+mChartCode);
					/*
					* MusicQueryInterface.getMusicsByChartId
					* 根据榜单id 获取该榜单下的音乐列表
					*/
					MusicListRsp musicList = MusicQueryInterface.getMusicsByChartId(BaseNetAct.this,
							rsp.getChartInfos().get(mType).getChartCode(), pageNum, NUMBERPER);
					Log.d("test", "initData music code = " + rsp.getResCode() + "     message = "
							+ rsp.getResMsg());
					if (musicList != null) {
						mArrayList = musicList.getMusics();
						// If either response is null, no message is sent and the loading footer
						// stays attached, which also blocks scroll loading.
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		}).start();

	}

	protected void getMusicList() {

		// A new thread is started for each page load; at most one runs at a time because the
		// scroll handler starts one only while no footer is attached.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The next page is asked for, and message 1 counts it once it has come. After
				// initData has loaded page 1, the first scroll load fetches page 2; with 25 per page
				// that is items 26 to 50.
				MusicListRsp musicList = MusicQueryInterface.getMusicsByChartId(BaseNetAct.this,
						mChartCode, pageNum + 1, NUMBERPER);
				// A null response or the result code "300002" ends paging with message 2. pageNum
				// is left as it was, so a later scroll asks for the same page again.
				if (musicList == null || musicList.getResCode().equals("300002")) {
					mHandler.sendEmptyMessage(2);
				} else {
					// The page travels in msg.obj so that the main thread, not this thread, adds
					// it to the adapter.
					Message msg = mHandler.obtainMessage(1);
					msg.obj = musicList.getMusics();
					mHandler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * The handler is created with the activity, so it runs on the main thread; every case removes
	 * the footer, which lets the next scroll load start.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 gives the adapter the first page that initData stored in mArrayList.
				mAdapter.setMusics(mArrayList);
				mAdapter.notifyDataSetChanged();
				mListView.removeFooterView(mLoadingLayout);
				break;
			case 1:
				List<MusicInfo> list = (List<MusicInfo>) msg.obj;
				// pageNum grows only here, once a page has arrived; for example, after page 2
				// comes in it goes from 1 to 2, and the next request asks for page 3.
				pageNum += 1;
				mAdapter.addMusics(list);
				mAdapter.notifyDataSetChanged();
				mListView.removeFooterView(mLoadingLayout);
				break;
			// Case 2 means no further page: it shows a toast and removes the footer without
			// touching pageNum.
			case 2:
				Toast.makeText(BaseNetAct.this, "\u65e0\u66f4\u591a\u6570\u636e\uff01", Toast.LENGTH_LONG).show();
				mListView.removeFooterView(mLoadingLayout);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Loading is triggered only by scroll-state changes, so this callback is left empty.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载下一页
		// While the loading footer shows, a page is still on its way, and a repeated scroll event
		// starts no second load.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& mListView.getFooterViewsCount() == 0) {
			// Removing before adding guarantees the list holds exactly one copy of the footer.
			mListView.removeFooterView(mLoadingLayout);
			mListView.addFooterView(mLoadingLayout);
			// After the footer is added, the adapter's count includes it, so count minus one
			// scrolls the loading row into view.
			mListView.setSelection(mListView.getAdapter().getCount() - 1);
			// The footer stays attached until mHandler gets message 1 or 2.
			getMusicList();
		}
	}

	/**
	 * Builds the loading row once: a small spinner with padding on its right next to a vertically
	 * centred text, centred inside a padded outer layout. The same view is attached and removed
	 * for every load.
	 */
	private void buildFooterView() {
		LayoutParams WClayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams FFlayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);
		TextView textView = new TextView(this);
		textView.setText("\u52a0\u8f7d\u4e2d...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		mLoadingLayout = new LinearLayout(this);
		mLoadingLayout.setPadding(0, 20, 0, 20);
		mLoadingLayout.addView(layout, WClayoutParams);
		mLoadingLayout.setGravity(Gravity.CENTER);
	}

	/***** ListView 条目点击事件 *******/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used both for playback in the adapter and as an index into mArrayList. The
		// loading footer's row holds no song.
		if (position >= mArrayList.size()) {
			return;
		}
		mAdapter.play(position);
		System.out.println("onItemClick------position = " + position);
		musicInfoItem = mArrayList.get(position);
	}

	MusicInfo musicInfoItem = null;

	@Override


	public void onClick(View itemView, View clickedView, int position) {

		// Dispatches by the id of the action view that was clicked; position selects the song in
		// mArrayList.
		switch (clickedView.getId()) {
		case R.id.ring_item_collect:
			collectMusic(position);
			break;
		case R.id.ring_item_crbt:
			// The popup receives the clicked view, MainActivity.SW and the song in that row.
			showPopWindow(clickedView, MainActivity.SW,mArrayList.get(position));

			break;
		case R.id.ring_item_ringdown:

			final MusicInfo musicInfo = mArrayList.get(position);
			// The ringtone download address comes back asynchronously; the callback passes the
			// same position to downloadXML, which reads the song from mArrayList again.
			VibrateRingManagerInterface.queryVibrateRingDownloadUrl(getApplicationContext(),
					musicInfo.getMusicId(), new CMMusicCallback<OrderResult>() {

						@Override
						public void operationResult(OrderResult downloadResult) {
							// A result with code "000000" counts as confirmed: the download record is
							// written and the address that the query returned is fetched. Another
							// code shows the service's message; a null result or code only a toast.
							if (downloadResult != null && downloadResult.getResCode() != null) {
								if (downloadResult.getResCode().equals("000000")) {
									Log.d("cg", "\u7528\u6237\u786e\u8ba4\uff0c\u5f00\u59cb\u4e0b\u8f7d");
									Toast.makeText(getApplicationContext(), "\u5f00\u59cb\u4e0b\u8f7d\u94c3\u58f0",
											Toast.LENGTH_SHORT).show();
									// The first argument becomes the record's music_type, which
									// tells ringtone records apart from full-song records.
									downloadXML("\u632f\u94c3", position, downloadResult.getDownUrl());
								} else {
									Toast.makeText(getApplicationContext(), downloadResult.getResMsg(), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "\u53d6\u6d88\u94c3\u58f0\u4e0b\u8f7d",
										Toast.LENGTH_LONG).show();
							}

						}
					});
			break;
		case R.id.ring_item_fulldown:

			final MusicInfo musicInfofulldown = mArrayList.get(position);

			// Same flow as the ringtone branch, but with the full-song query and a different type
			// label.
			FullSongManagerInterface.getFullSongDownloadUrl(getApplicationContext(),
					musicInfofulldown.getMusicId(), new CMMusicCallback<OrderResult>() {

						@Override
						public void operationResult(OrderResult downloadResult) {
							Log.d("cg", "downloadResult:" + downloadResult);
							if (downloadResult != null && downloadResult.getResCode() != null) {
								if (downloadResult.getResCode().equals("000000")) {
									Log.d("cg", "\u7528\u6237\u786e\u8ba4\uff0c\u5f00\u59cb\u4e0b\u8f7d");
									Toast.makeText(getApplicationContext(), "\u5f00\u59cb\u4e0b\u8f7d\u5f69\u94c3\u5168\u66f2",
											Toast.LENGTH_SHORT).show();
									downloadXML("\u5168\u66f2", position, downloadResult.getDownUrl());

								} else {
									Toast.makeText(getApplicationContext(), downloadResult.getResMsg(), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "\u53d6\u6d88\u5168\u66f2\u4e0b\u8f7d",
										Toast.LENGTH_LONG).show();
							}
						}

					});

			break;
			default:
				break;
		}

	}

	/** 写入下载记录并启动下载服务 */
	public void downloadXML(String type, int position, String downloadUrl) {
		// The position is checked against the list size before the song is read; otherwise only a
		// toast is shown.
		if (null != mArrayList && mArrayList.size() > position) {
			MusicInfo musicInfo = mArrayList.get(position);
			MyMusicInfo myMusicInfo = new MyMusicInfo();
			changeInfo(musicInfo, myMusicInfo);
			myMusicInfo.music_type = type;
			// The download record is a copy made by changeInfo, with nulls replaced by empty
			// strings, plus the type label.
			DownXMLUtil downXMLUtil = DownXMLUtil.getInstance(getApplicationContext());
			// The download service starts only after the record is saved. It receives the
			// address that the download query returned and the copied info.
			if (downXMLUtil.write2XML(myMusicInfo)) {
				Toast.makeText(getApplicationContext(), "\u6210\u529f\u6dfb\u52a0\u5230\u6211\u7684\u4e0b\u8f7d\u4e2d", Toast.LENGTH_SHORT).show();

				mIntent = new Intent(BaseNetAct.this, DownLoadService.class);
				mBundle = new Bundle();
				mBundle.putString("downloadUrl", downloadUrl);
				mBundle.putSerializable("musicinfo", myMusicInfo);
				mIntent.putExtras(mBundle);
				startService(mIntent);

			} else {
				Toast.makeText(getApplicationContext(), "\u6dfb\u52a0\u5230\u6211\u7684\u4e0b\u8f7d\u4e2d\u5931\u8d25\uff01", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "MusicInfo\u7684\u503c\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 用来赋值的
	 */
	private void changeInfo(MusicInfo musicInfo, MyMusicInfo myMusicInfo) {
		// Copies each field of the query result into the stored record and turns a null into an
		// empty string. musicId is handled twice: setMusicId only when it is present, and then the
		// direct field assignment at the end, which also falls back to empty.
		if (musicInfo.getAlbumPicDir() != null) {
			myMusicInfo.albumPicDir = musicInfo.getAlbumPicDir();
		} else {
			myMusicInfo.albumPicDir = "";
		}
		if (musicInfo.getCount() != null) {
			myMusicInfo.count = musicInfo.getCount();
		} else {
			myMusicInfo.count = "";
		}
		if (musicInfo.getCrbtValidity() != null) {
			myMusicInfo.crbtValidity = musicInfo.getCrbtValidity();
		} else {
			myMusicInfo.crbtValidity = "";
		}
		if (musicInfo.getLrcDir() != null) {
			myMusicInfo.lrcDir = musicInfo.getLrcDir();
		} else {
			myMusicInfo.lrcDir = "";
		}
		if (musicInfo.getPrice() != null) {
			myMusicInfo.price = musicInfo.getPrice();
		} else {
			myMusicInfo.price = "";
		}
		if (musicInfo.getMusicId() != null) {
			myMusicInfo.setMusicId(musicInfo.getMusicId());
		}
		if (musicInfo.getRingListenDir() != null) {
			myMusicInfo.ringListenDir = musicInfo.getRingListenDir();
		} else {
			myMusicInfo.ringListenDir = "";
		}
		if (musicInfo.getRingValidity() != null) {
			myMusicInfo.ringValidity = musicInfo.getRingValidity();
		} else {
			myMusicInfo.ringValidity = "";
		}
		if (musicInfo.getSingerId() != null) {
			myMusicInfo.singerId = musicInfo.getSingerId();
		} else {
			myMusicInfo.singerId = "";
		}
		if (musicInfo.getSingerName() != null) {
			myMusicInfo.singerName = musicInfo.getSingerName();
		} else {
			myMusicInfo.singerName = "";
		}
		if (musicInfo.getSongListenDir() != null) {
			myMusicInfo.songListenDir = musicInfo.getSongListenDir();
		} else {
			myMusicInfo.songListenDir = "";
		}
		if (musicInfo.getSongName() != null) {
			myMusicInfo.songName = musicInfo.getSongName();
		} else {
			myMusicInfo.songName = "";
		}
		if (musicInfo.getSongValidity() != null) {
			myMusicInfo.songValidity = musicInfo.getSongValidity();
		} else {
			myMusicInfo.songValidity = "";
		}
		if (musicInfo.getMusicId() != null) {
			myMusicInfo.musicId = musicInfo.getMusicId();
		} else {
			myMusicInfo.musicId = "";
		}
	}

	/**
	 * Saves the song into the collection store in the same way downloadXML does, but without a
	 * type label and without starting a service.
	 */
	private void collectMusic(int position) {
		if (null != mArrayList && mArrayList.size() > position) {
			MusicInfo musicInfo = mArrayList.get(position);
			MyMusicInfo myMusicInfo = new MyMusicInfo();
			changeInfo(musicInfo, myMusicInfo);
			// The result of write2XML decides which of the two toasts is shown.
			CollectXMLUtil downXMLUtil = CollectXMLUtil.getInstance(getApplicationContext());
			if (downXMLUtil.write2XML(myMusicInfo)) {
				Toast.makeText(getApplicationContext(), "\u6210\u529f\u6dfb\u52a0\u5230\u6211\u7684\u94c3\u58f0\u4e2d", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "\u6dfb\u52a0\u5230\u6211\u7684\u94c3\u58f0\u4e2d\u5931\u8d25\uff01", Toast.LENGTH_SHORT)
						.show();
			}
		}
		else {
			Toast.makeText(getApplicationContext(), "MusicInfo\u7684\u503c\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs the same two queries as initData in an AsyncTask, using getType()'s return value as the
	 * chart index. On completion it replaces the list, creates a new MediaPlayer and sets a new
	 * adapter; unlike initData, it sets no mChartCode and does not remove the footer.
	 */
	private class GetData extends AsyncTask<Void, Void, MusicListRsp> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MusicListRsp musicList) {

			if (musicList != null) {
				// onPostExecute runs on the main thread, so the adapter can be replaced here
				// directly.
				mArrayList = musicList.getMusics();
				mediaPlayer = new MediaPlayer();
				mAdapter = new IndexRingAdapter(BaseNetAct.this, mArrayList);
				mListView.setAdapter(mAdapter);
			}
		}

		@Override
		protected MusicListRsp doInBackground(Void... voids) {
			ChartListRsp rsp = MusicQueryInterface.getChartInfo(BaseNetAct.this, pageNum, NUMBERPER);
			if (rsp == null) {
				return null;
			} else {
				MusicListRsp musicList = MusicQueryInterface.getMusicsByChartId(BaseNetAct.this,
						rsp.getChartInfos().get(getType()).getChartCode(), pageNum, NUMBERPER);
				return musicList;
			}

		}
	}

}
