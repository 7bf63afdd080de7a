/*
 * Shows a web page whose address arrives in the launching intent's "intent_url" extra, in a
 * WebView with a loading overlay and a back icon. onCreate sets up the window and inflates the
 * layout. initView then binds the views, and initData loads the page and wires the callbacks, so
 * initView must run first or the fields are still null.
 */
package com.camera.photo.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.LanguageUtils;

public class WebActivity extends AppCompatActivity {

    private String intent_url;
    private ImageView ivBack;
    private FrameLayout flLoading;
    private WebView vwWeb;

    @Override
    protected void attachBaseContext(Context context) {
        // On API 24 and above, the activity uses the context returned by LanguageUtils.wrapContext
        // as its base; older versions keep the given context unchanged.
        if (Build.VERSION.SDK_INT >= 24) {
            super.attachBaseContext(LanguageUtils.wrapContext(context));
        }else {
            super.attachBaseContext(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // FLAG_SECURE makes the system treat the window content as secure, which blocks
        // screenshots and showing it on non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_web);
        initView();
        initData();
    }

    private void initView() {
        vwWeb = findViewById(R.id.vw_web);
        ivBack = findViewById(R.id.iv_menu_left);
        flLoading = findViewById(R.id.fl_loading_view);
    }

    private void initData() {
        // The overlay starts visible and is hidden by whichever fires first, onPageFinished or a
        // progress of 100; the visibility check makes the later callback do nothing.
        flLoading.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        intent_url = intent.getStringExtra("intent_url");
        vwWeb.loadUrl(intent_url);

        vwWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE){
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

        vwWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress)
                {
                    if (flLoading.getVisibility() == View.VISIBLE)
                    {
                        flLoading.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
