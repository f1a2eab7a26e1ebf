/*
 * Shows the chart at index 0 by setting mType.
 */
package com.garribex.activitiy.index;

/**
 * 首页,每日推荐数据的显示
 */
public class IndexTopAct extends BaseNetAct {

	@Override
	protected int getType() {
		mType = 0;
		return mType;
	}

}
