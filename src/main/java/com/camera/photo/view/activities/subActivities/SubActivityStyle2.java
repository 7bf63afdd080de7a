/*
 * Runs a subscription offer screen with a side-scrolling strip of feature tiles, a subscribe
 * button that shakes, a price label shown or hidden by the stored attribution flag, and web
 * dialogs for the terms and privacy pages. initView binds the views and picks the button text,
 * then initData fills the strip and starts two handler loops that repost themselves. onStop sets
 * flag so both loops stop reposting, and onRestart clears it and starts them again. The subscribe
 * button, or its twin in the dialog opened by Back, starts a purchase for a product ID chosen by
 * country and records that ID in SubNowId. On success onSubSuccess reads that ID back to price a
 * tracking event, saves the subscribed state for "ca" and "us", and finishes.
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

/**
 * Silences the lint warning for the anonymous Handler subclass in the handler field, which keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SubActivityStyle2 extends BaseActivity implements View.OnClickListener{

    /**
     * Message codes for the handler, one per repeating task: the scroll step and the button shake.
     * The values only need to differ from each other.
     */
    private final static int RYMOVE = 26;
    private final static int SHAKE = 27;
    private RecyclerView rySubMain;
    private TextView tvSubPrivacy;
    private TextView tvSubTerms;
    private TextView tvPrice;
    private LinearLayout llySubMainButton;

    private DialogLayer anyLayer;
    private boolean attribution;

    /**
     * True from onStop until onRestart. While it is true, handleMessage stops reposting, so both
     * loops end after their next message.
     */
    private boolean flag;

    /**
     * Read in step with styleLabels by the same index, so both arrays must keep the same length
     * and order. onBindViewHolder takes its index modulo styleLabels.length, so a shorter
     * styleImages would be indexed past its end.
     */
    int[] styleImages = {R.drawable.ic_item_beauty,
            R.drawable.ic_item_art,
            R.drawable.ic_item_grid,
            R.drawable.ic_item_magic,
            R.drawable.ic_item_funny,
            R.drawable.ic_item_quick,
            R.drawable.ic_item_face
    };
    int[] styleLabels = {R.string.item_text_beauty,
            R.string.item_text_art,
            R.string.item_text_grid,
            R.string.item_text_magic,
            R.string.item_text_funny,
            R.string.item_text_quick,
            R.string.item_text_face
    };

    private int TYPE = 3;

    /**
     * Set next to every subscribe call and read in onSubSuccess to look up listing details. It
     * stays empty until a subscribe tap goes through with an initialized billing processor.
     */
    private String SubNowId = "";


    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_sub_style_single);
        rySubMain = (RecyclerView) findViewById(R.id.ry_sub_main);
        llySubMainButton = (LinearLayout) findViewById(R.id.lly_sub_man_button);
        tvSubPrivacy = (TextView) findViewById(R.id.tv_sub_privacy);
        tvSubTerms = (TextView) findViewById(R.id.tv_sub_terms);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvSubButton = (TextView) findViewById(R.id.tv_sub_btn);
        // A true attribution flag hides the price and shows the shorter free-trial label.
        // showDialog applies the same rule to the dialog's price.
        attribution = AppConfiguration.getAttribution(this);
        if (attribution) {
            tvPrice.setVisibility(View.GONE);
            tvSubButton.setText(getString(R.string.free_trial));
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            tvSubButton.setText(getString(R.string.start_3_days_free_trial));
        }
    }

    @Override
    public void initData() {
        super.initData();
        // 初始化数据
        tvPrice.setText(getString(R.string.sub_39_year));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(manager);
        rySubMain.setAdapter(new MyAdapter());
        // The first scroll step comes after 100 ms and the first shake after 1 s. Each handler
        // case then reposts itself at the same interval while flag is false.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        rySubMain.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        flag = false;
        // flag is cleared before posting so the messages handled first will repost. Without this
        // the loops, stopped by onStop, would not start again when the screen comes back.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Messages already queued still run once, but with flag set they do not repost, so the
        // loops wind down while the activity is hidden.
        flag = true;
        super.onStop();
    }

    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        // 初始化订阅
        BillingProcessor mBillingProcessor = getBillingProcess();
        if (mBillingProcessor != null && mBillingProcessor.isInitialized()) {
            // Asks the billing processor to refresh owned purchases once billing is ready, before
            // any purchase is made from this screen.
            mBillingProcessor.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);
        BillingProcessor billingProcessor = getBillingProcess();
        // Finds the listing by the ID stored at subscribe time, so the tracking event carries the
        // price of the product that was bought.
        SkuDetails skuDetails = billingProcessor.getSubscriptionListingDetails(SubNowId);
        Tracker.sendEvent(new Tracker.Event(19)
                .setPrice(skuDetails.priceValue.doubleValue())
                .setName("Subscription_Style_2")
                .setGooglePlayReceipt(details.purchaseInfo.toString(), details.purchaseInfo.signature));
        String country = AppConfiguration.getCountry(this);
        // Only "ca" and "us" save the subscribed state and set the app-wide flag. For any other
        // country the state is left as it was, though the screen still finishes below.
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }
        // 结束订阅页面
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks on views with no case here, such as the recycler that also has this listener,
        // fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.lly_sub_man_button:
                // 进行订阅
                BillingProcessor mBillingProcessor = getBillingProcess();
                if (mBillingProcessor != null && mBillingProcessor.isInitialized()) {
                    // "ca" gets its own product ID, while "us" and every other country share the
                    // "us" ID. Nothing happens unless billing is initialized.
                    String country = AppConfiguration.getCountry(this);
                    if (country.equalsIgnoreCase("ca")) {
                        mBillingProcessor.subscribe(this, "hphotoeditor.ca.39.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.ca.39.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {
                        mBillingProcessor.subscribe(this, "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go";
                    } else {
                        mBillingProcessor.subscribe(this, "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go";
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

    /**
     * Reports a very large item count so the auto-scroll can run a long time before it reaches the
     * end. Each position maps back onto the seven tiles by modulo, so position 9 gives 9 % 7 = 2,
     * which shows the grid image and label.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivityStyle2.this)
                    .inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            int index = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[index]));
            holder.ivPhoto.setImageResource(styleImages[index]);

        }

        @Override
        public int getItemCount() {
            return 100000;
        }
    }

    /**
     * Holds the tile's image and label views, found once per inflated item and reused each time
     * the holder is bound.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Removing queued messages of the same code first means a restart that posts
                    // while an older message is still pending does not leave two loops running at
                    // double speed.
                    handler.removeMessages(RYMOVE);
                    // RecyclerView scrolls through its layout manager rather than its own scroll
                    // offsets, so getScrollX stays 0 here and each step moves the strip by 5
                    // pixels. At one step per 100 ms that is about 50 pixels a second. The
                    // vertical argument does nothing with a horizontal layout manager.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        // The animation is loaded again from resources on every shake, once a
                        // second.
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle2.this, R.anim.shake);//加载动画资源文件
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake); //给组件播放动画效果
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super.onKeyDown, so the activity's own back handling is skipped
        // here and the offer dialog opens instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Repeated Back presses while the dialog is up return here, so dialogs never stack.
        if (anyLayer != null && anyLayer.isShow()) {
            return;
        }
        //  弹出订阅
        anyLayer = AnyLayer.dialog(this)
                .contentView(R.layout.layout_dialog_sub);
        // Back and touches outside the dialog may cancel it. The listeners below decide whether
        // the activity also closes.
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        finish();
                    }
                });
        // The close icon ends the whole screen, not only the dialog.
        anyLayer.onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        finish();
                        anyLayer.dismiss();
                    }
                }, R.id.ic_sub_dialog_close);
        // Uses the same country-to-ID choice as the main button. It dismisses the dialog without
        // finishing, which leaves closing the screen to onSubSuccess when the purchase succeeds.
        anyLayer.onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        BillingProcessor mBillingProcess = getBillingProcess();
                        if (mBillingProcess != null && mBillingProcess.isInitialized()) {
                            String country = AppConfiguration.getCountry(SubActivityStyle2.this);
                            if (country.equalsIgnoreCase("ca")) {
                                mBillingProcess.subscribe(SubActivityStyle2.this, "hphotoeditor.ca.39.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.ca.39.99.year.3dayfree.0entry.7.go";
                            } else if (country.equalsIgnoreCase("us")) {
                                mBillingProcess.subscribe(SubActivityStyle2.this, "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go";
                            } else {
                                mBillingProcess.subscribe(SubActivityStyle2.this, "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go";
                            }
                        }
                        anyLayer.dismiss();
                    }
                }, R.id.lly_sub_dialog);
        // Back while the dialog is showing closes the dialog and the activity together.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
                    @Override
                    public void onBackClick(Layer layer) {
                        anyLayer.dismiss();
                        finish();
                    }
                });
        anyLayer.show();

        // The price view is looked up only after show() and follows the same attribution rule as
        // the main price label.
        TextView tvDialogPrice = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tvDialogPrice.setText(getString(R.string.sub_39_year));
        if (AppConfiguration.getAttribution(SubActivityStyle2.this)) {
            tvDialogPrice.setVisibility(View.GONE);
        } else {
            tvDialogPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the privacy page in a cancelable dialog whose loading overlay hides on page finish or
     * at 100% progress, whichever comes first. The visibility check turns the second of these into
     * a no-op.
     */
    public void initDialogPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWeb = (WebView) view.findViewById(R.id.wv_web);
        final FrameLayout flLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        wvWeb.loadUrl(getString(R.string.privacy_url));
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
        // The close icon's listener is attached only after show(), since it needs the dialog that
        // show() returns. That dialog is final so the anonymous listener can capture it.
        final AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the same layout and loading-overlay logic as initDialogPrivacy and differs only in
     * the URL resource, so changes to one usually belong in both.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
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
        final AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
