package com.camera.photo.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.camera.adapter.CutoutAdapter;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photocollage.activity.CutoutEditActivity;

/**
 * Cutout start screen: the cutout banners, and camera / gallery buttons that open the cutout
 * editor with select_Type 4 (camera) or 5 (gallery).
 */
public class CutoutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_cutout_banner);
        viewPager.setAdapter(new CutoutAdapter(this));
        findViewById(R.id.lly_cutout_camera).setOnClickListener(this);
        findViewById(R.id.lly_cutout_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_cutout_camera:
                startActivity(new Intent(this, CutoutEditActivity.class).putExtra("select_Type", 4));
                break;
            case R.id.lly_cutout_gallery:
                startActivity(new Intent(this, CutoutEditActivity.class).putExtra("select_Type", 5));
                break;
        }
    }
}
