/*
 * Shows a list of MusicInfo as numbered rows holding the song name, singer and play count,
 * inflating a fresh ring_item view for every position. The list is supplied through setMusics, and
 * getCount reports 0 until then.
 */
package com.garribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.R;

import java.util.List;

public class CategoryTypeAdapter extends BaseAdapter {

	public List<MusicInfo>		musics;
	private LayoutInflater		mInflater;
	/**
	 * Static and overwritten on every getView call, so it holds the last row bound.
	 */
	public static MusicInfo		mTypeMusicInfo;

	public CategoryTypeAdapter(Context activity) {
		this.mInflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return musics == null ? 0 : musics.size();
	}

	public Object getItem(int position) {
		return musics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		mTypeMusicInfo = musics.get(position);

		// convertView is ignored and a new row is inflated each time, so the holder is never
		// stored on the view.
		convertView = mInflater.inflate(R.layout.ring_item, null);
		holder.number = (TextView) convertView.findViewById(R.id.ringitem_serial_number);
		holder.name = (TextView) convertView.findViewById(R.id.item_song_name);
		holder.duration = (TextView) convertView.findViewById(R.id.item_duration);
		holder.author = (TextView) convertView.findViewById(R.id.item_artist);
		holder.playCounts = (TextView) convertView.findViewById(R.id.item_playcnt);

		// Rows are numbered from 1, so position 0 shows "1".
		holder.number.setText((position + 1) + "");
		holder.name.setText(mTypeMusicInfo.getSongName());
		holder.author.setText(mTypeMusicInfo.getSingerName());
		holder.playCounts.setText(mTypeMusicInfo.getCount());

		holder.collect = (ImageButton) convertView.findViewById(R.id.ring_item_collect);
		holder.crbt = (ImageButton) convertView.findViewById(R.id.ring_item_crbt);

		return convertView;
	}

	public void setMusics(List<MusicInfo> musics) {
		this.musics = musics;
	}

	public final class ViewHolder {
		public TextView		playCounts;

		public TextView		number;
		public TextView		name;		// 铃声名称
		public TextView		duration;	// 铃声历时
		public TextView		author;		// 铃声作者
		public ImageButton	apply;		// 铃声应用
		public ImageButton	collect;	// 收藏
		public ImageButton	crbt;		// 彩铃

	}
}
