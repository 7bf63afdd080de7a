package com.camera.photo.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.camera.billing.BillingProcessor;
import com.camera.billing.TransactionDetails;
import com.camera.photo.permissions.PermissionsManager;
import com.camera.photo.utils.GlobalContent;

/**
 * Base of the app's screens. onCreate runs initActivity, sets the layout given to setRootView,
 * then initView and initData. It owns the billing processor and reports its events through
 * onBillingInitialSuccess, onBillingIsError and onSubSuccess, and hands permission results to
 * PermissionsManager.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Two Back presses within this time leave a screen that set an exit text.
     */
    private static final long EXIT_INTERVAL = 2000;

    private BillingProcessor mBillingProcessor;
    private int mRootLayoutId;
    private int mExitInfoId;
    private long mLastBackTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBillingProcessor = new BillingProcessor(this, GlobalContent.LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                onSubSuccess(productId, details);
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                onBillingIsError(errorCode, error);
            }

            @Override
            public void onBillingInitialized() {
                onBillingInitialSuccess();
            }
        });
        mBillingProcessor.initialize();
        initActivity();
        if (mRootLayoutId != 0) {
            setContentView(mRootLayoutId);
        }
        initView();
        initData();
    }

    protected void initActivity() {
    }

    public void initView() {
    }

    public void initData() {
    }

    /**
     * The layout onCreate sets before initView. The second argument is 0 at every call; no use of
     * it is known, so it is not read.
     */
    protected void setRootView(int layoutResId, int unused) {
        mRootLayoutId = layoutResId;
    }

    /**
     * With a text set, the first Back shows it and only a second Back within two seconds leaves.
     */
    protected void setAppExitInfoId(int stringResId) {
        mExitInfoId = stringResId;
    }

    public BillingProcessor getBillingProcess() {
        return mBillingProcessor;
    }

    public void onBillingInitialSuccess() {
    }

    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
    }

    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
    }

    @Override
    public void onBackPressed() {
        if (mExitInfoId != 0) {
            long now = SystemClock.uptimeMillis();
            if (mLastBackTime < 0 || now - mLastBackTime > EXIT_INTERVAL) {
                mLastBackTime = now;
                Toast.makeText(this, mExitInfoId, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBillingProcessor == null || !mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
        super.onDestroy();
    }
}
