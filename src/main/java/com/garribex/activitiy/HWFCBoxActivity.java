/*
 * Shows a fixed catalogue of thirty songs in a list, a row of five menu tabs, and two buttons that
 * open a confirmation dialog for subscribing to or unsubscribing from a monthly package. onCreate
 * sets up the screen: it fills the list adapter from getData, then registers the two buttons and
 * the five menu TextViews with the activity itself as click listener, so a single onClick handles
 * every click and tells the views apart by id. setMenuState highlights one tab by its position in
 * menusId. Subscription changes go through CommonBusiness with the application context, and the
 * home tab starts MainActivity and closes this screen.
 */
package com.garribex.activitiy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garribex.R;
import com.garribex.adapter.HWFSSongListInfoAdapter;
import com.garribex.bean.HWFSSongListInfo;
import com.garribex.util.CommonBusiness;

import java.util.ArrayList;
import java.util.List;

public class HWFCBoxActivity extends Activity implements OnClickListener{
	private ListView lv;
	private HWFSSongListInfoAdapter mHWFSSongListInfoAdapter;
	/**
	 * Other code can reach the current instance through this field. It is null before the first
	 * onCreate and after the instance it holds is destroyed, so readers must check for null.
	 */
	public static Context mContext;
	/**
	 * The order here fixes each tab's index for setMenuState: 0 menuHome, 1 menuSearch, 2
	 * menuType, 3 menuDianbo, 4 menuVip.
	 */
	int menusId[] = { 
			R.id.menuHome, 
			R.id.menuSearch,
			R.id.menuType,
			R.id.menuDianbo,
			R.id.menuVip
	};
	/**
	 * onCreate fills this array in step with menusId, so menus[i] is always the view whose id is
	 * menusId[i].
	 */
	TextView menus[];

	/**
	 * Highlights the tab at position id and greys all the others by walking every entry of menus.
	 * When id is in 0..menus.length-1, exactly one tab ends up with bg_menu. With five tabs,
	 * setMenuState(2) gives index 2 bg_menu and indices 0, 1, 3 and 4 bg_menu_unfocus. An id of 5
	 * or -1 matches no index, so all five tabs end up unfocused. menus must already be built,
	 * which onCreate does before its first call.
	 */
	private void setMenuState(int id){
		for (int i = 0; i < menus.length; i++) {
			if(id==i){
				// This branch runs only when id equals i, so menus[id] is the same element as
				// menus[i].
				menus[id].setBackgroundResource(R.drawable.bg_menu);
			}
			else{
				menus[i].setBackgroundResource(R.drawable.bg_menu_unfocus);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A static reference to this activity, overwritten on each onCreate and dropped in
		// onDestroy.
		mContext=this;
		// Android requires window features to be requested before setContentView adds content.
		// Calling this afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hwfcbox);
		// initView must run before initData, because initData sets the adapter on lv, and lv stays
		// null until initView looks it up.
		initView();
		initData();
		findViewById(R.id.btnOrder).setOnClickListener(this);
		findViewById(R.id.btnUnOrder).setOnClickListener(this);
		
		// The array is sized from menusId, so adding an id there adds a tab here without other
		// changes. setMenuState still needs its indices to match.
		menus=new TextView[menusId.length];
		for (int i = 0; i < menusId.length; i++) {
			menus[i] = (TextView)findViewById(menusId[i]);
			menus[i].setOnClickListener(this);
		}
		// Marks the home tab, index 0, as current when the screen first appears.
		setMenuState(0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check matters when a newer instance's onCreate has already replaced the
		// field. Destroying this older instance then leaves the newer reference in place.
		if (mContext == this) {
			mContext = null;
		}
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
	}

	private void initData() {
		// getData builds a new list on every call, so this adapter gets a list that no other
		// object holds.
		mHWFSSongListInfoAdapter=new HWFSSongListInfoAdapter(this, getData());
		lv.setAdapter(mHWFSSongListInfoAdapter);	
	}
	/**
	 * Returns a new ArrayList of thirty entries in a fixed order. Each entry has a music id, song
	 * name, singer and download URL, and nothing is fetched or cached. Song names are stored
	 * exactly as written, including the trailing spaces some of them carry. All entries have the
	 * same singer.
	 */
	private List<HWFSSongListInfo> getData(){
		List<HWFSSongListInfo> mHWFSSongListInfoLists = new ArrayList<HWFSSongListInfo>();
		
		HWFSSongListInfo mHWFSSongListInfo1=new HWFSSongListInfo();
		mHWFSSongListInfo1.setMusicId("f6d9464f5fff0802d099eaa7af0e0676");
		mHWFSSongListInfo1.setSongName("自由自在");
		mHWFSSongListInfo1.setSinger("杨岩");
		mHWFSSongListInfo1.setDownloadURL("http://203.0.113.10/down/haitun/10/ziyouzizai.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo1);
		
		HWFSSongListInfo mHWFSSongListInfo2=new HWFSSongListInfo();
		mHWFSSongListInfo2.setMusicId("f6d9464f5fff0802fcad6fd56a1b7491");
		mHWFSSongListInfo2.setSongName("重逢");
		mHWFSSongListInfo2.setSinger("杨岩");
		mHWFSSongListInfo2.setDownloadURL("http://203.0.113.10/down/haitun/10/chongfeng.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo2);
		
		HWFSSongListInfo mHWFSSongListInfo3=new HWFSSongListInfo();
		mHWFSSongListInfo3.setMusicId("f6d9464f5fff0802868adad71b334ae7");
		mHWFSSongListInfo3.setSongName("纸帽子  ");
		mHWFSSongListInfo3.setSinger("杨岩");
		mHWFSSongListInfo3.setDownloadURL("http://203.0.113.10/down/haitun/10/zhimaozi.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo3);
		
		HWFSSongListInfo mHWFSSongListInfo4=new HWFSSongListInfo();
		mHWFSSongListInfo4.setMusicId("f6d9464f5fff08027101668c7536bd97");
		mHWFSSongListInfo4.setSongName("之前");
		mHWFSSongListInfo4.setSinger("杨岩");
		mHWFSSongListInfo4.setDownloadURL("http://203.0.113.10/down/haitun/10/zhiqian.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo4);
		
		HWFSSongListInfo mHWFSSongListInfo5=new HWFSSongListInfo();
		mHWFSSongListInfo5.setMusicId("f6d9464f5fff0802e9373a49b5fbe305");
		mHWFSSongListInfo5.setSongName("这边那边");
		mHWFSSongListInfo5.setSinger("杨岩");
		mHWFSSongListInfo5.setDownloadURL("http://203.0.113.10/down/haitun/10/zhebiannabian.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo5);
		
		HWFSSongListInfo mHWFSSongListInfo6=new HWFSSongListInfo();
		mHWFSSongListInfo6.setMusicId("f6d9464f5fff080263c0816978dff130");
		mHWFSSongListInfo6.setSongName("早知别遇见");
		mHWFSSongListInfo6.setSinger("杨岩");
		mHWFSSongListInfo6.setDownloadURL("http://203.0.113.10/down/haitun/10/zaozhibieyujian.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo6);
		
		HWFSSongListInfo mHWFSSongListInfo7=new HWFSSongListInfo();
		mHWFSSongListInfo7.setMusicId("f6d9464f5fff08027a8245f6b0699b40");
		mHWFSSongListInfo7.setSongName("在我身旁");
		mHWFSSongListInfo7.setSinger("杨岩");
		mHWFSSongListInfo7.setDownloadURL("http://203.0.113.10/down/haitun/10/zaiwoshenpang.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo7);
		
		HWFSSongListInfo mHWFSSongListInfo8=new HWFSSongListInfo();
		mHWFSSongListInfo8.setMusicId("f6d9464f5fff0802c2a28ae0786c2726");
		mHWFSSongListInfo8.setSongName("云烟");
		mHWFSSongListInfo8.setSinger("杨岩");
		mHWFSSongListInfo8.setDownloadURL("http://203.0.113.10/down/haitun/10/yunyan.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo8);
		
		HWFSSongListInfo mHWFSSongListInfo9=new HWFSSongListInfo();
		mHWFSSongListInfo9.setMusicId("f6d9464f5fff0802555a639c2aa2089b");
		mHWFSSongListInfo9.setSongName("愿望");
		mHWFSSongListInfo9.setSinger("杨岩");
		mHWFSSongListInfo9.setDownloadURL("http://203.0.113.10/down/haitun/10/yuanwang.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo9);
		
		HWFSSongListInfo mHWFSSongListInfo10=new HWFSSongListInfo();
		mHWFSSongListInfo10.setMusicId("f6d9464f5fff0802417a1e2b2d11f7f0");
		mHWFSSongListInfo10.setSongName("缘起缘灭");
		mHWFSSongListInfo10.setSinger("杨岩");
		mHWFSSongListInfo10.setDownloadURL("http://203.0.113.10/down/haitun/10/yuanqiyuanmie.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo10);
		
		HWFSSongListInfo mHWFSSongListInfo11=new HWFSSongListInfo();
		mHWFSSongListInfo11.setMusicId("f6d9464f5fff08026215c7b09deb4913");
		mHWFSSongListInfo11.setSongName("友情难忘");
		mHWFSSongListInfo11.setSinger("杨岩");
		mHWFSSongListInfo11.setDownloadURL("http://203.0.113.10/down/haitun/10/youqingnanwang.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo11);
		
		HWFSSongListInfo mHWFSSongListInfo12=new HWFSSongListInfo();
		mHWFSSongListInfo12.setMusicId("f6d9464f5fff0802b8ce1cc01e137c06");
		mHWFSSongListInfo12.setSongName("忧郁的眼睛");
		mHWFSSongListInfo12.setSinger("杨岩");
		mHWFSSongListInfo12.setDownloadURL("http://203.0.113.10/down/haitun/10/youyudeyanjing.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo12);
		
		HWFSSongListInfo mHWFSSongListInfo13=new HWFSSongListInfo();
		mHWFSSongListInfo13.setMusicId("f6d9464f5fff080213b2751fdcb60227");
		mHWFSSongListInfo13.setSongName("瘾");
		mHWFSSongListInfo13.setSinger("杨岩");
		mHWFSSongListInfo13.setDownloadURL("http://203.0.113.10/down/haitun/10/yin.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo13);
		
		HWFSSongListInfo mHWFSSongListInfo14=new HWFSSongListInfo();
		mHWFSSongListInfo14.setMusicId("f6d9464f5fff08026ca39fa97cb10401");
		mHWFSSongListInfo14.setSongName("依赖");
		mHWFSSongListInfo14.setSinger("杨岩");
		mHWFSSongListInfo14.setDownloadURL("http://203.0.113.10/down/haitun/10/yilai.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo14);
		
		HWFSSongListInfo mHWFSSongListInfo15=new HWFSSongListInfo();
		mHWFSSongListInfo15.setMusicId("f6d9464f5fff080280b2b037249d32d4");
		mHWFSSongListInfo15.setSongName("一直在等你 ");
		mHWFSSongListInfo15.setSinger("杨岩");
		mHWFSSongListInfo15.setDownloadURL("http://203.0.113.10/down/haitun/10/yizhizaidengni.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo15);
		
		HWFSSongListInfo mHWFSSongListInfo16=new HWFSSongListInfo();
		mHWFSSongListInfo16.setMusicId("f6d9464f5fff08026366cb2536b0ac53");
		mHWFSSongListInfo16.setSongName("一起面对");
		mHWFSSongListInfo16.setSinger("杨岩");
		mHWFSSongListInfo16.setDownloadURL("http://203.0.113.10/down/haitun/10/yiqimiandui.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo16);
		
		HWFSSongListInfo mHWFSSongListInfo17=new HWFSSongListInfo();
		mHWFSSongListInfo17.setMusicId("f6d9464f5fff0802200d0fc47ac3d7bf");
		mHWFSSongListInfo17.setSongName("血红衣裳");
		mHWFSSongListInfo17.setSinger("杨岩");
		mHWFSSongListInfo17.setDownloadURL("http://203.0.113.10/down/haitun/10/xuehongyishang.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo17);
		
		HWFSSongListInfo mHWFSSongListInfo18=new HWFSSongListInfo();
		mHWFSSongListInfo18.setMusicId("f6d9464f5fff08028bd3cc7ba368d654");
		mHWFSSongListInfo18.setSongName("选择离开");
		mHWFSSongListInfo18.setSinger("杨岩");
		mHWFSSongListInfo18.setDownloadURL("http://203.0.113.10/down/haitun/10/xuanzelikai.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo18);
		
		HWFSSongListInfo mHWFSSongListInfo19=new HWFSSongListInfo();
		mHWFSSongListInfo19.setMusicId("f6d9464f5fff080236171e9c724a5d29");
		mHWFSSongListInfo19.setSongName("笑欢颜");
		mHWFSSongListInfo19.setSinger("杨岩");
		mHWFSSongListInfo19.setDownloadURL("http://203.0.113.10/down/haitun/10/xiaohuanyan.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo19);
		
		HWFSSongListInfo mHWFSSongListInfo20=new HWFSSongListInfo();
		mHWFSSongListInfo20.setMusicId("f6d9464f5fff0802b4e8d133873b1a06");
		mHWFSSongListInfo20.setSongName("下雨天 ");
		mHWFSSongListInfo20.setSinger("杨岩");
		mHWFSSongListInfo20.setDownloadURL("http://203.0.113.10/down/haitun/10/xiayutian.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo20);
		
		HWFSSongListInfo mHWFSSongListInfo21=new HWFSSongListInfo();
		mHWFSSongListInfo21.setMusicId("f6d9464f5fff08023b343770a62d82c4");
		mHWFSSongListInfo21.setSongName("希望 ");
		mHWFSSongListInfo21.setSinger("杨岩");
		mHWFSSongListInfo21.setDownloadURL("http://203.0.113.10/down/haitun/10/xiwang.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo21);
		
		HWFSSongListInfo mHWFSSongListInfo22=new HWFSSongListInfo();
		mHWFSSongListInfo22.setMusicId("f6d9464f5fff08023a475b689c3b3ddf");
		mHWFSSongListInfo22.setSongName("我的家乡");
		mHWFSSongListInfo22.setSinger("杨岩");
		mHWFSSongListInfo22.setDownloadURL("http://203.0.113.10/down/haitun/10/wodejiaxiang.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo22);
		
		HWFSSongListInfo mHWFSSongListInfo23=new HWFSSongListInfo();
		mHWFSSongListInfo23.setMusicId("f6d9464f5fff0802fc0d3c35df19b0c2");
		mHWFSSongListInfo23.setSongName("伪装自己 ");
		mHWFSSongListInfo23.setSinger("杨岩");
		mHWFSSongListInfo23.setDownloadURL("http://203.0.113.10/down/haitun/10/weizhuangziji.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo23);
		
		HWFSSongListInfo mHWFSSongListInfo24=new HWFSSongListInfo();
		mHWFSSongListInfo24.setMusicId("f6d9464f5fff0802bc42ec1b56156163");
		mHWFSSongListInfo24.setSongName("忘记回忆 ");
		mHWFSSongListInfo24.setSinger("杨岩");
		mHWFSSongListInfo24.setDownloadURL("http://203.0.113.10/down/haitun/10/wangjihuiyi.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo24);

		HWFSSongListInfo mHWFSSongListInfo25=new HWFSSongListInfo();
		mHWFSSongListInfo25.setMusicId("f6d9464f5fff08022cc69b0c1f59e631");
		mHWFSSongListInfo25.setSongName("痛快的哭一场 ");
		mHWFSSongListInfo25.setSinger("杨岩");
		mHWFSSongListInfo25.setDownloadURL("http://203.0.113.10/down/haitun/10/tongkuaidekuyichang.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo25);

		HWFSSongListInfo mHWFSSongListInfo26=new HWFSSongListInfo();
		mHWFSSongListInfo26.setMusicId("f6d9464f5fff0802b72118d6591cc11a");
		mHWFSSongListInfo26.setSongName("说再见");
		mHWFSSongListInfo26.setSinger("杨岩");
		mHWFSSongListInfo26.setDownloadURL("http://203.0.113.10/down/haitun/10/shuozaijian.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo26);

		HWFSSongListInfo mHWFSSongListInfo27=new HWFSSongListInfo();
		mHWFSSongListInfo27.setMusicId("f6d9464f5fff0802593df1a5455bf0ec");
		mHWFSSongListInfo27.setSongName("伤害了她");
		mHWFSSongListInfo27.setSinger("杨岩");
		mHWFSSongListInfo27.setDownloadURL("http://203.0.113.10/down/haitun/10/shanghaileta.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo27);
		
		HWFSSongListInfo mHWFSSongListInfo28=new HWFSSongListInfo();
		mHWFSSongListInfo28.setMusicId("f6d9464f5fff0802babf5e9ac8e2e979");
		mHWFSSongListInfo28.setSongName("牛郎织女");
		mHWFSSongListInfo28.setSinger("杨岩");
		mHWFSSongListInfo28.setDownloadURL("http://203.0.113.10/down/haitun/10/niulangzhinv.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo28);
		
		HWFSSongListInfo mHWFSSongListInfo29=new HWFSSongListInfo();
		mHWFSSongListInfo29.setMusicId("f6d9464f5fff0802803449b28bf867f9");
		mHWFSSongListInfo29.setSongName("你在哪里 ");
		mHWFSSongListInfo29.setSinger("杨岩");
		mHWFSSongListInfo29.setDownloadURL("http://203.0.113.10/down/haitun/10/nizainali.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo29);
		
		HWFSSongListInfo mHWFSSongListInfo30=new HWFSSongListInfo();
		mHWFSSongListInfo30.setMusicId("f6d9464f5fff0802952ae31fa289b2ff");
		mHWFSSongListInfo30.setSongName("你好烦");
		mHWFSSongListInfo30.setSinger("杨岩");
		mHWFSSongListInfo30.setDownloadURL("http://203.0.113.10/down/haitun/10/nihaofan.mp3");
		mHWFSSongListInfoLists.add(mHWFSSongListInfo30);
		
		// List order is insertion order: entry 1 sits at index 0 and entry 30 at index 29.
		return mHWFSSongListInfoLists;
	}
	@Override
	public void onClick(View v) {
		// A new Dialog with the order_confirm layout is built on every click. The two order cases
		// fill in its texts and listeners and then show it, while the menu cases never show it.
		// Because the layout is fresh each time, labels set in one branch never carry over to the
		// next click.
		final Dialog dialog=new Dialog(this,R.style.MyDialog2);
		dialog.setContentView(R.layout.order_confirm);
		switch (v.getId()) {
		// The unsubscribe branch replaces the layout's price line, fee line and confirm button
		// label.
		case R.id.btnUnOrder:
			((TextView)dialog.findViewById(R.id.tvPrice)).setText("取消订购中国移动专属音乐包");
			((TextView)dialog.findViewById(R.id.tvVIPPrice)).setText("资费：0元/月");
			((TextView)dialog.findViewById(R.id.btnConfirm)).setText("确认-退订");
			// Shows a success toast, then calls CommonBusiness to cancel the monthly service, then
			// closes the dialog. The listener captures the final dialog, so it closes the same
			// dialog it belongs to.
			dialog.findViewById(R.id.btnConfirm).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "退订成功", Toast.LENGTH_LONG).show();
					// The same service id literal is passed to openCPMonth in the order branch.
					// Keep the two in step if either one changes.
					CommonBusiness.cancelCPMonth(getApplicationContext(), "YOUR_CP_SERVICE_ID");
					dialog.dismiss();
				}
			});
			// Cancel only closes the dialog. No CommonBusiness call is made.
			dialog.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		// Only the price and fee lines are set here. The confirm button keeps the label from the
		// order_confirm layout, because only the unsubscribe branch relabels it.
		case R.id.btnOrder:
			((TextView)dialog.findViewById(R.id.tvPrice)).setText("欢迎订购中国移动专属音乐包：30首");
			((TextView)dialog.findViewById(R.id.tvVIPPrice)).setText("资费：10元/月");
			dialog.findViewById(R.id.btnConfirm).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the unsubscribe branch, no toast is shown before or after this call.
					CommonBusiness.openCPMonth(getApplicationContext(), "YOUR_CP_SERVICE_ID");
					dialog.dismiss();
				}
			});
			// As in the unsubscribe branch, cancelling closes the dialog and leaves the
			// subscription untouched.
			dialog.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		// startActivity followed by finish replaces this screen with MainActivity. The
		// setMenuState call in between only changes tabs on this activity, which is about to
		// close.
		case R.id.menuHome:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			setMenuState(0);
			finish();
			break;
		case R.id.menuSearch:
			// Passes the activity itself rather than the application context that the order
			// branches use, then highlights index 1.
			CommonBusiness.DredgeRing(this);
			setMenuState(1);
			break;
		case R.id.menuType:
			// menuType and menuDianbo only move the highlight, to index 2 and index 3.
			setMenuState(2);
			break;
		case R.id.menuDianbo:
			setMenuState(3);
			break;
		// menuVip, at index 4, is registered as a listener but ends up here. Clicking it changes
		// nothing, and onClick never highlights index 4.
		default:
			break;
		}
	}

}
