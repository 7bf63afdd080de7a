/*
 * Subscription screen that shows an endlessly scrolling strip of seven feature tiles and a
 * periodically shaking subscribe button, and starts a purchase through the BillingProcessor
 * obtained from getBillingProcess(). initView binds views and picks the button text, then initData
 * fills the strip and posts the first scroll and shake messages to the Handler. Both loops re-post
 * themselves until flag is set in onStop, and onRestart clears flag and restarts them. The back
 * key opens a retention dialog instead of leaving, and a successful subscription records the
 * purchase, marks the user as subscribed and closes the screen.
 */
package com.camera.photo.view.activities.subActivities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.billing.BillingProcessor;
import com.camera.billing.SkuDetails;
import com.camera.billing.TransactionDetails;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.view.MyApp;
import com.camera.photo.view.activities.BaseActivity;
import com.kochava.base.Tracker;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

public class SubActivityStyleGlobal extends BaseActivity implements View.OnClickListener {
    private RecyclerView rySubMain;
    private TextView tvSubTerms;
    private TextView tvSubPrivacy;
    private TextView tvPrice;
    private TextView tvSubBtn;
    private LinearLayout llySubMainButton;
    private DialogLayer anyLayer;

    /**
     * Message codes for the two self-repeating animation loops run by the handler below.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;
    /**
     * True while the activity is stopped, and both loops stop re-posting while it is set.
     */
    private boolean flag;
    /**
     * Parallel to styleLabels: the adapter indexes both arrays with the same value taken modulo
     * styleLabels.length, so they must keep the same length and order.
     */
    int[] styleImages = {
        R.drawable.ic_item_beauty,
        R.drawable.ic_item_art,
        R.drawable.ic_item_grid,
        R.drawable.ic_item_magic,
        R.drawable.ic_item_funny,
        R.drawable.ic_item_quick,
        R.drawable.ic_item_face,
    };
    int[] styleLabels = {
        R.string.item_text_beauty,
        R.string.item_text_art,
        R.string.item_text_grid,
        R.string.item_text_magic,
        R.string.item_text_funny,
        R.string.item_text_quick,
        R.string.item_text_face,
    };
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Clears any other pending RYMOVE so that the extra message posted from
                    // onRestart cannot start a second scroll chain running at double speed.
                    handler.removeMessages(RYMOVE);
                    // Moves the strip by getScrollX() + 5 each tick, with a tick every 100 ms when
                    // the loop runs.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    // Same de-duplication as RYMOVE, keeping a single shake per second.
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyleGlobal.this, R.anim.shake);
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake);
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_sub_style_single);
        rySubMain = (RecyclerView) findViewById(R.id.ry_sub_main);
        llySubMainButton = (LinearLayout) findViewById(R.id.lly_sub_man_button);
        tvSubPrivacy = (TextView) findViewById(R.id.tv_sub_privacy);
        tvSubTerms = (TextView) findViewById(R.id.tv_sub_terms);

        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvSubBtn = (TextView) findViewById(R.id.tv_sub_btn);

        // Attribution decides the button wording: when it is true the price line is hidden and the
        // shorter free-trial label is used, otherwise the price is shown with the three-day trial
        // label.
        if (AppConfiguration.getAttribution(this)) {
            tvPrice.setVisibility(View.GONE);
            tvSubBtn.setText(getString(R.string.free_trial));
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            tvSubBtn.setText(getString(R.string.start_3_days_free_trial));
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The price text is set even when initView hid the view, so it is ready if the view is
        // shown.
        tvPrice.setText(getString(R.string.sub_9_quarter));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(layoutManager);
        rySubMain.setAdapter(new MyAdapter());
        // Starts both loops: the first scroll after 100 ms and the first shake after 1 s; each
        // message then schedules its own next run.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);

        rySubMain.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.single_filter_photo);
            tvLabel = (TextView) itemView.findViewById(R.id.single_filter_label);
        }
    }

    /**
     * Fakes an endless carousel by reporting a very large item count and cycling through the seven
     * style entries.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivityStyleGlobal.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Wraps the position onto the tile arrays; for example, position 9 gives 9 % 7 = 2,
            // the grid tile.
            int index = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[index]));
            holder.ivPhoto.setImageResource(styleImages[index]);
        }

        @Override
        public int getItemCount() {
            // Large enough that the 5-pixel ticks will practically never reach the end of the
            // list.
            return 100000;
        }
    }

    @Override
    protected void onRestart() {
        // Flag must be cleared before posting, otherwise the first handled message would see it
        // set and not re-post.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // The loops are not cancelled here; each stops on its next tick, when it sees the flag and
        // does not re-post.
        flag = true;
        super.onStop();
    }

    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        // Owned purchases are loaded only once a processor exists and reports itself initialized.
        BillingProcessor bp = getBillingProcess();
        if (null != bp) {
            if (bp.isInitialized()) {
                bp.loadOwnedPurchasesFromGoogle();
            }
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);
        // Looks up the listing for the same product ID that the subscribe calls use, so the
        // tracked price matches the purchased item.
        SkuDetails skuDetails = getBillingProcess().getSubscriptionListingDetails("hphotoeditor.global.9.99.quarter.3dayfree.0entry.7.go");
        Tracker.sendEvent(new Tracker.Event(19)
                .setPrice(skuDetails.priceValue.doubleValue())
                .setName("Subscription_Style_gl")
                .setGooglePlayReceipt(details.purchaseInfo.toString(), details.purchaseInfo.signature)
        );

        // Subscription status is set both in the static in-memory flag and in persisted
        // configuration before the screen closes.
        MyApp.isSubUser = true;
        AppConfiguration.putSubStatus(this, true);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_sub_man_button:
                BillingProcessor bp = getBillingProcess();
                if (null != bp) {
                    if (bp.isInitialized()) {
                        // The purchase is started only when billing is ready; otherwise the tap
                        // does nothing, and the result arrives later through onSubSuccess.
                        bp.subscribe(SubActivityStyleGlobal.this, "hphotoeditor.global.9.99.quarter.3dayfree.0entry.7.go");
                    }
                }
                break;
            case R.id.tv_sub_terms:
                initDialogTerms();
                break;
            case R.id.tv_sub_privacy:
                initDialogPrivacy();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the retention dialog; the activity does not close here.
            showDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showDialog() {
        // Stops a second back press from stacking another dialog over one that is already showing.
        if (null != anyLayer && anyLayer.isShow()) {
            return;
        }
        anyLayer = AnyLayer.dialog(this).contentView(R.layout.layout_dialog_sub);
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
                anyLayer.dismiss();
            }
        }, R.id.ic_sub_dialog_close);
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                BillingProcessor bp = getBillingProcess();
                if (null != bp) {
                    if (bp.isInitialized()) {
                        bp.subscribe(SubActivityStyleGlobal.this, "hphotoeditor.global.9.99.quarter.3dayfree.0entry.7.go");
                    }
                }
                anyLayer.dismiss();
            }
        }, R.id.lly_sub_dialog);
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                anyLayer.dismiss();
                finish();
            }
        });
        anyLayer.show();
        // The price view is looked up from the layer's content view after show(), and its
        // visibility follows the same attribution rule as initView.
        TextView tvDialogPrice = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tvDialogPrice.setText(getString(R.string.sub_9_quarter));

        if (AppConfiguration.getAttribution(this)) {
            tvDialogPrice.setVisibility(View.GONE);
        } else {
            tvDialogPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the privacy page inside a web view dialog with a loading overlay; initDialogTerms
     * differs only in the URL it loads.
     */
    public void initDialogPrivacy() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWeb = (WebView) view.findViewById(R.id.wv_web);
        final FrameLayout flLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        wvWeb.loadUrl(getString(R.string.privacy_url));
        // The overlay is hidden by whichever arrives first, the page-finished callback or progress
        // reaching 100, and the visibility check turns the later call into a no-op.
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress) {
                    if (flLoading.getVisibility() == View.VISIBLE) {
                        flLoading.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        // The dialog reference only exists after show(), so the close listener is attached
        // afterwards and captures it.
        final AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as initDialogPrivacy, loading the terms URL instead.
     */
    public void initDialogTerms() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWeb = (WebView) view.findViewById(R.id.wv_web);
        final FrameLayout flLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        wvWeb.loadUrl(getString(R.string.terms_url));
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress) {
                    if (flLoading.getVisibility() == View.VISIBLE) {
                        flLoading.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        // As in the privacy dialog, the close button is wired only after show() returns the dialog
        // to dismiss.
        final AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
