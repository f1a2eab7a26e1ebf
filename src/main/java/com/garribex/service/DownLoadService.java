/*
 * Started service that turns each start request into one download: it reads a URL and a serialized
 * MyMusicInfo from the intent extras, takes the URL's last path segment as the file name, and runs
 * a DownloadAsyncTask with the URL and start id. The fields hold only the latest request, so each
 * start overwrites them.
 */
package com.garribex.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.garribex.bean.MyMusicInfo;
import com.garribex.util.DownloadAsyncTask;

public class DownLoadService extends Service {
	private String mDownloadUrl;
	private String mFileName;
	private MyMusicInfo mInfo;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null so no client can bind; work only arrives through startService.
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("进入下载sevice");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				//说明有传递参数过来
				mDownloadUrl = bundle.getString("downloadUrl");
				mInfo = (MyMusicInfo) bundle.getSerializable("musicinfo");
			    // Must follow the mDownloadUrl assignment, because setFileName and execute both
			    // read that field; e.g. a URL ending in /music/song.mp3 is saved as song.mp3.
			    addTask(startId,mInfo);
			}

		} catch (Exception e) {

		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void addTask(int startId,MyMusicInfo info) {
		System.out.println("下载serviceaddTast="+mDownloadUrl);
		DownloadAsyncTask asyncTask = new DownloadAsyncTask(this, setFileName(),info);
		//执行异步任务
		asyncTask.execute(mDownloadUrl, startId);
	}

	/**
	 * 设置要保存的文件名
	 * 
	 * @return
	 */
	private String setFileName() {
		Uri uri = Uri.parse(mDownloadUrl);
		mFileName = uri.getLastPathSegment();
		return mFileName;
	}

}
