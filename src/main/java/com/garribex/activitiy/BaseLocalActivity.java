package com.garribex.activitiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garribex.R;
import com.garribex.adapter.LocalRingAdapter;
import com.garribex.bean.MyMusicInfo;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.List;

/**
 * Lists stored records: a tap previews the row, and the row's delete button removes it.
 */
public abstract class BaseLocalActivity extends Activity implements AdapterView.OnItemClickListener,
		ActionSlideExpandableListView.OnActionClickListener {
	protected List<MyMusicInfo> musicsList;
	/** The record that deleteData removes. */
	protected MyMusicInfo musicInfoItem;
	private LocalRingAdapter mAdapter;

	/** Points musicsList at the stored records. */
	abstract protected void initData();

	abstract protected String getTitleText();

	abstract protected void deleteData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_local);
		((TextView) findViewById(R.id.txt_title)).setText(getTitleText());
		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) findViewById(R.id.lv_hot);
		listView.setOnItemClickListener(this);
		listView.setItemActionListener(this, R.id.ring_item_delete);
		initData();
		mAdapter = new LocalRingAdapter(this, musicsList);
		listView.setAdapter(mAdapter);
	}

	/**
	 * Records stored while this screen was in another tab show when it comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void refresh() {
		initData();
		mAdapter.setMusics((List) musicsList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.play(position);
	}

	@Override
	public void onClick(View itemView, View clickedView, int position) {
		musicInfoItem = musicsList.get(position);
		deleteData();
		refresh();
	}
}
