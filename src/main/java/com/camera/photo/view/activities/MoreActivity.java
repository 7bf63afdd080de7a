/*
 * Shows the extra tools grid. initView wires the seven buttons, reads the subscription status once
 * into subStatus and picks the icons from it, and onResume repeats that icon choice from the same
 * cached value. Beauty and adjust read the stored status again at tap time, while face swap, star
 * face and video maker use the cached flag: subscribers see a coming-soon toast and others go to
 * the subscription page.
 */
package com.camera.photo.view.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.modle.AdjustModle;
import com.camera.photo.modle.BeautyMselfModle;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.ButtonUtils;
import com.camera.photo.utils.Utils;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivFaceSwap,ivStarFace,ivVideoMaker;
    /**
     * Read once in initView and not refreshed in onResume; it decides the three icons and the
     * outcome of the face swap, star face and video maker taps.
     */
    private boolean subStatus;
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_more);
        findViewById(R.id.lly_tools_beauty).setOnClickListener(this);
        findViewById(R.id.lly_tools_adjust).setOnClickListener(this);
        findViewById(R.id.lly_tools_cutout).setOnClickListener(this);
        findViewById(R.id.lly_tools_face_swap).setOnClickListener(this);
        findViewById(R.id.lly_tools_star_face).setOnClickListener(this);
        findViewById(R.id.lly_tools_video_maker).setOnClickListener(this);
        findViewById(R.id.iv_tools_close).setOnClickListener(this);

        ivFaceSwap = (ImageView) findViewById(R.id.iv_tools_face_swap);
        ivStarFace = (ImageView) findViewById(R.id.iv_tools_star_face);
        ivVideoMaker = (ImageView) findViewById(R.id.iv_tools_video_maker);

        subStatus = AppConfiguration.getSubStatus(this);

        // Subscribers get the plain icons; everyone else gets the _colour variants.
        if(subStatus){
            ivFaceSwap.setImageResource(R.drawable.ic_tools_face_swap);
            ivStarFace.setImageResource(R.drawable.ic_tools_star_face);
            ivVideoMaker.setImageResource(R.drawable.ic_tools_video_maker);
        }else {
            ivFaceSwap.setImageResource(R.drawable.ic_tools_face_swap_colour);
            ivStarFace.setImageResource(R.drawable.ic_tools_star_face_colour);
            ivVideoMaker.setImageResource(R.drawable.ic_tools_video_maker_colour);
        }
    }


    @Override
    protected void onResume() {
        // Reapplies the same icon choice as initView, using the cached subStatus.
        super.onResume();
        if(subStatus){
            ivFaceSwap.setImageResource(R.drawable.ic_tools_face_swap);
            ivStarFace.setImageResource(R.drawable.ic_tools_star_face);
            ivVideoMaker.setImageResource(R.drawable.ic_tools_video_maker);
        }else {
            ivFaceSwap.setImageResource(R.drawable.ic_tools_face_swap_colour);
            ivStarFace.setImageResource(R.drawable.ic_tools_star_face_colour);
            ivVideoMaker.setImageResource(R.drawable.ic_tools_video_maker_colour);
        }
    }

    private void toSubActivity() {
        Utils.toSubPageByCountry(this,AppConfiguration.getCountry(this));
    }

    @Override
    public void onClick(View v) {
        // Beauty, adjust and cutout are guarded against fast double clicks, each keyed by its own
        // id; the three coming-soon entries and close are not.
        switch (v.getId()){
            case R.id.lly_tools_beauty:
                if(ButtonUtils.isFastDoubleClick(R.id.lly_tools_beauty)){
                    return;
                }
                if(!AppConfiguration.getSubStatus(this)){
                    toSubActivity();
                }else {
                    new BeautyMselfModle().start(this);
                }
                break;
            case R.id.lly_tools_adjust:
                if(ButtonUtils.isFastDoubleClick(R.id.lly_tools_adjust)){
                    return;
                }
                if(!AppConfiguration.getSubStatus(this)){
                    toSubActivity();
                }else {
                    new AdjustModle().start(this);
                }
                break;
            case R.id.lly_tools_cutout:
                if(ButtonUtils.isFastDoubleClick(R.id.lly_tools_cutout)){
                    return;
                }
                // Cutout opens for everyone, with no subscription check.
                startActivity(new Intent(this,CutoutActivity.class));
                break;
            case R.id.lly_tools_face_swap:
            case R.id.lly_tools_star_face:
            case R.id.lly_tools_video_maker:
                // Uses the flag cached in initView rather than a fresh read of the stored status.
                if(subStatus){
                    toast();
                }else {
                    toSubActivity();
                }
                break;
            case R.id.iv_tools_close:
                finish();
                break;
        }
    }

    private void toast() {
        Toast.makeText(this,getString(R.string.coming),Toast.LENGTH_SHORT).show();
    }
}
