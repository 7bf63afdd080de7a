/*
 * Shows a subscription screen: a horizontal list of feature tiles scrolls by itself while the
 * subscribe button shakes. Both effects are driven by delayed messages on one Handler, which stop
 * rescheduling once flag is set in onStop and are posted again in onRestart. Tapping the button,
 * or the purchase area of the dialog that the back key opens, picks a subscription id by stored
 * country, starts the purchase and records that id in SubNowId. onSubSuccess later reads SubNowId
 * to report the listing price to Tracker, stores the subscribed state for ca and us, and closes
 * the screen. Privacy and terms links open web pages in dialogs.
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

//自动滚动的RecyclerView

public class SubActivityStyle5 extends BaseActivity implements View.OnClickListener {
    /**
     * Tile images, paired by index with styleLabels; the adapter wraps positions by
     * styleLabels.length, so this array needs at least as many entries as styleLabels.
     */
    int[] styleImages = {
            R.drawable.ic_item_beauty, R.drawable.ic_item_art, R.drawable.ic_item_grid, R.drawable.ic_item_magic,
            R.drawable.ic_item_funny, R.drawable.ic_item_quick, R.drawable.ic_item_face
    };
    /**
     * Tile labels; their count (7) is the length of one scrolling cycle.
     */
    int[] styleLabels = {
            R.string.item_text_beauty, R.string.item_text_art, R.string.item_text_grid, R.string.item_text_magic,
            R.string.item_text_funny, R.string.item_text_quick, R.string.item_text_face
    };

    private RecyclerView rySubMain;
    private LinearLayout llySubMainButton;
    private TextView tvSubPrivacy;
    private TextView tvSubTerms;
    private TextView tvPrice;
    /**
     * Read once in initView; showDialog queries AppConfiguration again instead of using this
     * field.
     */
    private boolean attribution;
    private DialogLayer anyLayer;
    private int TYPE = 6;
    /**
     * Message codes for the handler: RYMOVE drives the scroll loop and SHAKE drives the button
     * animation loop.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;
    /**
     * True between onStop and onRestart; both handler cases check it before posting the next
     * message, so the loops end while the screen is stopped.
     */
    private boolean flag;

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_sub_style_single);

        rySubMain = (RecyclerView) findViewById(R.id.ry_sub_main);
        llySubMainButton = (LinearLayout) findViewById(R.id.lly_sub_man_button);
        tvSubPrivacy = (TextView) findViewById(R.id.tv_sub_privacy);
        tvSubTerms = (TextView) findViewById(R.id.tv_sub_terms);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvSubBtn = (TextView) findViewById(R.id.tv_sub_btn);

        attribution = AppConfiguration.getAttribution(this);
        // With attribution set, the price line is hidden and the button shows the short free-trial
        // text; otherwise the price is shown with the 3-day trial text.
        if (attribution) {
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
        // The price text is set even when initView has hidden the view, so it is ready if the view
        // is shown.
        tvPrice.setText(getString(R.string.sub_99_year));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(linearLayoutManager);
        rySubMain.setAdapter(new MyAdapter());

        // Starts both loops: the first scroll step after 100 ms and the first shake after 1000 ms.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);

        rySubMain.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }


    @Override
    protected void onRestart() {
        // Clears the stop flag and posts both loops again. A message queued before onStop may
        // still be pending, but each handler case removes pending messages of its own code before
        // rescheduling, so the loops never run twice in parallel.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Messages already queued still arrive once after this point. RYMOVE then scrolls one last
        // step, and SHAKE skips its animation; neither reposts itself.
        flag = true;
        super.onStop();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Drops any duplicate RYMOVE still queued, so each tick leaves exactly one
                    // successor.
                    handler.removeMessages(RYMOVE);
                    // scrollBy takes a delta, so each tick moves by getScrollX() + 5 pixels; at
                    // scroll x 0 that is 5 px every 100 ms, about 50 px per second.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle5.this, R.anim.shake);//加载动画资源文件
                        // Looks the button up by id again; this is the same view held in
                        // llySubMainButton.
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake); //给组件播放动画效果
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    public void onBillingInitialSuccess() {
        // Once billing is ready, asks the processor to reload owned purchases; the null and
        // isInitialized checks skip this if billing is unavailable.
        super.onBillingInitialSuccess();
        BillingProcessor billingProcess = getBillingProcess();
        if (null != billingProcess && billingProcess.isInitialized()) {
            // Get current subscribed product list form google
            billingProcess.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    /**
     * Id of the most recently started subscription purchase; it stays empty until a purchase is
     * started and is read by onSubSuccess for the listing lookup.
     */
    private String SubNowId = "";

    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);
        // The listing is looked up by SubNowId, not by productId; the price comes from this
        // listing, and the receipt and signature come from details.
        SkuDetails skuDetails = getBillingProcess().getSubscriptionListingDetails(SubNowId);

        Tracker.sendEvent(new Tracker.Event(19)
                .setPrice(skuDetails.priceValue.doubleValue())
                .setName("Subscription_Style_5")
                .setGooglePlayReceipt(details.purchaseInfo.toString(), details.purchaseInfo.signature));
        String country = AppConfiguration.getCountry(this);
        // Only ca and us set the in-memory flag and persist the subscribed state; for any other
        // country the screen just closes.
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_sub_man_button:
                // If billing is null or not initialized, the tap does nothing.
                BillingProcessor billingProcess = getBillingProcess();
                if (null != billingProcess && billingProcess.isInitialized()) {
                    String country = AppConfiguration.getCountry(SubActivityStyle5.this);
                    // Country matching ignores case; every country other than ca, including us,
                    // subscribes with the us id.
                    if (country.equalsIgnoreCase("ca")) {
                        billingProcess.subscribe(this, "hphotoeditor.ca.99.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.ca.99.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {
                        billingProcess.subscribe(this, "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
                    } else {
                        billingProcess.subscribe(this, "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
                    }
                }
                break;
            case R.id.tv_sub_privacy:
                initDialogPrivacy();
                break;
            case R.id.tv_sub_terms:
                initDialogTerms();
                break;
        }
    }

    /**
     * Holds the tile image and label views so binding does not search the item layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.single_filter_photo);
            tvLabel = (TextView) itemView.findViewById(R.id.single_filter_label);
        }
    }


    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but attachToRoot false, since
            // RecyclerView attaches the view itself.
            return new MyViewHolder(LayoutInflater.from(SubActivityStyle5.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Wraps the large adapter position into the 7 entries; for example, position 10
            // becomes 10 % 7 = 3, the magic tile.
            position = position % styleLabels.length;//实现无限循环
            holder.tvLabel.setText(getString(styleLabels[position]));
            holder.ivPhoto.setImageResource(styleImages[position]);
        }

        @Override
        public int getItemCount() {
            // A fixed large count lets the auto-scroll run a long way before reaching the end,
            // while binding cycles through the 7 tiles.
            return 100000;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is not called, so the activity does not close here; the dialog
        // decides whether to close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Prevents stacking a second dialog while one is already showing; a fresh dialog is built
        // on each later back press.
        if (null != anyLayer && anyLayer.isShow()) {
            return;
        }
        anyLayer = AnyLayer.dialog(this)
                .contentView(R.layout.layout_dialog_sub);
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        // Clicks that dismiss the dialog also finish the activity.
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View view) {
                finish();
            }
        });
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View view) {
                // The close icon finishes the activity and then dismisses the dialog.
                finish();
                anyLayer.dismiss();
            }
        }, R.id.ic_sub_dialog_close);
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View view) {
                // Uses the same country-based id choice as onClick; this only dismisses the
                // dialog, and onSubSuccess closes the screen after a completed purchase.
                BillingProcessor billingProcess = getBillingProcess();
                if (null != billingProcess && billingProcess.isInitialized()) {
                    String country = AppConfiguration.getCountry(SubActivityStyle5.this);
                    if (country.equalsIgnoreCase("ca")) {
                        billingProcess.subscribe(SubActivityStyle5.this, "hphotoeditor.ca.99.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.ca.99.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {
                        billingProcess.subscribe(SubActivityStyle5.this, "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
                    } else {
                        billingProcess.subscribe(SubActivityStyle5.this, "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
                    }
                }
                anyLayer.dismiss();
            }
        }, R.id.lly_sub_dialog);
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                // Back pressed while the dialog is open dismisses it and leaves the screen, so two
                // back presses exit.
                anyLayer.dismiss();
                finish();
            }
        });
        anyLayer.show();
        // The content view is looked up after show(), and the price is then filled in and shown or
        // hidden by the current attribution setting.
        TextView tvPrice = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tvPrice.setText(getString(R.string.sub_99_year));
        if (AppConfiguration.getAttribution(this)) {
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
        }
    }

    public void initDialogPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubActivityStyle5.this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWebAbout = (WebView) view.findViewById(R.id.wv_web);
        FrameLayout flLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        // Whichever comes first, page finished or progress reaching 100, hides the loading
        // overlay; the visibility checks make the second callback do nothing.
        wvWebAbout.loadUrl(getString(R.string.privacy_url));
        wvWebAbout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        wvWebAbout.setWebChromeClient(new WebChromeClient() {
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
        // builder.show() returns the dialog, which the close icon's listener needs in order to
        // dismiss it.
        final AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same web dialog as initDialogPrivacy, loading terms_url instead of privacy_url.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubActivityStyle5.this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWebAbout = (WebView) view.findViewById(R.id.wv_web);
        FrameLayout flLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        wvWebAbout.loadUrl(getString(R.string.terms_url));
        wvWebAbout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        wvWebAbout.setWebChromeClient(new WebChromeClient() {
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
        final AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
