/*
 * Plays a video by loading its URL into an X5WebView instead of a native player. onCreate binds
 * the views and calls initData, which reads the url, title and rotation extras and starts playback
 * only when the intent carries extras. stratPlay loads the URL, switches the window to a
 * translucent pixel format and attaches a default WebChromeClient.
 */
package com.ys100.modulevideo;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebChromeClient;

public class X5VideoActivity extends AppCompatActivity {

    /**
     * 通过腾讯单独播放视频的界面
     **/


    private String url;
    private String title;
    private String rotation;

    //常用的4个控件
    private X5WebView x5WebView;
    private TextView textView;
    private ImageView back;
    private RelativeLayout titleRl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_video);
        x5WebView = findViewById(R.id.x5_video);
        textView = findViewById(R.id.common_title);
        back = findViewById(R.id.common_title_back);
        titleRl = findViewById(R.id.x5_title);

        initData();
    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is loaded and the web view stays blank.
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            rotation = bundle.getString("rotation");
            stratPlay();
        }
    }

    /**
     * 开始播放视频
     **/
    private void stratPlay() {

        // The chrome client is attached after loadUrl, so it only handles events that arrive once
        // it is set.
        x5WebView.loadUrl(url);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        x5WebView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        WebChromeClient webChromeClient = new WebChromeClient();
        x5WebView.setWebChromeClient(webChromeClient);
    }
}
