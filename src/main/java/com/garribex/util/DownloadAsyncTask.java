package com.garribex.util;

import android.app.Service;
import android.os.AsyncTask;
import android.utils.apkupdate.ApkVersionUpdateUtils;

import com.garribex.bean.MyMusicInfo;
import com.garribex.xmlutil.DownXMLUtil;

import java.io.File;

/**
 * One download of DownLoadService: execute(url, startId) fetches url into the download folder,
 * marks the record downloaded in download.xml and stops the service for startId. A failed fetch
 * leaves the record undownloaded.
 */
public class DownloadAsyncTask extends AsyncTask<Object, Void, Boolean> {
	private Service mService;
	private String mFileName;
	private MyMusicInfo mInfo;
	private int mStartId;

	public DownloadAsyncTask(Service service, String fileName, MyMusicInfo info) {
		mService = service;
		mFileName = fileName;
		mInfo = info;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		mStartId = (Integer) params[1];
		File file = new File(CommonBusiness.GetDownloadDir(mService), mFileName);
		return ApkVersionUpdateUtils.download((String) params[0], file);
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) {
			DownXMLUtil xmlUtil = DownXMLUtil.getInstance(mService.getApplicationContext());
			int index = xmlUtil.mList.indexOf(mInfo);
			if (index >= 0) {
				xmlUtil.mList.get(index).down_status = 1;
				xmlUtil.update2XML();
			}
		}
		mService.stopSelf(mStartId);
	}
}
