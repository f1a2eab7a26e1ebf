package com.garribex.xmlutil;

import android.content.Context;

/**
 * Lazily created single instance storing its list in download.xml; the first Context passed is
 * kept.
 */
public class DownXMLUtil extends BaseXMLUtil {
	protected static BaseXMLUtil mInstance;

	public static DownXMLUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownXMLUtil(context);
		}
		return (DownXMLUtil) mInstance;
	}

	protected DownXMLUtil(Context context) {
		super(context);
	}

	protected String getFileName() {
		return "download.xml";
	}

}
