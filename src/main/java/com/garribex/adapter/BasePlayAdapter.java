/*
 * Base for list adapters whose rows can preview audio through one MediaPlayer held in a static
 * field. play either toggles pause on the prepared row or builds a new player for another row,
 * reading a downloaded local file or a remote listen URL. The prepared, buffering and error
 * listeners update isPrepared, percent and playIndex and refresh the rows. PlayInfo holds the ID
 * of the music that is sounding, and setMusics and addMusics use it to find that row again after
 * the list changes.
 */
package com.garribex.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.garribex.bean.MyMusicInfo;
import com.garribex.util.CommonBusiness;

import java.io.File;
import java.util.List;

public abstract class BasePlayAdapter extends BaseAdapter {

	/**
	 * -1 means no row is selected for playback.
	 */
	public int					playIndex	= -1;
	protected Context			mContext;
	/**
	 * Static, so starting playback in one adapter releases a player that another adapter started.
	 */
	public static MediaPlayer	player		= null;
	/**
	 * Last buffering percentage reported by the player.
	 */
	protected int				percent;
	protected PopupWindow		popupWindow;
	/**
	 * ID of the music that is sounding, shared across adapters and used to find the playing row
	 * again in a new list.
	 */
	public static String		PlayInfo	= null;

	protected String[]			title		= { "订购彩铃", "赠送彩铃", "开通彩铃会员" };
	public boolean				isPrepared	= false;

	public List<MusicInfo>		musics;

	// 开始播放音频

	public void play(int playIndex) {
		// Tapping the prepared row again pauses or resumes it without preparing it again; a row
		// still buffering, or reset by pause(), is prepared anew.
		if (this.playIndex == playIndex && player != null && isPrepared) {
			if (player.isPlaying()) {
				PlayInfo = null;
				player.pause();
			} else {
				player.start();
				PlayInfo = musics.get(playIndex).getMusicId();
			}
			notifyDataSetChanged();
		} else {
			isPrepared = false;
			// The previous player is released before it is replaced, so two players never play at
			// once.
			if (player != null) {
				player.reset();
				player.release();
			}
			this.playIndex = playIndex;
			notifyDataSetChanged();
			MusicInfo info = musics.get(playIndex);
			player = new MediaPlayer();
			try {
				if (info instanceof MyMusicInfo) {
					MyMusicInfo myInfo = (MyMusicInfo) info;
					// With down_status 1 the file is read from the download directory under the
					// last path segment of its listen URL; for example, a URL ending in /a/x.mp3
					// plays x.mp3 in that directory.
					if (myInfo.down_status == 1) {
						String url;
						if ("彩铃".equals(myInfo.music_type)) {
							url = info.getRingListenDir();
						} else {
							url = info.getSongListenDir();
						}

						Uri uri = Uri.parse(url);
						String filename = uri.getLastPathSegment();
						File downloadDir = new File(CommonBusiness.GetDownloadDir(mContext));
						File downloadFile = new File(downloadDir, filename);
						player.setDataSource(downloadFile.getAbsolutePath());
					} else if ("彩铃".equals(((MyMusicInfo) info).music_type)) {
						player.setDataSource(info.getRingListenDir());
					} else {
						player.setDataSource(info.getSongListenDir());
					}
				} else {
					player.setDataSource(info.getSongListenDir());
				}
				// Set before preparation finishes, so the row already counts as the playing one
				// while it buffers.
				PlayInfo = info.getMusicId();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						System.out.println(BasePlayAdapter.this.percent);
						BasePlayAdapter.this.percent = percent;
						notifyDataSetChanged();
						if (BasePlayAdapter.this.percent == 100) {
							// At 100 percent the listener is removed, so further updates stop
							// refreshing the list.
							player.setOnBufferingUpdateListener(null);
						}
					}
				});
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						System.out.println("onPrepared:");
						// Playback starts only here, after prepareAsync completes.
						isPrepared = true;
						player.start();
						notifyDataSetChanged();
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						boolean isError = false;
						switch (what) {
						case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
							player.release();
							// The released player is dropped, so the next tap makes a new one.
							player = null;
							PlayInfo = null;
							isPrepared = false;
							BasePlayAdapter.this.playIndex = -1;
							notifyDataSetChanged();
							Toast.makeText(mContext, "播放错误", Toast.LENGTH_SHORT).show();
							isError = true;

							break;

						default:
							break;
						}
						// Returning false for other error kinds lets MediaPlayer go on to its
						// completion listener, and none is set here.
						return isError;
					}
				});
				player.prepareAsync();
			} catch (Exception e) {
				System.out.println("Exception:" + e.toString());
				e.printStackTrace();
				isPrepared = false;
				// Any setup failure clears playIndex and PlayInfo so no row shows as playing.
				this.playIndex = -1;
				PlayInfo = null;
				notifyDataSetChanged();
				Toast.makeText(mContext, "播放错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Resets the player rather than only pausing it, so the next play on the same row prepares
	 * from scratch; playIndex and PlayInfo keep their values.
	 */
	public void pause() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
			player.reset();
			isPrepared = false;
			notifyDataSetChanged();
		}
	}

	/**
	 * While a tone is playing, the first row with the same music ID becomes playIndex and is
	 * marked prepared, so tapping it pauses rather than reloads. If no row matches, playIndex
	 * keeps its old value.
	 */
	public void setMusics(List<MusicInfo> musics) {
		this.musics = musics;
		if (!TextUtils.isEmpty(PlayInfo)) {
			int size = musics.size();
			for (int i = 0; i < size; i++) {
				if (musics.get(i).getMusicId().equals(PlayInfo)) {
					playIndex = i;
					isPrepared = true;
					break;
				}
			}
		}
	}

	/**
	 * Appends to the current list, so setMusics must have run first, then repeats the same search
	 * over the whole list.
	 */
	public void addMusics(List<MusicInfo> mList) {
		musics.addAll(mList);
		if (!TextUtils.isEmpty(PlayInfo)) {
			int size = musics.size();
			for (int i = 0; i < size; i++) {
				if (musics.get(i).getMusicId().equals(PlayInfo)) {
					playIndex = i;
					isPrepared = true;
					break;
				}
			}
		}
	}
}
