/*
 * Searches music by keyword through MusicQueryInterface at 25 results a page. A tap on the search
 * button trims the text and hands it to toSearch, which resets the list, the footer and the static
 * player before loading page 1 on a new thread. getMusicList loads later pages for the base class.
 * Results go to mHandler as messages 0, 1 or 2, and a keyword in the PARAM_SEARCH_CONTENT extra is
 * searched at once.
 */
package com.garribex.activitiy;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.garribex.R;
import com.garribex.activitiy.index.BaseNetAct;
import com.garribex.adapter.BasePlayAdapter;

import java.net.URLEncoder;

public class SearchAct extends BaseNetAct {
	public static final String PARAM_SEARCH_CONTENT = "PARAM_SEARCH_CONTENT";
	private EditText mInputEdit;
	private Button mSearchBtn;
	private String mKey;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = getIntent().getStringExtra(PARAM_SEARCH_CONTENT);
		// mInputEdit and mSearchBtn are assigned only in initLayout, so super.onCreate must have
		// run it before this point; performClick then goes through the same trim and encoding path
		// as a tap.
		if (!TextUtils.isEmpty(mKey)) {
			mInputEdit.setText(mKey);
			mInputEdit.setSelection(mKey.length());
			mSearchBtn.performClick();
		}
	}
	
	@Override
	protected int getType() {
		return 0;
	}
	@Override
	protected void initLayout() {
		super.initLayout();
		setContentView(R.layout.act_search);
		
		((TextView) findViewById(R.id.txt_title)).setText("铃声搜索");

		mListView = (ListView) findViewById(R.id.lv_hot);
		mListView.setOnItemClickListener(this);
		mSearchBtn = (Button) findViewById(R.id.search_button);
		mInputEdit = (EditText)findViewById(R.id.search_input);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = mInputEdit.getText().toString().trim();
				if (key != null && !key.equals("")) {
					System.out.println("KEY:" + key);
					// Only keys made entirely of characters from U+4E00 to U+9FA5 are URL-encoded,
					// using the platform's default charset; a key that mixes Latin letters with a
					// Han character is sent as typed.
					if(key.matches("[\\u4E00-\\u9FA5]+")){
						key = URLEncoder.encode(key);
						System.out.println("URLEncoder:" + key);
					}
					toSearch(key);
				}
			}
		});
	}
	@Override
	protected void initData() {
		mListView.removeFooterView(mLoadingLayout);
	}
	
	@Override
	protected void getMusicList() {
		new Thread() {

			public void run() {
				super.run();
				// The next page is asked for, at 25 items per page, and message 1 counts it once it
				// has come. A null response ends the load as message 2 does, and a page of a key
				// that a new search has replaced is dropped.
				String key = mKey;
				MusicListRsp musicList = null;
				musicList = MusicQueryInterface.getMusicsByKey(
						SearchAct.this, key, key,
						pageNum + 1, 25);
				if (key != mKey) {
					return;
				}
				if (musicList != null) {
					final Message msg = mHandler.obtainMessage(1);
					msg.obj = musicList.getMusics();
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}

		}.start();
	}
	
	private void toSearch(String key){

		mKey = key;
		pageNum = 1;
		
		mArrayList.clear();
		mAdapter.playIndex = -1;
		mAdapter.notifyDataSetChanged();
		
		mListView.removeFooterView(mLoadingLayout);
		// Removing the footer first keeps it from being added twice across repeated searches.
		mListView.addFooterView(mLoadingLayout);
		if(BasePlayAdapter.player != null){
			if(BasePlayAdapter.player.isPlaying()){
				BasePlayAdapter.player.pause();
			}
			BasePlayAdapter.player.reset();
		}
		new Thread() {

			public void run() {
				super.run();

				MusicListRsp musicList = null;

				musicList = MusicQueryInterface.getMusicsByKey(
						SearchAct.this, mKey, mKey,
						pageNum, 25);
				System.out.println("SEARCH:"+musicList);
				if (musicList != null) {
					// Replaces mArrayList with the response's list rather than filling the one
					// cleared above; a null response sends nothing, so the loading footer stays.
					mArrayList = musicList.getMusics();
					mHandler.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	
}
