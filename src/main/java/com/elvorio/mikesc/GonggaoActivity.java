/*
 * Shows a full-screen announcement image with a skip label that counts down from five seconds,
 * then moves on to the main screen. onCreate builds uncached image options, wires the skip label
 * and the image, reads the stored announcement JSON for the image and link paths, and starts a
 * one-second Handler loop that onDestroy removes. Every exit (skip tap, back press, countdown end,
 * image tap) goes through goMainActivity, which starts MainActivity only when
 * myglobal.mainActivity is null and then finishes this screen.
 */
package com.elvorio.mikesc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GonggaoActivity extends MyBaseActivity2 {

    private TextView tvTiaoguo;

    // Load and show network Image
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate with both memory and disk caching off, so the announcement image is loaded
     * fresh each time this screen opens.
     */
    private DisplayImageOptions options = null;                    // DisplayImageOptions是用于设置图片显示的类

    /**
     * Both URLs are set by setLinkUrl and stay empty if the stored JSON cannot be read, so setImg
     * and goWebActivity then receive an empty string.
     */
    private String m_strImgUrl = "";															// 图片路径
    private String m_strLinkUrl = "";															// 点击图片跳转页面路径

    /**
     * Seconds left before the automatic jump; each tick subtracts one, so the label first reads 5,
     * then 4, and the jump happens on the fifth tick, about five seconds after onCreate.
     */
    private int nCount = 5;

    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {

        @Override

        public void run() {
            // handler自带方法实现定时器
            countTimer();
            // Re-posting itself keeps the tick running every second until onDestroy removes it;
            // without that removal countTimer would keep firing after the screen is gone.
            handler.postDelayed(this, 1000);

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gonggao);


        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .build();

        // initView must run first because setTimer writes to tvTiaoguo, and setLinkUrl must run
        // before setImg so m_strImgUrl is filled when the image is requested.
        initView();
        setTimer();
        setLinkUrl();
        setImg();

        handler.postDelayed(runnable, 1000);//每秒执行一次runnable.
    }

    @Override
    protected void onDestroy() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * button动作
     */
    @Override
    public void onClick(View v) {
    }

    private void initView() {
        tvTiaoguo = (TextView)findViewById(R.id.tvTiaoguo);
        tvTiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainActivity();
            }
        });

        findViewById(R.id.ivImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWebActivity();
            }
        });

    }

    private void setLinkUrl() {
        // Any parse or lookup failure is caught and printed, leaving both URLs at their empty
        // defaults.
        try {
            // 读取公告页
            String strInfo = UtilsMe.getGonggaoInfoJObj(this);
            JSONObject jObj = JSONObject.parseObject(strInfo);

            m_strLinkUrl = jObj.getString("linkPath");
            m_strImgUrl = UtilsMe.getImgUrl(jObj.getString("filePath"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        goMainActivity();
    }

    private void goMainActivity() {
        // When a MainActivity is already recorded, only this screen is finished, so a second main
        // screen is not started.
        if (myglobal.mainActivity == null) {
            // 跳转到主页面
            Intent it = new Intent(GonggaoActivity.this, MainActivity.class);
            startActivity(it);
        }
        finish();
    }

    private void goWebActivity() {

        // Called first so the main screen is started and this screen finished; the web page is
        // then started on top of the main screen.
        goMainActivity();

        Intent it = new Intent(this, webviewActivity.class);
        it.putExtra("page_url", m_strLinkUrl);
        it.putExtra("hideFunc", true);
        this.startActivity(it);
    }

    private void setTimer() {
        tvTiaoguo.setText(String.format("%s%ds", getString(R.string.label_tiaoguo), nCount));
    }

    private void setImg() {
        ImageView ivImg = (ImageView)findViewById(R.id.ivImg);
        imageLoader.displayImage(m_strImgUrl, ivImg, options, null);
    }

    /**
     * isDestroyed needs API level 17, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    private void countTimer () {
        nCount --;

        // Reaching zero leaves through goMainActivity unless the activity is already destroyed;
        // counts 4 to 1 only refresh the label.
        if (nCount == 0) {
            if (!isDestroyed()) {
                goMainActivity();
            }
        } else {
            setTimer();
        }
    }

}
