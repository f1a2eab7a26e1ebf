/*
 * Keeps a list of MyMusicInfo in memory and mirrors it to an XML file in the download directory,
 * with the file name supplied by a subclass. The constructor creates the directory and file, then
 * loads the list. Every write replaces the whole file with mList. Duplicates are found with
 * equals.
 */
package com.garribex.xmlutil;

import android.content.Context;
import android.widget.Toast;

import com.garribex.bean.MyMusicInfo;
import com.garribex.util.CommonBusiness;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseXMLUtil {
	public List<MyMusicInfo> mList = new ArrayList<MyMusicInfo>();
	protected Context mContext;
	protected File mDownloadDir, mDownloadFile;
	protected XStream xStream;

	/**
	 * Called during the base constructor, before subclass fields are set, so it must not rely on
	 * them.
	 */
	abstract protected String getFileName();

	protected BaseXMLUtil(Context context) {
		mContext = context;
		initFile();
		readFromXML();
	}

	private void initFile() {
		// xml 存储文件
		mDownloadDir = new File(CommonBusiness.GetDownloadDir(mContext));
		if (mDownloadDir != null && !mDownloadDir.exists()) {
			mDownloadDir.mkdirs();
		}
		mDownloadFile = new File(mDownloadDir, getFileName());
		if (mDownloadFile != null && !mDownloadFile.exists()) {
			try {
				mDownloadFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Security allows only MyMusicInfo and ArrayList; the MusicInfo alias must match on read and
	 * write.
	 */
	private static XStream createXStream() {
		XStream stream = new XStream();
		XStream.setupDefaultSecurity(stream);
		stream.allowTypes(new Class[] { MyMusicInfo.class, ArrayList.class });
		stream.alias("MusicInfo", MyMusicInfo.class);
		return stream;
	}

	/**
	 * isRepeat adds fi to mList when it is new, then the file is rewritten. Returns true only when
	 * written; a duplicate shows a toast and returns false.
	 */
	public boolean write2XML(MyMusicInfo fi) {
		boolean result = false;
		FileOutputStream out = null;
		xStream = createXStream();
		if (!isRepeat(fi)) {
			try {
				out = new FileOutputStream(mDownloadFile, false);
				xStream.toXML(mList, out);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			Toast.makeText(mContext, "该数据已存在", Toast.LENGTH_SHORT).show();
		}
		return result;

	}

	/**
	 * Returns true on the first equal item; otherwise appends fi.
	 */
	private boolean isRepeat(MyMusicInfo fi) {
		MyMusicInfo item = null;
		boolean result = false;
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				item = mList.get(i);
				if (item.equals(fi)) {
					result = true;
					break;
				}
			}
		}
		if (!result) {
			mList.add(fi);
		}
		return result;
	}

	/**
	 * If opening or parsing throws, mList keeps its previous value, starting as an empty list.
	 */
	@SuppressWarnings("unchecked")
	public void readFromXML() {
		xStream = createXStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(mDownloadFile);
			mList = (List<MyMusicInfo>) xStream.fromXML(fis);
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The file is rewritten only when something was removed.
	 */
	public boolean removeFromXML(MyMusicInfo fi) {
		boolean result = removeData(fi);
		if (result) {
			update2XML();
		}
		return result;
	}

	/**
	 * Opening with append false replaces the file with the current list.
	 */
	public void update2XML() {
		FileOutputStream out = null;
		xStream = createXStream();
		try {
			out = new FileOutputStream(mDownloadFile, false);
			xStream.toXML(mList, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes only the first equal item.
	 */
	private boolean removeData(MyMusicInfo fi) {
		boolean result = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals(fi)) {
				mList.remove(i);
				result = true;
				break;
			}
		}
		return result;
	}
}
