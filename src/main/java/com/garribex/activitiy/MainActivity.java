/*
 * Hosts five tabs, each running its own activity, and switches between them by tag from a radio
 * group. onCreate shows a progress dialog and calls initMigu, whose background thread reports the
 * SDK environment result to UIHandler. A ready result only hides the dialog; any other result
 * shows a toast or a result dialog and then finishes the activity. Pressing back twice within two
 * seconds, or choosing the quit menu item, ends the whole process.
 */
package com.garribex.activitiy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.garribex.R;

import java.util.Hashtable;

public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	public TabHost tabHostMain;
	private RadioGroup radioGroup;
	private ProgressDialog mProgress = null;
	private UIHandler mUIHandler = new UIHandler();
	private long exitTime = 0;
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

	/**
	 * Posts the dialog's creation so it happens on the main thread; onCreate queues it before
	 * initMigu starts the thread, so it is shown before any result message can hide it.
	 */
	void showProgressBar() {
		mUIHandler.post(new Runnable() {
			public void run() {
				mProgress = new ProgressDialog(MainActivity.this);
				mProgress.setTitle("初始化");
				mProgress.setMessage("正在初始化，请稍候...");
				mProgress.show();
			}
		});

	}

	/**
	 * initSDK runs on the main thread before initCmmEnv runs on a separate thread, whose result
	 * goes to UIHandler: a ready environment (code "0") as message 1, anything else as message 0.
	 * loop() keeps that thread alive after the call.
	 */
	private void initMigu() {
		InitCmmInterface.initSDK(this);
		new Thread() {

			public void run() {
				super.run();
				Looper.prepare();
				Hashtable<String, String> result = InitCmmInterface.initCmmEnv(MainActivity.this);
				boolean ready = result != null && "0".equals(result.get("code"));
				mUIHandler.sendMessage(mUIHandler.obtainMessage(ready ? 1 : 0, result));
				Looper.loop();

			}

		}.start();
	}

	public static int SW, SH;// 屏幕尺寸

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		showProgressBar();
		initMigu();
		Display display = getWindowManager().getDefaultDisplay();// 得到屏幕尺寸
		SW = display.getWidth();
		SH = display.getHeight();

		initTab();
		System.out.println("ACT：onCreate---------------Main");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. A press at 10000 ms
			// followed by one at 11500 ms is within 2000 ms and exits, while a follow-up at 12500
			// ms only shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						"Press again to exit the program", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}

			// Consumes every back press, so the default handling never finishes the activity on
			// the first press.
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.quit:
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return true;
		}
		return false;
	}

	/**
	 * The tag strings here must match those in onCheckedChanged; the first tab added, home, is the
	 * one shown at start.
	 */
	public void initTab() {
		tabHostMain = getTabHost();
		tabHostMain.addTab(tabHostMain
				.newTabSpec("home")
				.setIndicator("home")
				.setContent(
						new Intent(MainActivity.this, HomeAct.class)));
		tabHostMain.addTab(tabHostMain
				.newTabSpec("category")
				.setIndicator("category")
				.setContent(
						new Intent(MainActivity.this,CategoryAct.class)));
		tabHostMain.addTab(tabHostMain
				.newTabSpec("search")
				.setIndicator("search")
				.setContent(
						new Intent(MainActivity.this,SearchAct.class)));
		tabHostMain.addTab(tabHostMain
				.newTabSpec("mystyle")
				.setIndicator("mystyle")
				.setContent(
						new Intent(MainActivity.this,HWFCBoxActivity.class)));
		tabHostMain.addTab(tabHostMain
				.newTabSpec("download")
				.setIndicator("download")
				.setContent(
						new Intent(MainActivity.this, DownLoadAct.class)));

		radioGroup = (RadioGroup) findViewById(R.id.top_radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id not listed here leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.bottom_home:
			tabHostMain.setCurrentTabByTag("home");
			break;
		case R.id.bottom_category:
			tabHostMain.setCurrentTabByTag("category");
			break;
		case R.id.bottom_search:
			tabHostMain.setCurrentTabByTag("search");
			break;
		case R.id.bottom_my:
			tabHostMain.setCurrentTabByTag("mystyle");
			break;
		case R.id.bottom_download:
			tabHostMain.setCurrentTabByTag("download");
			break;
			
		default:
			break;
		}
		
	
	}

	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Message 0 means the environment is not ready. Every path here ends by finishing the
			// activity: at once on a null result, or when the result dialog is confirmed or
			// cancelled.
			case 0:
				hideProgressBar();
				@SuppressWarnings("unchecked")
				Hashtable<String, String> response = (Hashtable<String, String>) msg.obj;

				if (response == null) {
					Toast.makeText(MainActivity.this, "初始化失败，请重新启动应用",
							Toast.LENGTH_SHORT).show();
					finish();
					// Returning early skips the dismissal of dialog below for a null result.
					return;
				} else {
					// For code "5" the shown description is replaced with a request to restart
					// after 30 seconds; other codes show the SDK's own desc.
					if (response.get("code").equals("5")) {
						response.put("desc", "请过30秒后重新启动本应用!");
					}
					new AlertDialog.Builder(MainActivity.this).setTitle("结果")
							.setMessage(response.get("desc"))
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialogInterface) {
									finish();
								}
							}).create().show();

				}

				break;

			// A ready environment only hides the progress dialog; the tabs were already set up in
			// onCreate.
			case 1:
				hideProgressBar();
				break;
			default:
				break;
			}
			if (dialog != null) {
				dialog.dismiss();
			}

		}
	}
}
