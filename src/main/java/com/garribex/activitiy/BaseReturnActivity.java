/*
 * Runs a paged song list for one chart. The subclass's getType picks the chart index and may set
 * the title, initData fetches the chart list and then the first page of that chart on a plain
 * thread, and getMusicList fetches further pages when the list is scrolled to its end. Worker
 * threads pass results to mHandler, which updates the IndexRingAdapter on the UI thread and
 * removes the loading footer. Row buttons open the BaseActivity popup, queue a ring or full-song
 * download through DownXMLUtil and DownLoadService, or save the song through CollectXMLUtil, each
 * after changeInfo copies it into a MyMusicInfo.
 */
package com.garribex.activitiy;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.garribex.R;
import com.garribex.adapter.IndexRingAdapter;
import com.garribex.bean.MyMusicInfo;
import com.garribex.service.DownLoadService;
import com.garribex.xmlutil.CollectXMLUtil;
import com.garribex.xmlutil.DownXMLUtil;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本列表界面，可翻页，有铃声试听下载，全曲下载，收藏 带有返回键的XXX列表。如：金曲榜，新歌榜，彩铃榜，音乐榜
 * 
 */
public abstract class BaseReturnActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		ActionSlideExpandableListView.OnActionClickListener {
	/**
	 * Feeds the list view; mHandler message 0 replaces its songs and message 1 appends a page to
	 * them.
	 */
	protected IndexRingAdapter mAdapter;
	/**
	 * Receives the songs of initData's page; onItemClick, onClick, downloadXML and collectMusic
	 * index it by row position.
	 */
	protected List<MusicInfo> mArrayList = new ArrayList<MusicInfo>();
	/**
	 * Last page shown, starting at 1; getMusicList asks for pageNum + 1, and mHandler raises
	 * pageNum only when that page arrives.
	 */
	protected int pageNum = 1;
	/**
	 * Songs per request, used for the chart list and for every page of songs.
	 */
	private final int NUMBERPER = 25;
	private MediaPlayer mediaPlayer;
	private ActionSlideExpandableListView mListView;
	private Intent mIntent;
	private Bundle mBundle;
	/**
	 * Set on initData's thread and read by getMusicList, so paging depends on initData having
	 * reached the chart list first.
	 */
	protected String mChartCode;
	// 返回键
	protected TextView txt_return;
	// 标题
	protected TextView txt_title;

	/**
	 * Index into the list returned by getChartInfo; getType sets it before initData's thread reads
	 * it.
	 */
	protected int mType;

	/**
	 * Spinner footer built by buildFooterView; whether it is attached tells onScrollStateChanged
	 * if a page is still loading.
	 */
	protected LinearLayout mLoadingLayout;
	
	/**
	 * Song of the row last tapped, set by onItemClick.
	 */
	MusicInfo musicInfoItem = null;


	/**
	 * onCreate calls this after initLayout and before initData, so an override may use txt_title
	 * and must set mType there; the return value is not used in onCreate.
	 */
	abstract protected int getType();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first because it sets the content view that lv_hot is found in and assigns
		// txt_title, which getType may use.
		initLayout();
		mListView = (ActionSlideExpandableListView) findViewById(R.id.lv_hot);
		mListView.setOnItemClickListener(this);
		// These four row-button ids are the clicks delivered to onClick(View, View, int).
		mListView.setItemActionListener(this, R.id.ring_item_collect,
				R.id.ring_item_ringdown, R.id.ring_item_fulldown,
				R.id.ring_item_crbt);
		buildFooterView();
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		// Added before setAdapter, which older ListView versions require; it shows the spinner
		// until message 0 removes it.
		mListView.addFooterView(mLoadingLayout);
		mAdapter = new IndexRingAdapter(this, mArrayList);
		mListView.setAdapter(mAdapter);
		// Sets mType before initData's thread reads it.
		getType();
		initData();

	}

	/**
	 * An override may swap the layout, but it must still contain lv_hot, txt_title and
	 * txt_type_return, which onCreate and getType look up.
	 */
	protected void initLayout() {
		setContentView(R.layout.act_category_detail);

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_return = (TextView) findViewById(R.id.txt_type_return);

		txt_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Fetches the chart list, takes the chart at index mType, keeps its code and loads page
	 * pageNum of it; the songs reach the list through message 0. If either request returns null,
	 * no message is sent and the loading footer stays.
	 */
	protected void initData() {
		System.out.println("BaseNetAct-initData");
		new Thread(new Runnable() {
			public void run() {
				System.out.println("initData-run()===========");
				ChartListRsp chartListRsp = MusicQueryInterface.getChartInfo(
						BaseReturnActivity.this, pageNum, NUMBERPER);
				System.out.println("pageNum===========" + pageNum);
				System.out.println("initData-rsp===========" + chartListRsp);
				if (chartListRsp != null) {
					// mType indexes the returned charts directly, so TYPE 2 selects the third
					// chart in the list.
					mChartCode = chartListRsp.getChartInfos().get(mType)
							.getChartCode();
					System.out.println("mChartCode=============" + mChartCode);
					MusicListRsp musicResult = MusicQueryInterface
							.getMusicsByChartId(BaseReturnActivity.this,
									chartListRsp.getChartInfos().get(mType)
											.getChartCode(), pageNum,
									NUMBERPER);
					Log.d("test", "initData music code = "
							+ chartListRsp.getResCode() + "     message = "
							+ chartListRsp.getResMsg());
					if (musicResult != null) {
						// Written on this worker thread and read by mHandler on the UI thread; the
						// message is sent only after the write.
						mArrayList = musicResult.getMusics();
						mHandler.sendEmptyMessage(0);
					}

				}
			}
		}).start();

	}

	/**
	 * 此执行方法是为了在初始化列表执行后页面松动，在执行加载更多页面
	 */
	protected void getMusicList() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The next page is asked for, and message 1 counts it once it has come.
				MusicListRsp musicResult = MusicQueryInterface
						.getMusicsByChartId(BaseReturnActivity.this, mChartCode,
								pageNum + 1, NUMBERPER); // 数据封装类,歌曲类型,页码,每页显示条目数
				// A null answer or result code "300002" counts as no further page: message 2 shows
				// a toast and removes the footer while pageNum stays unchanged.
				if (musicResult != null
						&& !musicResult.getResCode().equals("300002")) {
					Message msg = mHandler.obtainMessage(1);
					// The page's songs travel in msg.obj, and message 1 casts them back to
					// List<MusicInfo>.
					msg.obj = musicResult.getMusics();
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there and may touch the
	 * adapter and list: 0 shows the first page, 1 appends a later one and 2 reports the end.
	 */
	protected Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mAdapter.setMusics(mArrayList);
				mAdapter.notifyDataSetChanged();
				// Removing the footer also marks the load as finished, which lets
				// onScrollStateChanged start the next one.
				mListView.removeFooterView(mLoadingLayout);
				break;
			case 1:
				List<MusicInfo> list = (List<MusicInfo>) msg.obj;
				// Raised only when a page arrives, so a failed page is requested again on the next
				// scroll; after page 1, a success sets pageNum to 2 and the next request is for
				// page 3.
				pageNum++;
				mAdapter.addMusics(list);
				mAdapter.notifyDataSetChanged();
				mListView.removeFooterView(mLoadingLayout);
				break;
			case 2:
				Toast.makeText(BaseReturnActivity.this, "无更多数据！",
						Toast.LENGTH_LONG).show();
				mListView.removeFooterView(mLoadingLayout);
			default:
				break;
			}

		}

	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling has stopped with the last row in view and no footer
		// attached; the footer is then added, the list jumps to it and getMusicList runs.
		if (scrollState == SCROLL_STATE_IDLE) {
			// While the loading footer shows, a page is still on its way.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& mListView.getFooterViewsCount() == 0) {
				mListView.removeFooterView(mLoadingLayout);
				mListView.addFooterView(mLoadingLayout);
				// Once a footer is attached, getAdapter returns the ListView's wrapping adapter,
				// whose count includes the footer, so count - 1 selects the footer row itself.
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
				getMusicList();
			}
		}
	}

	private class GetData extends AsyncTask<Void, Void, MusicListRsp> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(MusicListRsp result) {
			if (result != null) {
				mArrayList = result.getMusics();
				mediaPlayer = new MediaPlayer();
				mAdapter = new IndexRingAdapter(BaseReturnActivity.this,
						mArrayList);
				mListView.setAdapter(mAdapter);
			}
		}

		@Override
		protected MusicListRsp doInBackground(Void... arg0) {
			ChartListRsp chartListRsp = MusicQueryInterface.getChartInfo(
					BaseReturnActivity.this, pageNum, NUMBERPER);
			if (chartListRsp == null) {

				return null;
			}
			return MusicQueryInterface.getMusicsByChartId(
					BaseReturnActivity.this, chartListRsp.getChartInfos()
							.get(getType()).getChartCode(), pageNum, NUMBERPER);

		}
	}

	/**
	 * Builds mLoadingLayout as a centred row holding a small spinner and the loading text, padded
	 * 20 pixels top and bottom; onCreate runs this before adding the footer.
	 */
	private void buildFooterView() {

		LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		// 15 pixels of right padding keep the spinner apart from the text.
		progressBar.setPadding(0, 0, 15, 0);
		loadingLayout.addView(progressBar, WClayoutParams);

		TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		loadingLayout.addView(loadingText, FFlayoutParams);

		loadingLayout.setGravity(Gravity.CENTER);

		mLoadingLayout = new LinearLayout(this);
		mLoadingLayout.setPadding(0, 20, 0, 20);
		mLoadingLayout.addView(loadingLayout, WClayoutParams);
		mLoadingLayout.setGravity(Gravity.CENTER);
	}

	/**
	 * item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The loading footer's row holds no song.
		if (position >= mArrayList.size()) {
			return;
		}
		// Playback is left to IndexRingAdapter, which receives the row position rather than the
		// song.
		mAdapter.play(position);
		System.out.println("onItemClick------position = " + position);
		musicInfoItem = mArrayList.get(position);
	}

	@Override
	public void onClick(View itemView, View clickedView, int position) {
		// Handles the four ids registered in onCreate; position is the row whose button was
		// tapped, used directly as an index into mArrayList.
		switch (clickedView.getId()) {
		case R.id.ring_item_crbt: // 彩铃业务菜单
			// MainActivity.SW sizes and places the popup as showPopWindow describes.
			showPopWindow(clickedView, MainActivity.SW,  mArrayList.get(position));

			break;
		case R.id.ring_item_ringdown: // 铃音下载
			Toast.makeText(getApplicationContext(), "开始下载彩铃",
					Toast.LENGTH_SHORT).show();
			// The type strings "彩铃" and "全曲" are stored in the record, and downloadXML uses them
			// to pick the ring or the song URL.
			downloadXML("彩铃", position);
			break;
		case R.id.ring_item_fulldown: // 音乐全曲下载
			Toast.makeText(getApplicationContext(), "开始下载彩铃全曲",
					Toast.LENGTH_SHORT).show();
			downloadXML("全曲", position);
			break;
		case R.id.ring_item_collect: // 收藏
			collectMusic(position);
			break;

		}
	}

	/**
	 * Copies the song into a MyMusicInfo and records it through DownXMLUtil; DownLoadService
	 * starts only if write2XML returns true.
	 */
	public void downloadXML(String music_type, int position) {
		if (mArrayList == null || mArrayList.size() < position) {
			Toast.makeText(getApplicationContext(), "MusicInfo的值为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		MusicInfo musicInfo = mArrayList.get(position);
		MyMusicInfo myMusicInfo = new MyMusicInfo();
		changeInfo(musicInfo, myMusicInfo);
		myMusicInfo.music_type = music_type;

		DownXMLUtil downXMLUtil = DownXMLUtil
				.getInstance(getApplicationContext());
		if (downXMLUtil.write2XML(myMusicInfo) == true) {
			Toast.makeText(getApplicationContext(), "成功添加到我的下载中",
					Toast.LENGTH_SHORT).show();
			// The service receives its input only through this Bundle: the downloadUrl string and
			// the serializable musicinfo record.
			mIntent = new Intent(this, DownLoadService.class);
			mBundle = new Bundle();
			// A 彩铃 fetches its ring, anything else the full song.
			mBundle.putString("downloadUrl", music_type.equals("彩铃")
					? musicInfo.getRingListenDir() : musicInfo.getSongListenDir());
			mBundle.putSerializable("musicinfo", myMusicInfo);
			mIntent.putExtras(mBundle);
			startService(mIntent);
		} else {
			Toast.makeText(getApplicationContext(), "添加到我的下载中失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies each MusicInfo field into myMusicInfo and stores an empty string for any null one;
	 * musicId is first set through setMusicId when present, then assigned directly at the end,
	 * where a null also becomes an empty string.
	 */
	private void changeInfo(MusicInfo musicInfo, MyMusicInfo myMusicInfo) {
		if (musicInfo.getAlbumPicDir() != null)
			myMusicInfo.albumPicDir = musicInfo.getAlbumPicDir();
		else
			myMusicInfo.albumPicDir = "";

		if (musicInfo.getCount() != null)
			myMusicInfo.count = musicInfo.getCount();
		else
			myMusicInfo.count = "";

		if (musicInfo.getCrbtValidity() != null)
			myMusicInfo.crbtValidity = musicInfo.getCrbtValidity();
		else
			myMusicInfo.crbtValidity = "";

		if (musicInfo.getLrcDir() != null)
			myMusicInfo.lrcDir = musicInfo.getLrcDir();
		else
			myMusicInfo.lrcDir = "";

		if (musicInfo.getPrice() != null)
			myMusicInfo.price = musicInfo.getPrice();
		else
			myMusicInfo.price = "";

		if (musicInfo.getMusicId() != null)
			myMusicInfo.setMusicId(musicInfo.getMusicId());

		if (musicInfo.getRingListenDir() != null)
			myMusicInfo.ringListenDir = musicInfo.getRingListenDir();
		else
			myMusicInfo.ringListenDir = "";

		if (musicInfo.getRingValidity() != null)
			myMusicInfo.ringValidity = musicInfo.getRingValidity();
		else
			myMusicInfo.ringValidity = "";

		if (musicInfo.getSingerId() != null)
			myMusicInfo.singerId = musicInfo.getSingerId();
		else
			myMusicInfo.singerId = "";

		if (musicInfo.getSingerName() != null)
			myMusicInfo.singerName = musicInfo.getSingerName();
		else
			myMusicInfo.singerName = "";

		if (musicInfo.getSongListenDir() != null)
			myMusicInfo.songListenDir = musicInfo.getSongListenDir();
		else
			myMusicInfo.songListenDir = "";

		if (musicInfo.getSongName() != null)
			myMusicInfo.songName = musicInfo.getSongName();
		else
			myMusicInfo.songName = "";

		if (musicInfo.getSongValidity() != null)
			myMusicInfo.songValidity = musicInfo.getSongValidity();
		else
			myMusicInfo.songValidity = "";

		if (musicInfo.getMusicId() != null)
			myMusicInfo.musicId = musicInfo.getMusicId();
		else
			myMusicInfo.musicId = "";
	}

	/**
	 * Makes the same copy as downloadXML, but writes the record through CollectXMLUtil and
	 * downloads nothing; the toast reports whether write2XML returned true.
	 */
	private void collectMusic(int position) {
		if (mArrayList == null || mArrayList.size() < position) {
			Toast.makeText(getApplicationContext(), "MusicInfo的值为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		MusicInfo musicInfo = mArrayList.get(position);
		MyMusicInfo myMusicInfo = new MyMusicInfo();
		changeInfo(musicInfo, myMusicInfo);
		CollectXMLUtil mCollectXMLUtil = CollectXMLUtil
				.getInstance(getApplicationContext());
		if (mCollectXMLUtil.write2XML(myMusicInfo) == true) {
			Toast.makeText(getApplicationContext(), "成功添加到我的铃声中",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "添加到我的铃声中失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

}
