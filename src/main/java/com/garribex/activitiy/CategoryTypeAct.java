/*
 * Shows one chart's song list through BaseReturnActivity; the TYPE extra, 0 when absent, selects
 * both the chart index and the title.
 */
package com.garribex.activitiy;

/**
 * 具体的条目列表，即点击哪个按钮，就显示哪个条目列表。
 */
public class CategoryTypeAct extends BaseReturnActivity {

	@Override
	protected int getType() {
		mType = getIntent().getIntExtra("TYPE", 0);
		switch (mType) {
		case 0:
			txt_title.setText("金曲榜");
			break;
		case 1:
			txt_title.setText("新歌榜");
			break;
		case 2:
			txt_title.setText("彩铃榜");
			break;
		case 3:
			txt_title.setText("音乐榜");
			break;
		}

		return mType;

	}
	
	
}
