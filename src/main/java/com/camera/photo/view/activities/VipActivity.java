/*
 * Shows the VIP screen with one close button that finishes the activity; initView inflates the
 * layout and finds the button, and initData attaches the listener, so initView must have run first
 * or ivVipClose is still null.
 */
package com.camera.photo.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.camera.photo.editor.grid.collage.beauty.R;

public class VipActivity extends BaseActivity{
    private ImageView ivVipClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_vip);
        ivVipClose = (ImageView) findViewById(R.id.vip_close);
    }
    @Override
    public void initData() {
        super.initData();
        ivVipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
