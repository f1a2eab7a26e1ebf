/*
 * Lazily created single instance whose list is stored in collect.xml; the first caller's Context
 * is kept.
 */
package com.garribex.xmlutil;

import android.content.Context;

public class CollectXMLUtil extends BaseXMLUtil {
	protected static BaseXMLUtil mInstance;

	public static CollectXMLUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CollectXMLUtil(context);
		}
		return (CollectXMLUtil) mInstance;
	}

	protected CollectXMLUtil(Context context) {
		super(context);
	}

	protected String getFileName() {
		return "collect.xml";
	}

}
