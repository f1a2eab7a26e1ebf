/*
 * Fills ring list rows from MusicInfo items and shows, for the row at the inherited playIndex,
 * either download progress or a play/pause icon taken from the inherited player state. Every other
 * row shows its serial number. Whether the song has a price decides if its download and ringback
 * buttons appear.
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

import java.util.List;

public class IndexRingAdapter extends BasePlayAdapter {

	private LayoutInflater mInflater;

	/**
	 * Static, so it is shared by every instance and overwritten on each getView call. It holds the
	 * item of the most recently bound row, which need not be the row the user touched.
	 */
	public static MusicInfo mMusicInfo;

	public IndexRingAdapter(Context activity, List<MusicInfo> ms) {
		// Sets the inherited fields directly and keeps the caller's list by reference.
		mContext = activity;
		mInflater = LayoutInflater.from(activity);
		musics = ms;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never indexes a null list.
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

		mMusicInfo = musics.get(position);

		ViewHolder holder;
		// Inflates and looks up the children only for a new row view; recycled views reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ring_item, null);

			holder.number = (TextView) convertView
					.findViewById(R.id.ringitem_serial_number);
			holder.name = (TextView) convertView.findViewById(R.id.item_song_name);
			holder.duration = (TextView) convertView.findViewById(R.id.item_duration);
			holder.author = (TextView) convertView.findViewById(R.id.item_artist);
			holder.playCounts = (TextView) convertView.findViewById(R.id.item_playcnt);
			holder.collect = (ImageButton) convertView.findViewById(R.id.ring_item_collect);
			holder.crbt = (ImageButton) convertView.findViewById(R.id.ring_item_crbt);

			holder.ringitem_pause = convertView.findViewById(R.id.ringitem_pause);
			holder.ringitem_play = convertView.findViewById(R.id.ringitem_play);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ringitem_download_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets every indicator to the idle state first, because a recycled view may still show
		// the playing row's icons.
		holder.ringitem_pause.setVisibility(View.INVISIBLE);
		holder.ringitem_play.setVisibility(View.INVISIBLE);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.number.setVisibility(View.VISIBLE);
		// Example: with playIndex 2, isPrepared false and percent 40, the third row keeps its
		// number visible and shows the progress bar at 40. Once prepared, the number is hidden and
		// the pause icon shows while the player is playing, the play icon otherwise.
		if (playIndex == position) {
			if (isPrepared) {
				holder.number.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.INVISIBLE);
				// If the row is prepared but player is null, the number is hidden and neither icon
				// is shown.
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
		} else {
			holder.number.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.ringitem_pause.setVisibility(View.INVISIBLE);
			holder.ringitem_play.setVisibility(View.INVISIBLE);
		}

		// Serial numbers start at 1, so position 0 shows "1".
		holder.number.setText(new StringBuilder().append(position + 1));
		String name = mMusicInfo.getSongName();
		holder.name.setText(name);
		holder.author.setText(mMusicInfo.getSingerName());
		holder.playCounts.setText(mMusicInfo.getCount());

		// TextUtils.isEmpty treats a null price and "" alike; both hide the download and ringback
		// buttons, which a recycled row shows again for a priced song.
		if (TextUtils.isEmpty(mMusicInfo.getPrice())) {
			convertView.findViewById(R.id.ring_item_ringdown).setVisibility(View.GONE);
			convertView.findViewById(R.id.ring_item_crbt).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.ring_item_ringdown).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.ring_item_crbt).setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Cached on each row view through setTag so that rebinding skips the findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView number;
		public TextView name;
		public TextView author;
		public TextView playCounts;
		public ImageButton collect;
		public ImageButton crbt;
		public ImageButton apply;
		public View ringitem_pause;
		public View ringitem_play;

		public TextView duration;

		public ProgressBar progressBar;

	}
}
