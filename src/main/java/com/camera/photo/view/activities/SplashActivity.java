/*
 * Shows the splash screen while it resolves the country and the subscription page type, then opens
 * MainActivity. initData asks Utils for the country, falls back to the SIM country code when the
 * answer is empty or the lookup fails, stores the result if it is non-empty, and then always runs
 * initUserStatu. That method queues TOMAIN after 1 second and sets MyApp.isSubUser from the stored
 * status; a 60-second TOMAIN queued in onCreate covers the case where the lookup never calls back.
 */
package com.camera.photo.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.Utils;
import com.camera.photo.view.MyApp;

public class SplashActivity extends BaseActivity {
    /**
     * Message code for moving on to MainActivity; both the 1-second and the 60-second delays use
     * it.
     */
    private static final int TOMAIN = 0x1001A1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        // Fallback: if no country callback arrives, MainActivity still opens after 60 seconds.
        mHandler.sendEmptyMessageDelayed(TOMAIN,60000);
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing the queue drops whichever TOMAIN is still pending, the 1 s or the 60 s one,
            // so MainActivity is started once. A TOMAIN sent after the screen is gone opens nothing.
            if(msg.what == TOMAIN && !isDestroyed()){
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                mHandler.removeCallbacksAndMessages(null);
                finish();
            }
        }
    };
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_splash);
    }
    @Override
    public void initData() {
        super.initData();
        getCountry();    }

    /**
     * Starts the sub page type lookup, which also queues the 1-second TOMAIN, then sets
     * MyApp.isSubUser from the stored status whatever the country.
     */
    private void initUserStatu() {
        initSubActivityType();
        String country = AppConfiguration.getCountry(this);
        if (country.equalsIgnoreCase("ca")) {
        } else if (country.equalsIgnoreCase("us")) {
        }
        MyApp.isSubUser = AppConfiguration.getSubStatus(this);
    }


    private void getCountry() {
        Utils.getCountry(this, new Utils.CountryCallBack() {
            @Override
            public void success(String country) {
                // An empty or null answer falls back to the SIM country code.
                if (TextUtils.isEmpty(country) || "".equals(country)) {
                    String countryId = Utils.getSimCountryIso(getApplicationContext());
                    // The SIM value is stored only when non-empty; initUserStatu runs either way,
                    // using whatever country was stored before.
                    if (!"".equals(countryId)) {
                        AppConfiguration.putCountry(SplashActivity.this, countryId);
                        initUserStatu();
                    } else {
                        initUserStatu();
                    }
                } else {
                    AppConfiguration.putCountry(SplashActivity.this, country);
                    initUserStatu();
                }
            }

            @Override
            public void failure() {
                String countryId = Utils.getSimCountryIso(getApplicationContext());
                if (!"".equals(countryId)) {
                    AppConfiguration.putCountry(SplashActivity.this, countryId);
                    initUserStatu();
                } else {
                    initUserStatu();
                }
            }
        });
    }
    @Override
    public void onBillingInitialSuccess() {
        // Same rule as on the home screen: only "ca" and "us", compared ignoring case, copy the
        // billing result into MyApp.isSubUser and the stored status.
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

    private void initSubActivityType() {
        Utils.getSubTypeByCountry(this, AppConfiguration.getCountry(this), new Utils.SubTypeCallBack() {
            @Override
            public void success(String subType) {
                // Stores the page type only when it is non-empty and not "-1"; otherwise the
                // stored type is left as it was.
                if (!TextUtils.isEmpty(subType) && !"".equals(subType) && !"-1".equalsIgnoreCase(subType)) {
                    AppConfiguration.putSubPageType(SplashActivity.this, subType);
                }
            }

            @Override
            public void failure() {
            }
        });
        // Queued right after the request rather than in its callback, so MainActivity opens after
        // 1 second whether or not the type has arrived.
        mHandler.sendEmptyMessageDelayed(TOMAIN, 1000);

    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending TOMAIN so the Handler stops referencing this activity.
        mHandler.removeCallbacksAndMessages(null);
    }

}
