/*
 * Shows the chart at index 1 by setting mType.
 */
package com.garribex.activitiy.index;

/**
 * 首页,新歌数据的显示
 */
public class IndexNewAct extends BaseNetAct {

	@Override
	protected int getType() {
		mType = 1;
		return mType;
	}

}
