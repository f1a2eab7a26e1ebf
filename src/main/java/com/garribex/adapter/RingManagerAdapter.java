/*
 * Binds ToneInfo rows and runs one preview through the MediaPlayer held in BasePlayAdapter.player.
 * play either pauses or resumes the prepared row, or releases the old player and prepares a new
 * one asynchronously. getView reads playIndex, isPrepared and the player's state to choose, for
 * each row, which of the number, play and pause marks shows. PlayInfo is static, so the sounding
 * tone id is seen by every instance.
 */
package com.garribex.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.ToneInfo;
import com.garribex.R;

import java.util.List;

/**
 * Rows of the user's ring-back box, the default tone's row marked. The preview uses the player
 * that every list shares (BasePlayAdapter.player), so one preview sounds at a time.
 */
public class RingManagerAdapter extends BaseAdapter {
	/** Tone id of the preview now sounding, or null while paused. */
	public static String PlayInfo = null;
	/**
	 * Row whose preview was last started; -1 before any tap and after setDataSource fails.
	 */
	public int playIndex = -1;
	/**
	 * Set to true only by the prepared callback, so a row that is still buffering is never treated
	 * as ready.
	 */
	public boolean isPrepared = false;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ToneInfo> tones;
	private String curToneId;

	public RingManagerAdapter(Context context, List<ToneInfo> tones) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.tones = tones;
	}

	public void setMusics(List<ToneInfo> tones) {
		this.tones = tones;
	}

	/** Marks the row of the default tone. */
	public void setCurToneId(String toneId) {
		curToneId = toneId;
	}

	@Override
	public int getCount() {
		return tones == null ? 0 : tones.size();
	}

	@Override
	public Object getItem(int position) {
		return tones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ring_manage_item, null);
		}
		ToneInfo tone = tones.get(position);
		// Example: if row 2 was tapped but is still buffering, isPrepared is false, so row 2 keeps
		// its serial number and shows neither mark.
		boolean prepared = playIndex == position && isPrepared && BasePlayAdapter.player != null;
		boolean playing = prepared && BasePlayAdapter.player.isPlaying();
		TextView number = (TextView) convertView.findViewById(R.id.ringitem_serial_number);
		number.setText("" + (position + 1));
		// Prepared rows hide the number; a sounding row shows pause, and a prepared but paused row
		// shows play.
		number.setVisibility(prepared ? View.INVISIBLE : View.VISIBLE);
		convertView.findViewById(R.id.ringitem_pause).setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
		convertView.findViewById(R.id.ringitem_play).setVisibility(prepared && !playing ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.item_song_name)).setText(tone.getToneName());
		((TextView) convertView.findViewById(R.id.item_artist)).setText(tone.getSingerName());
		convertView.findViewById(R.id.ring_item_default).setVisibility(
				tone.getToneID().equals(curToneId) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Tapping the prepared previewing row again pauses or resumes it; another row, or the same row
	 * still buffering, starts its own preview.
	 */
	public void play(int position) {
		MediaPlayer player = BasePlayAdapter.player;
		// Example: a second tap on sounding row 3 only pauses it; a tap on row 4, or on row 3
		// before prepare ends, builds a new player.
		if (playIndex == position && player != null && isPrepared) {
			if (player.isPlaying()) {
				PlayInfo = null;
				player.pause();
			} else {
				player.start();
				PlayInfo = tones.get(position).getToneID();
			}
		} else {
			// Cleared first so getView stops marking the old row while the new player buffers.
			isPrepared = false;
			if (player != null) {
				// The old player is released before the shared field is replaced, so at most one
				// preview holds a player.
				player.reset();
				player.release();
			}
			playIndex = position;
			player = BasePlayAdapter.player = new MediaPlayer();
			try {
				player.setDataSource(tones.get(position).getListenDir());
				PlayInfo = tones.get(position).getToneID();
				// Playback starts in this callback and not in play, because the source is only
				// ready after prepareAsync finishes.
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						isPrepared = true;
						mp.start();
						notifyDataSetChanged();
					}
				});
				player.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				// Reset so that no row is drawn as prepared and the next tap on any row builds a
				// fresh player.
				playIndex = -1;
				Toast.makeText(mContext, "播放错误", Toast.LENGTH_SHORT).show();
			}
		}
		// Redraws at once so the rows show the pause or resume, or the old row's marks go away.
		notifyDataSetChanged();
	}

	public void pause() {
		MediaPlayer player = BasePlayAdapter.player;
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
			player.reset();
			notifyDataSetChanged();
		}
	}
}
