/*
 * Shows the category screen, with four chart buttons and one extra layout row. Each chart button
 * opens CategoryTypeAct with an int TYPE extra from 0 to 3, which BaseReturnActivity uses as the
 * index into the chart list. The extra row instead downloads and installs an APK through
 * ApkVersionUpdateUtils and opens no screen.
 */
package com.garribex.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.utils.apkupdate.ApkVersionUpdateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garribex.R;

/**
 * 分类界面，其中包含了金曲榜，彩铃榜，新歌榜，音乐榜4个按钮
 */
public class CategoryAct extends BaseActivity implements   View.OnClickListener {
    /**
     * Each button is found in onCreate, and onClick maps its id to one TYPE value.
     */
    ImageButton btn_newsong = null;
    ImageButton btn_hot_ring = null;
    ImageButton btn_hot_songs = null;
    ImageButton btn_golden_song = null; // 定义界面上的四个榜单按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category);

        titleTxt = (TextView) findViewById(R.id.txt_title);
        titleTxt.setText("分类");

        llMiguclent = (LinearLayout) findViewById(R.id.ll_miguclient);
        btn_newsong = (ImageButton) findViewById(R.id.btn_newsong);
        btn_hot_ring = (ImageButton) findViewById(R.id.btn_hot_ring);
        btn_hot_songs = (ImageButton) findViewById(R.id.btn_hot_songs);
        btn_golden_song = (ImageButton) findViewById(R.id.btn_golden_song);

        llMiguclent.setOnClickListener(this);
        btn_newsong.setOnClickListener(this);
        btn_hot_ring.setOnClickListener(this);
        btn_hot_songs.setOnClickListener(this);
        btn_golden_song.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so each chart case only needs to add its TYPE extra.
        Intent intent = new Intent();
        intent.setClass(CategoryAct.this, CategoryTypeAct.class);
        switch (v.getId()) {
            case R.id.ll_miguclient:
            	Toast.makeText(CategoryAct.this, "开始下载并安装咪咕客户端", Toast.LENGTH_SHORT).show();
            	String apkurl = "http://203.0.113.10/app/migu_htun_v1.0.apk";
            	ApkVersionUpdateUtils.downloadAndInstall(CategoryAct.this, apkurl, "baidumusic.apk");
                // Returns rather than breaks so this row never starts CategoryTypeAct.
                return;
            case R.id.btn_newsong:
                // Each TYPE is an index into the charts returned by getChartInfo, so these values
                // must follow that list's order: btn_golden_song 0, btn_newsong 1, btn_hot_ring 2,
                // btn_hot_songs 3.
                intent.putExtra("TYPE", 1);
                break;
            case R.id.btn_golden_song:
                intent.putExtra("TYPE", 0);
                break;
            case R.id.btn_hot_ring:
                intent.putExtra("TYPE", 2);
                break;
            case R.id.btn_hot_songs:
                intent.putExtra("TYPE", 3);
                break;
        }
        // Reached only by the four chart ids, since the download row returns earlier.
        startActivity(intent);
    }
    
    LinearLayout llMiguclent;
    TextView titleTxt;
}
