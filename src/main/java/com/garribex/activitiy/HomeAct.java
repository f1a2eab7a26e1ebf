/*
 * Shows three radio buttons above a ViewPager whose pages are the decor views of three child
 * activities, with a thin underline image that slides under the chosen button. onCreate starts
 * InitCheckThread, which runs the SDK check off the main thread and reports its result to
 * UIHandler as a message. Clicks and swipes share the static indices mFlagAct and mFlagTemp.
 * AnimationShow slides the underline from mFlagTemp to mFlagAct and then makes the two equal,
 * while ViewPageChangeListener recolours the buttons through setSelectItem.
 */
package com.garribex.activitiy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.garribex.R;
import com.garribex.activitiy.index.IndexHotAct;
import com.garribex.activitiy.index.IndexNewAct;
import com.garribex.activitiy.index.IndexTopAct;
import com.garribex.manage.AppManagerActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Home tab. It hosts three child screens in a ViewPager with a sliding underline. The pager is
 * attached only from UIHandler, after InitCheckThread finishes its check.
 */
public class HomeAct extends AppManagerActivity implements View.OnClickListener {
	TextView titleTxt;

	private ProgressDialog mProgress = null;
	private UIHandler mUIHandler = new UIHandler();
	private List<View> mlistActViews;

	private RadioButton mHotRBtn, mNewRBtn, mTopRBtn;
	private AdapterAct mAdapterAct;
	/**
	 * Static so the static AnimationShow can reach it; it stays null until onCreate has run, so
	 * AnimationShow must not be called before that.
	 */
	private static ImageView mImgSelector = null;
	public static int SW, SH;// 屏幕尺寸
	private ViewPager mViewPager;
	/**
	 * mFlagAct is the index of the chosen page (0 hot, 1 new, 2 top); mFlagTemp is the slot the
	 * underline last moved to, where the next animation starts.
	 */
	static int mFlagAct = 0;
	private static int mFlagTemp = 0;
	private ProgressDialog dialog;

	void hideProgressBar() {
		mUIHandler.post(new Runnable() {
			public void run() {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		titleTxt = (TextView) findViewById(R.id.txt_title);
		titleTxt.setText("首页");
		// The thread starts before mViewPager is looked up, but its results arrive as messages on
		// the main looper, which handles them only after onCreate returns, so the pager is set by
		// then.
		new InitCheckThread().start();
		mViewPager = (ViewPager) findViewById(R.id.v4_pager);
		mImgSelector = (ImageView) findViewById(R.id.top_menu_img);
		mHotRBtn = (RadioButton) findViewById(R.id.btn_hot);
		mNewRBtn = (RadioButton) findViewById(R.id.btn_new);
		mTopRBtn = (RadioButton) findViewById(R.id.btn_top);
		mHotRBtn.setOnClickListener(this);
		mNewRBtn.setOnClickListener(this);
		mTopRBtn.setOnClickListener(this);
		Display display = getWindowManager().getDefaultDisplay();// 得到屏幕尺寸
		SW = display.getWidth();
		SH = display.getHeight();
		ViewGroup.LayoutParams para = mImgSelector.getLayoutParams();
		// The underline is 2 pixels high and a third of the screen wide, one button's width; on a
		// 1080-pixel-wide screen that is 360.
		para.height  = 2;
		para.width = SW / 3;
		mImgSelector.setLayoutParams(para);
		setSelectItem(0);
	}
	/**
	 * Resets all three buttons to the normal colour and then colours only the one at id; an id
	 * outside 0 to 2 leaves all three normal.
	 */
	private void setSelectItem(int id){
		Resources res = getResources();
		int res_color_normal = res.getColor(R.color.top_menu_normal);
		int res_color_select = res.getColor(R.color.top_menu_pressed);
		mHotRBtn.setTextColor(res_color_normal);
		mNewRBtn.setTextColor(res_color_normal);
		mTopRBtn.setTextColor(res_color_normal);
		switch (id) {
		case 0:
			mHotRBtn.setTextColor(res_color_select);
			break;
		case 1:
			mNewRBtn.setTextColor(res_color_select);
			break;
		case 2:
			mTopRBtn.setTextColor(res_color_select);
			break;

		default:
			break;
		}
	}
	private View AddActView(String targetActName, final Class<?> cls) {
		return getLocalActivityManager()
				.startActivity(
						targetActName,
						new Intent(this, cls)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
	}

	/**
	 * Moves the underline by a fraction of the parent's width: going from slot 0 to slot 2 runs
	 * from 0 to 2/3 of it over 250 ms, and fillAfter holds it at the end instead of snapping back.
	 */
	public static void AnimationShow() {
		AnimationSet aSet = new AnimationSet(true);
		// 位移动画，从上一个选项位置移动到当前选项位置
		TranslateAnimation tAni = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, mFlagTemp / 3.0f,
				Animation.RELATIVE_TO_PARENT, mFlagAct / 3.0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		tAni.setDuration(250);
		aSet.setFillAfter(true);
		aSet.addAnimation(tAni);
		mImgSelector.startAnimation(aSet);
		mFlagTemp = mFlagAct;
	}

	/**
	 * R.id.btn_hot R.id.btn_new R.id.btn_top
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			mFlagAct = 0;
			break;
		case R.id.btn_new:
			mFlagAct = 1;
			break;
		case R.id.btn_top:
			mFlagAct = 2;
			break;
		default:
			break;
		}
		selectFlag(mFlagAct);
	}

	/**
	 * Moves the underline first. setCurrentItem then reaches onPageSelected when the page changes,
	 * which recolours the buttons and calls AnimationShow again with no distance left to cover.
	 */
	private void selectFlag(int flag) {
		AnimationShow();
		mViewPager.setCurrentItem(flag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mFlagAct = position;
			setSelectItem(mFlagAct);
			AnimationShow();
		}
	}

	/**
	 * 三个子活动的页容器
	 * */
	class AdapterAct extends PagerAdapter {
		/**
		 * Builds all three pages at once and replaces the shared mlistActViews, so each new
		 * adapter starts the child activities again; positions 0, 1 and 2 match the indices set in
		 * onClick.
		 */
		public AdapterAct() {
			mlistActViews = new ArrayList<View>();
			mlistActViews.add(AddActView("1", IndexHotAct.class));
			mlistActViews.add(AddActView("2", IndexNewAct.class));
			mlistActViews.add(AddActView("3", IndexTopAct.class));
		}

		/**
		 * Only takes the view out of the pager; it stays in mlistActViews, so instantiateItem can
		 * add the same view back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mlistActViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mlistActViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mlistActViews.get(position), 0);
			return mlistActViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	/**
	 * An empty check result leads to initCmmEnv and message 0 carrying its table; any other result
	 * sends message 1, which attaches the pager without the environment setup.
	 */
	class InitCheckThread extends Thread {

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			String str = InitCmmInterface.initCheck(HomeAct.this);
			if (TextUtils.isEmpty(str)) {
				// The dialog is posted before message 0 is sent through the same handler, so on
				// the main queue it is shown before handleMessage tries to dismiss it.
				mUIHandler.post(new Runnable() {

					public void run() {
						dialog = ProgressDialog.show(HomeAct.this, null,
								"请稍候……", true, false);
					}
				});
				Hashtable<String, String> result = InitCmmInterface.initCmmEnv(HomeAct.this);
				Message m = new Message();
				m.what = 0;
				m.obj = result;
				System.out.println("初始化咪咕接口Hashtable===="+result);
				mUIHandler.sendMessage(m);
			} else {
				mUIHandler.sendEmptyMessage(1);
			}
			Looper.loop();
		}

	}
	/**
	 * Every message attaches the pager; a non-null result is also shown in a dialog.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				mAdapterAct=new AdapterAct();
				mViewPager.setAdapter(mAdapterAct);
				mViewPager.setOnPageChangeListener(new ViewPageChangeListener());
				break;

			case 0:

				if (msg.obj == null) {
					Toast.makeText(HomeAct.this, "结果 = null", Toast.LENGTH_SHORT)
							.show();
				} else {
					new AlertDialog.Builder(HomeAct.this).setTitle("结果")
							.setMessage(msg.obj.toString())
							.setPositiveButton("确认", null).show();
				}
				mAdapterAct=new AdapterAct();
				mViewPager.setAdapter(mAdapterAct);
				mViewPager.setOnPageChangeListener(new ViewPageChangeListener());
				break;

			default:
				break;
			}
			hideProgressBar();
			// This closes the "please wait" dialog shown by InitCheckThread.
			if (dialog!=null) {
				dialog.dismiss();
			}
			
		}
	}
}
