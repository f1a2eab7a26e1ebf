/*
 * Fills local ring list rows from a list of MusicInfo or any subtype, using the same inherited
 * playback state to choose between serial number, progress bar and play/pause icon. For
 * MyMusicInfo items it also appends the music type to the name and toggles a download-status
 * label. The delete button carries its row position as a tag.
 */
package com.garribex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.R;
import com.garribex.bean.MyMusicInfo;

import java.util.List;

public class LocalRingAdapter extends BasePlayAdapter {

	private LayoutInflater mInflater;

	public LocalRingAdapter(Context activity, List<? extends MusicInfo> ms) {
		mContext = activity;
		mInflater = LayoutInflater.from(activity);
		// The raw List cast lets a list of any MusicInfo subtype pass to setMusics without a
		// compile-time type check.
		setMusics((List) ms);
	}

	@Override
	public int getCount() {
		return musics == null ? 0 : musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the children only for a new row view; recycled views reuse the
		// holder from their tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.style_ring_item, null);

			holder.number = (TextView) convertView.findViewById(R.id.ringitem_serial_number);
			holder.name = (TextView) convertView.findViewById(R.id.item_song_name);
			holder.down_status = (TextView) convertView.findViewById(R.id.down_status);
			holder.author = (TextView) convertView.findViewById(R.id.item_artist);
			holder.playCounts = (TextView) convertView.findViewById(R.id.item_playcnt);

			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ringitem_download_progress);

			holder.ringitem_pause = convertView.findViewById(R.id.ringitem_pause);
			holder.ringitem_play = convertView.findViewById(R.id.ringitem_play);
			holder.btnDelete = (ImageButton) convertView.findViewById(R.id.ring_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This reset is the only thing that restores rows other than playIndex, so it must stay
		// ahead of the playIndex check.
		holder.ringitem_pause.setVisibility(View.INVISIBLE);
		holder.ringitem_play.setVisibility(View.INVISIBLE);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.number.setVisibility(View.VISIBLE);
		if (playIndex == position) {
			if (isPrepared) {
				holder.number.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.INVISIBLE);
				if (player != null) {
					if (player.isPlaying()) {
						holder.ringitem_pause.setVisibility(View.VISIBLE);
						holder.ringitem_play.setVisibility(View.INVISIBLE);
					} else {
						holder.ringitem_pause.setVisibility(View.INVISIBLE);
						holder.ringitem_play.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.progressBar.setProgress(percent);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
		}

		MusicInfo mMusicInfo = musics.get(position);

		holder.number.setText("" + (position + 1));

		// Every row's bar gets the shared percent, but only the playing, unprepared row makes its
		// bar visible.
		holder.progressBar.setProgress(percent);

		String name = mMusicInfo.getSongName();
		// Example: song "A" with music_type "B" shows as "A-B"; a null or empty type leaves "A".
		if (mMusicInfo instanceof MyMusicInfo) {
			if (!TextUtils.isEmpty(((MyMusicInfo) mMusicInfo).music_type)) {
				name += "-" + ((MyMusicInfo) mMusicInfo).music_type;
			}

			// A down_status of 0 shows the label and any other value hides it. Every branch sets
			// the visibility, so a recycled row never keeps a stale label.
			if (((MyMusicInfo) mMusicInfo).down_status == 0) {
				holder.down_status.setVisibility(View.VISIBLE);
			} else {
				holder.down_status.setVisibility(View.GONE);
			}
		} else {
			holder.down_status.setVisibility(View.GONE);
		}
		holder.name.setText(name);
		holder.author.setText(mMusicInfo.getSingerName());
		holder.playCounts.setText(mMusicInfo.getCount());

		// Refreshed on every bind because a recycled row's position changes.
		holder.btnDelete.setTag(position);
		return convertView;
	}

	/**
	 * Cached on each row view through setTag so that rebinding skips the findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView number;
		public TextView down_status;
		public TextView name;
		public TextView author;
		public TextView playCounts;
		private ImageButton btnDelete;

		public View ringitem_pause;
		public View ringitem_play;

		public ProgressBar progressBar;

	}
}
