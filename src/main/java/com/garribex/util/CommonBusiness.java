/*
 * Static helpers for a music app. downloadXML converts an SDK MusicInfo into a MyMusicInfo,
 * records it through DownXMLUtil and, only if that write succeeds, starts DownLoadService with the
 * URL that matches the download type. Most ordering and gifting helpers run one music SDK call on
 * a fresh thread that prepares its own Looper, report the answer as a toast and end the thread
 * with quitLater. OrderRing first shows a confirmation dialog with the normal and member price and
 * starts the purchase only on confirm. isSDCardAvailable checks that external storage is mounted
 * with more than 10 MB free.
 */
package com.garribex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.garribex.R;
import com.garribex.bean.MyMusicInfo;
import com.garribex.service.DownLoadService;
import com.garribex.xmlutil.DownXMLUtil;

import java.io.File;

public class CommonBusiness {
	/**
	 * 所选歌曲的ID号
	 */
	public static String SELECT_ID;
	/**
	 * Listener kept in one static slot; each setRingManageInterface call replaces the previous
	 * one.
	 */
	private static RingManageCallBack manageCallBack;

	/**
	 * 获取音乐下载存放地址
	 * 
	 * @return 文件地址
	 */
	public static String GetDownloadDir(Context c) {
		// Resolves to the MusicDownload folder inside the app's cache directory, e.g.
		// <cache>/MusicDownload; the directory is not created here.
		return c.getCacheDir().getAbsolutePath() + File.separator + "MusicDownload";
	}

	public static String GetRingtoneDir(Context c) {
		return SELECT_ID;
	}

	public static void setRingManageInterface(RingManageCallBack ringManageCallBack) {
		manageCallBack = ringManageCallBack;
	}

	public interface RingManageCallBack {
		public void ringManage();
	}

	/**
	 * Copies the SDK fields into info2, replacing each null with an empty string so the copied
	 * fields of info2 are never null afterwards; info itself must not be null.
	 */
	public static void changeInfo(MusicInfo info, MyMusicInfo info2) {
		if (info.getAlbumPicDir() != null) {
			info2.albumPicDir = info.getAlbumPicDir();
		} else {
			info2.albumPicDir = "";
		}
		if (info.getCount() != null) {
			info2.count = info.getCount();
		} else {
			info2.count = "";
		}
		if (info.getCrbtValidity() != null) {
			info2.crbtValidity = info.getCrbtValidity();
		} else {
			info2.crbtValidity = "";
		}
		if (info.getLrcDir() != null) {
			info2.lrcDir = info.getLrcDir();
		} else {
			info2.lrcDir = "";
		}
		if (info.getPrice() != null) {
			info2.price = info.getPrice();
		} else {
			info2.price = "";
		}
		// setMusicId is called only for a non-null id; the musicId assignment further down then
		// writes the field again, using an empty string when the id is null.
		if (info.getMusicId() != null) {
			info2.setMusicId(info.getMusicId());
		}
		if (info.getRingListenDir() != null) {
			info2.ringListenDir = info.getRingListenDir();
		} else {
			info2.ringListenDir = "";
		}
		if (info.getRingValidity() != null) {
			info2.ringValidity = info.getRingValidity();
		} else {
			info2.ringValidity = "";
		}
		if (info.getSingerId() != null) {
			info2.singerId = info.getSingerId();
		} else {
			info2.singerId = "";
		}
		if (info.getSingerName() != null) {
			info2.singerName = info.getSingerName();
		} else {
			info2.singerName = "";
		}
		if (info.getSongListenDir() != null) {
			info2.songListenDir = info.getSongListenDir();
		} else {
			info2.songListenDir = "";
		}
		if (info.getSongName() != null) {
			info2.songName = info.getSongName();
		} else {
			info2.songName = "";
		}
		if (info.getSongValidity() != null) {
			info2.songValidity = info.getSongValidity();
		} else {
			info2.songValidity = "";
		}
		if (info.getMusicId() != null) {
			info2.musicId = info.getMusicId();
		} else {
			info2.musicId = "";
		}
	}

	/**
	 * 将下载内容保存到xml中
	 * 
	 * @param c
	 *            Context
	 * @param name
	 *            下载类型：“彩铃”、“全曲”或“振铃”
	 * @param info
	 *            歌曲信息
	 */
	public static void downloadXML(Context c, String name, MusicInfo info) {
		// A setRingtone of 0 is the plain-download default.
		downloadXML(c, name, info, 0);
	}

	/**
	 * 将下载内容保存到xml中，成功后交给下载服务
	 * 
	 * @param c
	 *            Context
	 * @param name
	 *            下载类型：“彩铃”、“全曲”或“振铃”
	 * @param info
	 *            歌曲信息
	 */
	public static void downloadXML(final Context c, final String name, final MusicInfo info, final int setRingtone) {
		// A fresh MyMusicInfo is built per call, so the record written to XML and the one sent to
		// the service are the same object.
		MyMusicInfo musicInfo = new MyMusicInfo();
		CommonBusiness.changeInfo(info, musicInfo);
		musicInfo.music_type = name;
		DownXMLUtil xmlutil = DownXMLUtil.getInstance(c);
		// The service is started only when the XML write reports success; a false result starts no
		// download.
		if (xmlutil.write2XML(musicInfo)) {
			// 添加到我的音乐库中成功
			Toast.makeText(c, "成功添加到我的下载中", Toast.LENGTH_SHORT).show();
			// 将download内容转到service中
			Intent mIntent = new Intent(c, DownLoadService.class);
			Bundle mBundle = new Bundle();
			// Each type name selects its own listen URL; any other name leaves "downloadUrl" out
			// of the bundle.
			if (name.equals("彩铃")) {
				// 彩铃
				mBundle.putString("downloadUrl", info.getCrbtListenDir());
			} else if (name.equals("全曲")) {
				// 全曲
				mBundle.putString("downloadUrl", info.getSongListenDir());
			} else if (name.equals("振铃")) {
				// 铃音
				mBundle.putString("downloadUrl", info.getRingListenDir());
			}
			// These keys match the ones DownLoadService.onStartCommand reads, so renaming either
			// side breaks the hand-off.
			mBundle.putSerializable("musicinfo", musicInfo);
			mBundle.putInt("set_rintone", setRingtone);
			mIntent.putExtras(mBundle);
			c.startService(mIntent);

		} else {
			// 添加失败
			if (setRingtone != 0) {
				File file = new File(GetDownloadDir(c));
				Uri path = Uri.parse(info.getRingListenDir());
				String fileName = path.getLastPathSegment();
			}
		}

	}

	// //////////////////////////////////////////下面是业务操作

	/**
	 * Ends a worker's loop once a long toast shown from it has had its time (3.5 s), so that each
	 * call's thread stops.
	 */
	private static void quitLater(final Looper looper) {
		// The Handler is bound to the worker's own looper, so the quit runs on that thread and
		// makes its Looper.loop() return, letting run() finish.
		new Handler(looper).postDelayed(new Runnable() {
			public void run() {
				looper.quit();
			}
		}, 4000);
	}

	// / 开通包月包
	public static void openCPMonth(final Context ctx, final String serviceId) {
		// Each SDK call runs on a new thread that prepares its own Looper, because Toast and new
		// Handler() need one on the calling thread. Looper.loop() then keeps the thread alive to
		// process queued callbacks and toasts, until quitLater ends it after the answer.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				CPManagerInterface.openCPMonth(ctx, serviceId, null, new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult result) {
						// A null result or result code is treated as a cancelled order and gets a
						// fixed message instead of a server one.
						if (result != null && result.getResCode() != null) {

							if (result != null) {
								// Either "000000" or "0" counts as success; any other code shows
								// result.getResMsg() as returned.
								if ((result != null && result.getResCode().equals("000000")) || result.getResCode().equals("0")) {
									Toast.makeText(ctx, "订购包月包成功", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(ctx, result.getResMsg(), Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(ctx, "取消包月", Toast.LENGTH_LONG).show();
						}
						quitLater(looper);
					}
				});
				Looper.loop();
			}
		}.start();

	}

	// 取消包月包
	public static void cancelCPMonth(final Context ctx, final String serviceId) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();

				// cancelCPMonth returns its Result directly, so the answer is handled inline; the
				// prepared Looper is still needed because Toast uses it.
				Result ret = CPManagerInterface.cancelCPMonth(ctx, serviceId);

				if (ret != null && ret.getResCode() != null) {

					if (ret != null) {
						if ((ret != null && ret.getResCode().equals("000000")) || ret.getResCode().equals("0")) {
							Toast.makeText(ctx, "退订包月包成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ctx, ret.getResMsg(), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(ctx, "取消操作", Toast.LENGTH_LONG).show();
				}
				// quitLater has to be posted before Looper.loop(), because loop() blocks and no
				// later line of run() would execute until the looper quits.
				quitLater(Looper.myLooper());
				Looper.loop();
			}
		}.start();
	}

	// 赠送铃音
	public static void giveRingBack(final Context ctx, final String id) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				RingbackManagerInterface.giveRingBack(ctx, id, new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult result) {
						final OrderResult ret = result;
						// new Handler() binds to the Looper of whichever thread delivers the
						// callback, so the toast is posted there rather than shown inline.
						new Handler().post(new Runnable() {
							public void run() {
								if (ret != null && ret.getResCode() != null) {
									if (ret != null) {
										// Code "301001" has its message replaced before display;
										// every non-null code then shows ret.getResMsg().
										if (ret.getResCode().equals("301001")) {
											ret.setResMsg("输入电话号码未开通彩铃功能！");
										}

										Toast.makeText(ctx, ret.getResMsg(), Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(ctx, "取消赠送", Toast.LENGTH_LONG).show();
								}
							}
						});
						quitLater(looper);
					}
				});
				Looper.loop();
			}
		}.start();
	}

	// 订购彩铃
	public static void orderRingBack(final Context ctx, final MusicInfo musicInfo) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				// Orders the ringback by the song's music id; the answer arrives only in
				// operationResult.
				RingbackManagerInterface.buyRingBack(ctx, musicInfo.getMusicId(), new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult result) {

						final OrderResult ret = result;
						if (ret != null && ret.getResCode() != null) {

							if (ret != null) {
								// Code "301001" gets a fixed prompt; for any other code, "000000"
								// has its message swapped for a success text and the rest show the
								// server's message.
								if (ret.getResCode().equals("301001")) {
									new Handler().post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(ctx, "请先开通彩铃功能!", Toast.LENGTH_LONG).show();
										}
									});

								} else {
									if (ret.getResCode().equals("000000")) {
										ret.setResMsg("订购彩铃成功！");
									}
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ctx, ret.getResMsg(), Toast.LENGTH_LONG).show();
										}
									});
								}

							}
						} else {
							// The cancel toast is shown inline on the callback thread, not posted
							// through a Handler like the other two branches.
							Toast.makeText(ctx, "取消订购", Toast.LENGTH_LONG).show();
						}
						quitLater(looper);
					}

				});

				Looper.loop();
			}
		}.start();
	}

	// 订购会员铃音
	public static void OrderRing(final Context ctx, final MusicInfo musicInfo) {
		// The price's number is kept without its unit and the member price is 70% of it to one
		// decimal, so "2元" shows "2" and "1.4", and "10元" shows "10" and "7.0".
		String price = musicInfo.getPrice().replaceAll("[^0-9.]", "");
		// A price with no digits leaves an empty string, and parseFloat then throws
		// NumberFormatException before any dialog is built.
		String preferentialprice = Math.round(Float.parseFloat(price) * 7) / 10.0 + "";
		final Dialog dialog = new Dialog(ctx, R.style.MyDialog2);
		dialog.setContentView(R.layout.dialog_orderring_confirm);
		TextView tvName = (TextView) dialog.findViewById(R.id.tvEndTime);
		tvName.setText("有效期至：" + musicInfo.getCrbtValidity());
		TextView tvPrice = (TextView) dialog.findViewById(R.id.tvPrice);
		tvPrice.setText("资费：¥ " + price + "元/首");
		TextView tvVIPPrice = (TextView) dialog.findViewById(R.id.tvVIPPrice);
		tvVIPPrice.setText("特级会员：¥" + preferentialprice + "元/首");
		// The purchase starts only on confirm, on its own Looper thread, following the same steps
		// as orderRingBack.
		dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						Looper.prepare();
						final Looper looper = Looper.myLooper();
						Log.d("cg", "OrderRing musicInfo.getMusicId():" + musicInfo.getMusicId());
						RingbackManagerInterface.buyRingBack(ctx, musicInfo.getMusicId(), new CMMusicCallback<OrderResult>() {
							@Override
							public void operationResult(OrderResult result) {

								final OrderResult ret = result;
								if (ret != null && ret.getResCode() != null) {

									if (ret != null) {
										if (ret.getResCode().equals("301001")) {
											new Handler().post(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(ctx, "请先开通彩铃功能!", Toast.LENGTH_LONG).show();
												}
											});

										} else {
											if (ret.getResCode().equals("000000")) {
												ret.setResMsg("订购彩铃成功！");
											}
											new Handler().post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(ctx, ret.getResMsg(), Toast.LENGTH_LONG).show();
												}
											});
										}

									}
								} else {
									Toast.makeText(ctx, "取消订购", Toast.LENGTH_LONG).show();
								}
								quitLater(looper);
							}

						});

						Looper.loop();
					}
				}.start();
				// The dialog closes as soon as the thread starts; the order result is reported
				// later by toast, not in the dialog.
				dialog.dismiss();
			}
		});
		// Cancel only dismisses, so no SDK call is made.
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 赠送铃音
	public static void GiveRing(Context ctx, String id) {

		// Delegates with a null phone number.
		GiveRing(ctx, id, null);
	}

	// 赠送铃音
	public static void GiveRing(final Context ctx, final String id, final String phoneNum) {

		new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				final Looper looper = Looper.myLooper();

				// Same flow as giveRingBack: the result is posted through a Handler, code "301001"
				// gets its message rewritten, and quitLater ends the thread.
				RingbackManagerInterface.giveRingBack(ctx, id, new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult result) {
						final OrderResult ret = result;
						new Handler().post(new Runnable() {
							public void run() {
								if (ret != null && ret.getResCode() != null) {
									if (ret != null) {
										if (ret.getResCode().equals("301001")) {
											ret.setResMsg("输入电话号码未开通彩铃功能！");
										}

										Toast.makeText(ctx, ret.getResMsg(), Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(ctx, "取消赠送", Toast.LENGTH_LONG).show();
								}
							}
						});
						quitLater(looper);
					}
				});

				Looper.loop();
			}
		}.start();
	}

	public static void GiveRingBySMS(Context ctx, String musicId, String phone) {
		Toast.makeText(ctx, "赠送成功!", Toast.LENGTH_LONG).show();
	}

	public static void DredgeRing(final Context ctx) {

		new Thread() {
			@Override
			public void run() {
				super.run();

				UserManagerInterface.openMember(ctx, new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult result) {

						// A non-null code shows the whole result's toString() in an alert dialog;
						// otherwise a short cancel toast appears.
						if (result != null && result.getResCode() != null) {

							if (result != null) {
								new AlertDialog.Builder(ctx).setTitle("开通特会返回值").setMessage(result.toString()).setPositiveButton("确认", null).show();
							}
						} else {
							Toast.makeText(ctx, "取消", Toast.LENGTH_LONG).show();
						}
					}

				});
			}
		}.start();

	}

	public static void RingManage(Context ctx) {
	}

	/**
	 * @description:判断SDCard是否存在且可用空间大于10MB.
	 * @return boolean true 可用,false 不可用
	 */
	public static boolean isSDCardAvailable() {
		String status = Environment.getExternalStorageState();
		boolean isAvailable = false;
		// Only a mounted card is measured; any other state returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			if (!path.equals(null)) {
				StatFs statFs = new StatFs(path);
				// Available blocks times block size, cast to long before multiplying so large
				// cards do not overflow int, then whole megabytes; e.g. 5000 blocks of 4096 bytes
				// is 20,480,000 bytes, 19 MB, so true, while 10.5 MB truncates to 10 and fails the
				// strict > 10.
				if (((long) statFs.getAvailableBlocks() * statFs.getBlockSize()) / (1024 * 1024) > 10) {
					isAvailable = true;
				}
			}
		}
		return isAvailable;
	}
}
