/*
 * Shows the chart at index 2 by setting mType.
 */
package com.garribex.activitiy.index;

/**
 * 首页,热歌数据的显示
 */
public class IndexHotAct extends BaseNetAct {

	@Override
	protected int getType() {
		mType = 2;
		return mType;
	}

}
