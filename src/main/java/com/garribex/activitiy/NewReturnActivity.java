/*
 * Shows one chart's songs as a paged list and acts on them; subclasses supply the chart type.
 * onCreate wires the list, its loading footer and adapter, then initData fetches the chart list
 * and the first NUMBERPER (25) songs of one chart on a background thread. More pages are fetched
 * when the list comes to rest at its bottom. Each result reaches the list through mHandler on the
 * UI thread. Row buttons copy a song into a MyMusicInfo record, either to collect it or to record
 * it and start a download through DownLoadService.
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
 * 主页更多公用返回类
 */
public abstract class NewReturnActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		ActionSlideExpandableListView.OnActionClickListener {

	/**
	 * Title and back views, found in initLayout; tapping the back view finishes the activity.
	 */
	protected TextView txt_return, txt_title;
	/**
	 * Code of the chart being shown. initData sets it, and getMusicList passes it for every later
	 * page, so loads on scroll rely on the first load having succeeded.
	 */
	protected String mChartCode;
	/**
	 * Index into the chart list returned by getChartInfo; initData shows the chart at this
	 * position.
	 */
	protected int mType;
	protected IndexRingAdapter mAdapter;

	/**
	 * 每页加载25条
	 */
	private final int NUMBERPER = 25;

	/**
	 * 底部view
	 */
	protected LinearLayout mLoadingLayout;

	/**
	 * 数据集合
	 */
	protected List<MusicInfo> mArrayList = new ArrayList<MusicInfo>();

	/**
	 * Number of pages in the list so far, starting at 1 for the page initData loads. Message 1
	 * raises it after each appended page, e.g. from 1 to 2 once items 25 to 49 arrive.
	 */
	protected int pageNum = 1;
	private ActionSlideExpandableListView mListView;
	private MediaPlayer mediaPlayer;

	// 播放响应
	MusicInfo musicInfoItem = null;

	/**
	 * Replaced by each downloadXML call that starts a download.
	 */
	private Intent mIntent;
	private Bundle mBundle;

	/**
	 * Created with the activity, so it runs on the UI thread and is the only place the background
	 * loads touch the adapter and list. Message 0 shows the first page, 1 appends the page carried
	 * in obj, and 2 reports the end of the list. Each one removes the loading footer, which lets
	 * another load start.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mAdapter.setMusics(mArrayList);
				mAdapter.notifyDataSetChanged();
				mListView.removeFooterView(mLoadingLayout);
				break;
			case 1:
				List<MusicInfo> temp = (List<MusicInfo>) msg.obj;
				pageNum++;
				mAdapter.addMusics(temp);
				mAdapter.notifyDataSetChanged();
				mListView.removeFooterView(mLoadingLayout);
				break;
			case 2:
				Toast.makeText(NewReturnActivity.this, "无更多数据！",
						Toast.LENGTH_LONG).show();
				mListView.removeFooterView(mLoadingLayout);
				break;
			}
		}
	};

	/**
	 * Builds the list before loading. initLayout comes first because the lookups below need its
	 * content view. The footer is added before setAdapter, as older list views require. initData
	 * comes last because its handler message uses mListView and mAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		
		
		mListView = (ActionSlideExpandableListView) findViewById(R.id.lv_hot);
		mListView.setOnItemClickListener(this);
		mListView.setItemActionListener(this, R.id.ring_item_collect,
				R.id.ring_item_ringdown, R.id.ring_item_fulldown,
				R.id.ring_item_crbt);
		buildFooterView();
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.addFooterView(mLoadingLayout);
		// The adapter starts on the empty list; message 0 later hands it the loaded page.
		mAdapter = new IndexRingAdapter(this, mArrayList);
		mListView.setAdapter(mAdapter);

		getType();
		initData();

	}

	// 返回类型
	protected abstract int getType();

	/**
	 * 初始化各个对象
	 */
	protected void initLayout() {
		setContentView(R.layout.new_act_category_detail);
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
	 * Loads the chart list, then page pageNum of the chart at index mType, on a new thread.
	 * Message 0 is sent only when both responses are non-null. Otherwise nothing is posted and the
	 * loading footer stays, which also blocks loads on scroll.
	 */
	protected void initData() {
		System.out.println("BaseNetAct-initData");
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("initData-run()===========");
				ChartListRsp chartRsp = MusicQueryInterface.getChartInfo(
						NewReturnActivity.this, pageNum, NUMBERPER);
				System.out.println("pageNum===========" + pageNum);
				System.out.println("initData-rsp===========" + chartRsp);
				// The chart list is asked for with the same page and size as the songs; the chosen
				// chart's code is kept in mChartCode for later pages.
				if (chartRsp != null) {
					// 获取当前榜单code
					mChartCode = chartRsp.getChartInfos().get(mType)
							.getChartCode();
					System.out.println("mChartCode=============" + mChartCode);
					MusicListRsp musicListRsp = MusicQueryInterface
							.getMusicsByChartId(NewReturnActivity.this, chartRsp
									.getChartInfos().get(mType).getChartCode(),
									pageNum, NUMBERPER);
					Log.d("test", "initData music code = "
							+ chartRsp.getResCode() + "     message = "
							+ chartRsp.getResMsg());
					// mArrayList is replaced here on the background thread, and message 0 then
					// hands it to the adapter.
					if (musicListRsp != null) {
						// 取出该页数据集合
						mArrayList = musicListRsp.getMusics();
						// 发送更新ListView消息
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/**
	 * 滚动监听事件加载更多数据
	 */
	protected void getMusicList() {

		new Thread() {
			public void run() {
				super.run();
				// The next page is asked for, so the first scroll load asks for page 2 after
				// initData has loaded page 1. Message 1 counts it once it has come; a failed
				// request leaves the count.
				MusicListRsp musicListRsp = MusicQueryInterface
						.getMusicsByChartId(NewReturnActivity.this,
								mChartCode, pageNum + 1, NUMBERPER);

				// A null response, or the result code 300002, counts as the end of the list and
				// sends message 2 instead of a page.
				if (musicListRsp != null
						&& !musicListRsp.getResCode().equals("300002")) {
					// 取出该页数据集合
					Message msg = mHandler.obtainMessage(1);
					msg.obj = musicListRsp.getMusics();
					mHandler.sendMessage(msg);
				} else {
					// 无更多数据
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a list at rest can start a load, so a fling past the end asks for a page once it
		// stops, not on each scroll frame; onScroll does nothing.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// IDLE是闲置 停滚动中|手指复位中
			// While the loading footer shows, a page is still on its way.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& mListView.getFooterViewsCount() == 0) {
				// 滚动到最后一项时加载更多数据
				mListView.removeFooterView(mLoadingLayout);
				// Showing the footer marks a load as in progress. Selecting the adapter's last
				// row, which with a footer attached is the footer itself, scrolls the spinner into
				// view.
				mListView.addFooterView(mLoadingLayout);
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
				getMusicList();
			}
		}
	}

	/**
	 * 构造底部视图
	 */
	private void buildFooterView() {

		// progressbar和textview的布局参数
		LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// A small spinner with 15 px right padding sits beside the 加载中... text, centred in one
		// row; the outer layout adds 20 px above and below.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);

		layout.setGravity(Gravity.CENTER);

		// mLoadingLayout is the single footer view that onScrollStateChanged adds and mHandler
		// removes.
		mLoadingLayout = new LinearLayout(this);
		mLoadingLayout.setPadding(0, 20, 0, 20);
		mLoadingLayout.addView(layout, WClayoutParams);
		// 添加布局居中属性
		mLoadingLayout.setGravity(Gravity.CENTER);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The loading footer's row holds no song.
		if (position >= mArrayList.size()) {
			return;
		}
		// The adapter handles playback of the tapped row, and the row's song is kept in
		// musicInfoItem.
		mAdapter.play(position);
		System.out.println("onItemClick------position = " + position);
		musicInfoItem = mArrayList.get(position);
	}

	@Override
	public void onClick(View itemView, View clickedView, int position) {
		// Each row action works on the mArrayList entry at the row's position. The crbt button
		// opens a pop-up for the song, the two download buttons record a download of the ring or
		// the full song, and the collect button saves the song to the collection.
		switch (clickedView.getId()) {
		case R.id.ring_item_crbt:
			showPopWindow(clickedView, MainActivity.SW, mArrayList.get(position));
			break;
		case R.id.ring_item_ringdown:
			Toast.makeText(getApplicationContext(), "开始下载彩铃", Toast.LENGTH_SHORT)
					.show();
			downloadXML("彩铃", position);
			break;
		case R.id.ring_item_fulldown:
			Toast.makeText(getApplicationContext(), "开始下载彩铃全曲",
					Toast.LENGTH_SHORT).show();
			downloadXML("全曲", position);
			break;
		case R.id.ring_item_collect:
			collectMusic(position);
			break;
		}
	}

	/**
	 * Loads the chart list and songs in doInBackground, then on the UI thread in onPostExecute
	 * swaps in a new adapter over the loaded list. It picks the chart by getType() rather than by
	 * mType.
	 */
	private class GetData extends AsyncTask<Void, Void, MusicListRsp> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MusicListRsp s) {
			// A null result, from either failed request, leaves the list and adapter as they were.
			if (s != null) {
				mArrayList = s.getMusics();
				mediaPlayer = new MediaPlayer();
				mAdapter = new IndexRingAdapter(NewReturnActivity.this,
						mArrayList);
				mListView.setAdapter(mAdapter);
			}
		}

		@Override
		protected MusicListRsp doInBackground(Void... voids) {

			ChartListRsp chartRsp = MusicQueryInterface.getChartInfo(
					NewReturnActivity.this, pageNum, NUMBERPER);
			if (chartRsp == null) {
				return null;
			} else {
				MusicListRsp musicListRsp = MusicQueryInterface
						.getMusicsByChartId(NewReturnActivity.this, chartRsp
								.getChartInfos().get(getType()).getChartCode(),
								pageNum, NUMBERPER);

				return musicListRsp;
			}
		}
	}

	/**
	 * Copies the song at position into a MyMusicInfo and writes it through CollectXMLUtil, then a
	 * toast reports whether the write returned true.
	 */
	private void collectMusic(int position) {
		if (mArrayList != null && mArrayList.size() >= position) {

			MusicInfo musicInfo = mArrayList.get(position);

			MyMusicInfo myMusicInfo = new MyMusicInfo();
			changeInfo(musicInfo, myMusicInfo);

			CollectXMLUtil collectXMLUtil = CollectXMLUtil
					.getInstance(getApplicationContext());
			boolean isSuccess = collectXMLUtil.write2XML(myMusicInfo);

			if (isSuccess)
				Toast.makeText(getApplicationContext(), "成功添加到我的铃声中",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "添加到我的铃声中失败！",
						Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "MusicInfo的值为空！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载铃声
	 * 
	 * @param position
	 */
	public void downloadXML(String music_type, int position) {

		if (mArrayList != null && mArrayList.size() >= position) {

			MusicInfo musicInfo = mArrayList.get(position);

			MyMusicInfo myMusicInfo = new MyMusicInfo();
			changeInfo(musicInfo, myMusicInfo);

			// The copied record is tagged with the chosen type, 彩铃 or 全曲, before DownXMLUtil
			// writes it; the same string later picks which listen URL is downloaded.
			myMusicInfo.music_type = music_type;

			DownXMLUtil downXMLUtil = DownXMLUtil
					.getInstance(getApplicationContext());
			boolean isSuccess = downXMLUtil.write2XML(myMusicInfo);

			// The download service starts only after the download record is written. It receives
			// the listen URL of the record's type (a 彩铃 its ring, else the full song) and the
			// copied info.
			if (isSuccess) {
				Toast.makeText(getApplicationContext(), "成功添加到我的下载中",
						Toast.LENGTH_SHORT).show();

				// 下载音频文件
				mIntent = new Intent(this, DownLoadService.class);
				mBundle = new Bundle();
				mBundle.putString("downloadUrl", music_type.equals("彩铃")
						? musicInfo.getRingListenDir() : musicInfo.getSongListenDir());
				mBundle.putSerializable("musicinfo", myMusicInfo);
				mIntent.putExtras(mBundle);
				this.startService(mIntent);
			} else
				Toast.makeText(getApplicationContext(), "添加到我的下载中失败！",
						Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "MusicInfo的值为空！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies each field from the song into the record, turning null into an empty string so each
	 * copied field holds text. musicId goes through setMusicId when present, and the last step
	 * leaves the field holding the id or an empty string.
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

}
