/*
 * Runs the home screen: a four-banner ViewPager that advances itself every 5 seconds, a set of
 * tool buttons, a VIP badge and a drop-down menu for privacy, terms and feedback. initView
 * requests permissions, then wires the views only while hasPermission is still true, starts the
 * filter setup with progress messages and queues the first TONEXT message. The Handler,
 * onPageSelected and currentItem work together: the handler moves the pager to currentItem plus
 * one and reschedules itself, and swipes overwrite currentItem. Paid tools check the stored
 * subscription status on every tap and send users without one to the subscription page chosen by
 * country; billing results update that status only for the country codes "ca" and "us".
 */
package com.camera.photo.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.camera.adapter.MainAdapter;
import com.camera.imageeditor.ai.EditActivity;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.modle.AdjustModle;
import com.camera.photo.modle.BeautyMselfModle;
import com.camera.photo.modle.CameraModle;
import com.camera.photo.modle.EditModle;
import com.camera.photo.permissions.PermissionsManager;
import com.camera.photo.permissions.PermissionsRequestCallback;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.ButtonUtils;
import com.camera.photo.utils.Utils;
import com.camera.photo.view.MyApp;
import com.camera.photocollage.activity.CollageActivity;
import com.wzh.viewpager.indicator.UIndicator;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class MainActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    /**
     * Message code that drives the banner auto-advance loop in mHandler.
     */
    private static final int TONEXT = 0x1001A1;
    private static final int ISFIRST = 0x1001A2;


    private ImageView ivMainMenu;
    private PopupWindow mPopupWindow;
    /**
     * Starts true and is cleared by the onFailure and onDenied permission callbacks; initView
     * reads it right after the request, so the screen is wired only if no callback has cleared it
     * by then.
     */
    private boolean hasPermission = true;
    private ImageView ivVip;

    private UIndicator indicator;
    private ViewPager vpMain;
    /**
     * Index the pager last moved to, set by initView, the handler and onPageSelected; the handler
     * resets it to -1 after page 3 so the next increment lands on page 0.
     */
    private int currentItem = -1;
    private boolean subStatus;
    private int times;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        subStatus = AppConfiguration.getSubStatus(this);
    }

    @Override
    protected void initActivity() {
        super.initActivity();
        setRootView(R.layout.activity_main2, 0);
        setAppExitInfoId(R.string.text_exit);
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == TONEXT) {
                // Example with four pages: starting from 0 the ticks show 1, 2 and 3; at 3 the
                // value becomes -1, so the next tick shows 0 and the cycle repeats.
                currentItem++;
                vpMain.setCurrentItem(currentItem);
                if(currentItem >= 3){
                    currentItem = -1;
                }
                // Clearing the queue before rescheduling leaves a single pending TONEXT, so the
                // loop ticks once every 5 seconds instead of multiplying; it also drops any other
                // message still queued.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(TONEXT,5000);
            }
        }
    };

    /**
     * Asks for every permission in the manifest under request code 10010 and records the outcome
     * in hasPermission: onSuccess sets it back to true, onFailure and onDenied clear it, and the
     * granted and denied-forever callbacks leave it unchanged.
     */
    private void checkPermission() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(10010,this, new PermissionsRequestCallback() {
            @Override
            public void onSuccess(int listRequestCode) {
                hasPermission = true;
            }

            @Override
            public void onFailure(int listRequestCode, String[] permissions) {
                hasPermission = false;
            }

            @Override
            public void onGranted(int requestCode, String permission) {

            }

            @Override
            public void onDenied(int requestCode, String permission) {
                hasPermission = false;

            }

            @Override
            public void onDeniedForever(int requestCode, String permission) {

            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        //权限检查
        checkPermission();

        // times has no assignment in this class, so the value stored here is the int default of 0.
        AppConfiguration.putIsFirst(this,times);
        mHandler.sendEmptyMessageDelayed(ISFIRST,8000);
        // Everything below, including the pager, the popup and ivVip, is set up only in this
        // branch.
        if(hasPermission){
            // Shows a loading status, which is replaced by a success message once TuSdk reports
            // through the delegate that its filter manager is ready.
            TuSdk.messageHub().setStatus(this, R.string.text_loading);
            TuSdk.checkFilterManager(new FilterManager.FilterManagerDelegate() {
                @Override
                public void onFilterManagerInited(FilterManager filterManager) {
                    TuSdk.messageHub().showSuccess(MainActivity.this, R.string.text_go_ahead);
                }
            });
            findViewById(R.id.iv_main_cam).setOnClickListener(this);
            findViewById(R.id.cv_edit).setOnClickListener(this);
            findViewById(R.id.cv_collage).setOnClickListener(this);
            findViewById(R.id.cv_art).setOnClickListener(this);
            findViewById(R.id.cv_more).setOnClickListener(this);
            ivMainMenu = (ImageView) findViewById(R.id.iv_main_menu);
            ivMainMenu.setOnClickListener(this);
            ivVip = (ImageView) findViewById(R.id.iv_main_vip);
            ivVip.setOnClickListener(this);
            indicator = (UIndicator) findViewById(R.id.indicator_main);
            MainAdapter mainAdapter = new MainAdapter(getList());
            vpMain = (ViewPager) findViewById(R.id.vp_main);
            vpMain.setAdapter(mainAdapter);
            // A freshly adapted pager reports 0 here, so the first tick 5 seconds later moves to
            // page 1.
            currentItem = vpMain.getCurrentItem();
            vpMain.addOnPageChangeListener(this);
            indicator.attachToViewPager(vpMain);
            mHandler.sendEmptyMessageDelayed(TONEXT,5000);

            // A single PopupWindow is created here and reused by every showPopMainMenu call.
            mPopupWindow = new PopupWindow(this);
            // Users without a subscription see the VIP badge; subscribers get the member icon, but
            // the view is hidden.
            if(!AppConfiguration.getSubStatus(this)){
                ivVip.setImageResource(R.drawable.ic_main_vip);
                ivVip.setVisibility(View.VISIBLE);
            }else {
                ivVip.setImageResource(R.drawable.ic_main_isvip);
                ivVip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Guards the redirect in onResume so the subscription page opens at most once for this
     * activity instance.
     */
    boolean tag = true;
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Main","onResume");
        // Refreshes the badge icon on each return, because the stored status may have changed
        // while away; visibility stays as initView set it.
        if(!AppConfiguration.getSubStatus(this)){
            ivVip.setImageResource(R.drawable.ic_main_vip);
        }else {
            ivVip.setImageResource(R.drawable.ic_main_isvip);
        }

        // Applies only while MyApp.isAttribute is set; the first resume that sees it opens the
        // subscription page and clears tag.
        if (MyApp.isAttribute && tag) {
            toSubActivity();
            tag = false;
        }
    }

    private void toSubActivity() {
        Utils.toSubPageByCountry(this,AppConfiguration.getCountry(this));
    }
    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        boolean subedUser = Utils.isSubedUser(getBillingProcess());
        String country = AppConfiguration.getCountry(this);
        if (country.equalsIgnoreCase("ca")) {
            if (subedUser) {
                //订阅用户
                MyApp.isSubUser = true;
                AppConfiguration.putSubStatus(this, subedUser);
            } else {
                //没订阅
                MyApp.isSubUser = false;
                AppConfiguration.putSubStatus(this, subedUser);
            }
        } else if (country.equalsIgnoreCase("us")) {
            if (subedUser) {
                //订阅用户
                MyApp.isSubUser = true;
                AppConfiguration.putSubStatus(this, subedUser);
            } else {
                //没订阅
                MyApp.isSubUser = false;
                AppConfiguration.putSubStatus(this, subedUser);
            }
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    /**
     * Builds the four banner pages, index 0 to 3, which matches the wrap after 3 in the
     * auto-advance handler.
     */
    public List<View> getList(){
        //循环创建View并加入到集合中
        List<View> list = new ArrayList<>();
        for(int i = 0;i<4;i++){
            View view = generateView(i);
            list.add(view);
        }

        return list;
    }

    /**
     * Each banner fills the pager and opens a tool on tap: 0 opens CutoutActivity and 1 opens
     * CollageActivity for anyone, while 2 (AdjustModle) and 3 (BeautyMselfModle) need the stored
     * subscription status and otherwise go to the subscription page.
     */
    public View generateView(int position){
        ImageView iv = new ImageView(this);
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();

        lp.width = ViewPager.LayoutParams.MATCH_PARENT;
        lp.height = ViewPager.LayoutParams.MATCH_PARENT;

        switch (position){
            case 0:
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The resource id serves only as the double-click key; banners 0 and 3
                        // pass the same id, as do banners 1 and 2.
                        if(!ButtonUtils.isFastDoubleClick(R.id.lly_tools_beauty)){
                            startActivity(new Intent(MainActivity.this,CutoutActivity.class));
                        }
                    }
                });
                iv.setImageResource(R.drawable.banner1);
                break;

            case 1:
                iv.setImageResource(R.drawable.banner2);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!ButtonUtils.isFastDoubleClick(R.id.lly_tools_adjust)){
                            startActivity(new Intent(MainActivity.this,CollageActivity.class));
                        }
                    }
                });
                break;
            case 2:
                // Page 2 shows banner4 and page 3 shows banner3, so the drawable names do not
                // follow page order.
                iv.setImageResource(R.drawable.banner4);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!ButtonUtils.isFastDoubleClick(R.id.lly_tools_adjust)){
                            // Status is read at tap time, so a purchase made after the page was
                            // built takes effect at once.
                            if(AppConfiguration.getSubStatus(MainActivity.this)){
                                new AdjustModle().start(MainActivity.this);
                            }else {
                                toSubActivity();
                            }
                        }
                    }
                });
                break;
            case 3:
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!ButtonUtils.isFastDoubleClick(R.id.lly_tools_beauty)){
                            if(AppConfiguration.getSubStatus(MainActivity.this)){
                                new BeautyMselfModle().start(MainActivity.this);
                            }else {
                                toSubActivity();
                            }
                        }
                    }
                });
                iv.setImageResource(R.drawable.banner3);
                break;
        }

        iv.setLayoutParams(lp);
        return iv;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentItem in step with manual swipes, so the next auto-advance continues from
        // the page the user chose.
        this.currentItem = position;
    }

    private void showPopMainMenu() {
        // Fresh menu content is inflated into the shared popup on every call, so the three item
        // listeners below are attached anew each time.
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.layout_main_menu, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable lets taps outside the menu
        // close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.pop_add_left);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored below the menu icon, offset 5 pixels right and 5 down.
        mPopupWindow.showAsDropDown(ivMainMenu, 5, 5);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        LinearLayout llyPrivacy = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.lly_main_menu_privacy);
        LinearLayout llyTerms = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.lly_main_menu_terms);
        LinearLayout llyFeedback = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.lly_main_menu_feedback);

        llyPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu item starts its screen first and then closes the popup.
                toPrivacy();
                mPopupWindow.dismiss();
            }
        });

        llyTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTerms();
                mPopupWindow.dismiss();
            }
        });

        llyFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toEmail();
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the handlers to email apps; the subject is the
     * feedback_title format filled with the app's version name, and the body comes from
     * feedback_content.
     */
    public void toEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        String subject = String.format(getString(R.string.feedback_title), Utils.getVersionName(this));

        intent.setData(Uri.parse("mailto:" + getString(R.string.feedback_mailto)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_content));
        startActivity(intent);
    }

    /**
     * Opens WebActivity with the privacy URL under the intent_url extra key; toTerms does the same
     * with the terms URL.
     */
    private void toPrivacy(){
        Intent intent = new Intent(MainActivity.this,WebActivity.class);
        intent.putExtra("intent_url",getString(R.string.privacy_url));
        startActivity(intent);
    }
    private void toTerms(){
        Intent intent = new Intent(MainActivity.this,WebActivity.class);
        intent.putExtra("intent_url",getString(R.string.terms_url));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Each button returns early on a fast double click; camera and edit need the stored
        // subscription status and otherwise open the subscription page, while collage, art, more
        // and the menu open directly.
        switch (view.getId()) {
            case R.id.iv_main_cam:
                if (ButtonUtils.isFastDoubleClick(R.id.iv_main_cam)) {
                    return;
                }
                if(!AppConfiguration.getSubStatus(MainActivity.this)){
                    toSubActivity();
                }else {
                    new CameraModle().start(MainActivity.this);
                }
                break;
            case R.id.cv_edit:
                if (ButtonUtils.isFastDoubleClick(R.id.cv_edit)) {
                    return;
                }
                if(!AppConfiguration.getSubStatus(this)){
                    toSubActivity();
                }else {
                    new EditModle().start(this);
                }
                break;
            case R.id.cv_collage:
                if (ButtonUtils.isFastDoubleClick(R.id.cv_collage)) {
                    return;
                }
                startActivity(new Intent(MainActivity.this,CollageActivity.class));
                break;
            case R.id.cv_art:
                if (ButtonUtils.isFastDoubleClick(R.id.cv_art)) {
                    return;
                }
                startActivity(new Intent(MainActivity.this,EditActivity.class));
                break;
            case R.id.cv_more:
                if (ButtonUtils.isFastDoubleClick(R.id.cv_more)) {
                    return;
                }
                startActivity(new Intent(MainActivity.this,MoreActivity.class));
                break;
            case R.id.iv_main_menu:
                if (ButtonUtils.isFastDoubleClick(R.id.iv_main_menu)) {
                    return;
                }
                showPopMainMenu();
                break;
            case R.id.iv_main_vip:
                // Subscribers go straight to VipActivity without the double-click check, which
                // applies only on the way to the subscription page.
                if(AppConfiguration.getSubStatus(this)){
                    toVipActivity();
                }else {
                    if(ButtonUtils.isFastDoubleClick(R.id.iv_main_vip)){
                        return;
                    }else {
                        toSubActivity();
                    }
                }

                break;
        }
    }

    private void toVipActivity() {
        startActivity(new Intent(this,VipActivity.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the self-rescheduling TONEXT loop, which would
        // otherwise keep moving vpMain and keep this activity referenced by the Handler.
        mHandler.removeCallbacksAndMessages(null);
    }

}
