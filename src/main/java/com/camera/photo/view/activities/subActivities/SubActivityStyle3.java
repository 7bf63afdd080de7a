/*
 * Runs a subscription offer screen with three parts: a horizontal strip of feature tiles that
 * scrolls by itself, a subscribe button that shakes at intervals, and privacy and terms pages
 * shown in WebView dialogs. initView looks up the views and picks the button text from the stored
 * attribution flag. initData then fills the strip, wires the click listeners and starts two
 * Handler loops; it uses views that initView looked up, so initView has to run first. The flag
 * field stops both loops in onStop, and onRestart starts them again. A subscribe tap, on the
 * button or in the back-key dialog, picks a product id by stored country and saves it in SubNowId;
 * onSubSuccess later reads that id to get the price for a tracker event, marks CA and US users as
 * subscribed, and closes the screen.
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

public class SubActivityStyle3 extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the Handler below; the two values only need to differ.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;
    /**
     * True from onStop until onRestart. Each Handler case checks it before posting its next
     * message, which ends both loops.
     */
    private boolean flag;
    private RecyclerView rySubMain;
    private LinearLayout llySubMainButton;
    private TextView tvSubPrivacy;
    private TextView tvSubTerms;
    /**
     * The back-key dialog, kept so that showDialog can tell whether one is already showing.
     */
    private DialogLayer anyLayer;
    private TextView tvPrice;
    /**
     * Read once in initView. When true, the price line is hidden and the shorter trial text is
     * used.
     */
    private boolean attribution;

    /**
     * Parallel to styleLabels: index i in each array describes the same tile. The two arrays must
     * stay the same length, because onBindViewHolder indexes both with a position taken modulo
     * styleLabels.length.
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


    /**
     * Holds the image and label views of one tile so that binding does not look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel;
        private ImageView ivPhoto;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.single_filter_photo);
            tvLabel = itemView.findViewById(R.id.single_filter_label);
        }
    }


    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(SubActivityStyle3.this).inflate(
                    R.layout.sub_scroll_item, parent, false);
            return new MyViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Wraps the huge position range onto the seven styles. For example, position 15 gives
            // 15 % 7 = 1, which is the art tile.
            int realPosition = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[realPosition]));
            holder.ivPhoto.setImageResource(styleImages[realPosition]);
        }

        // Large count so the list appears to scroll endlessly
        @Override
        public int getItemCount() {
            // With seven styles, the tiles repeat more than 14,000 times before the list runs out.
            return 100000;
        }
    }

    @Override
    public void initView() {
        super.initView();

        // The layout must be set before any of the findViewById calls below can find their views.
        setContentView(R.layout.activity_sub_style_single);

        rySubMain = findViewById(R.id.ry_sub_main);
        llySubMainButton = findViewById(R.id.lly_sub_man_button);

        tvSubPrivacy = findViewById(R.id.tv_sub_privacy);
        tvSubTerms = findViewById(R.id.tv_sub_terms);

        tvPrice = findViewById(R.id.tv_price);


        TextView tvBtn = findViewById(R.id.tv_sub_btn);

        // When true, the price is hidden and the button shows free_trial. Otherwise the price is
        // shown and the button shows the 3-day trial text.
        attribution = AppConfiguration.getAttribution(this);
        if (attribution){
            tvPrice.setVisibility(View.GONE);
            tvBtn.setText(getString(R.string.free_trial));
        }else {
            tvPrice.setVisibility(View.VISIBLE);
            tvBtn.setText(getString(R.string.start_3_days_free_trial));
        }


    }

    // Keeps the item list scrolling and the subscribe button shaking until the activity stops
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Clears any RYMOVE still waiting before scheduling the next one. If initData
                    // and onRestart both posted one, the first to run removes the other, so the
                    // scroll speed does not double.
                    handler.removeMessages(RYMOVE);
                    // Scrolls horizontally by the current scrollX plus 5 pixels, repeating every
                    // 100 ms while flag is false.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    // Same single-pending rule as RYMOVE. The shake animation replays on the
                    // button row every 1000 ms until flag turns true.
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle3.this, R.anim.shake);
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake);
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
            }
        }
    };

    private int TYPE = 4;
    /**
     * Product id of the last subscribe request. It stays empty until a subscribe tap finds the
     * billing processor initialized, and onSubSuccess reads it to look up listing details.
     */
    private String SubNowId = "";

    @Override
    public void initData() {
        super.initData();

        // The price text is one string resource, whatever the stored country.
        tvPrice.setText(getString(R.string.sub_59_year));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(linearLayoutManager);
        rySubMain.setAdapter(new MyAdapter());

        // Starts both loops: the first scroll step after 100 ms and the first shake after 1000 ms.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);

        // All four views send clicks to onClick. rySubMain has no case there, so its clicks do
        // nothing.
        rySubMain.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }


    @Override
    protected void onRestart() {
        // Cleared before posting, otherwise each loop would run once and stop rescheduling.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Messages already queued still run once, but their flag check stops them from posting
        // again.
        flag = true;
        super.onStop();
    }

    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();

        // With no processor, nothing happens. Owned purchases are loaded only after the processor
        // reports it is initialized.
        BillingProcessor bp = getBillingProcess();
        if (bp == null) return;
        if (bp.isInitialized()) {
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    @Override
    public void onSubSuccess(@NonNull String productId, TransactionDetails details) {
        super.onSubSuccess(productId, details);

        // Uses the id saved by the last subscribe tap. The price from this listing goes into the
        // tracker event below.
        SkuDetails skuDetails = getBillingProcess().getSubscriptionListingDetails(SubNowId);
        String purchaseData =  details.purchaseInfo.toString();
        String signature =  details.purchaseInfo.signature;
        double subPrice = skuDetails.priceValue.doubleValue();
        // Builds the tracker event with the listing price, the name Subscription_Style_3, and the
        // Google Play receipt made of the purchase data and its signature.
        Tracker.Event sendEvent = new Tracker.Event(19)
                .setPrice(subPrice)
                .setName("Subscription_Style_3")
                .setGooglePlayReceipt(purchaseData, signature);
        Tracker.sendEvent(sendEvent);

        String country = AppConfiguration.getCountry(this);

        // Only CA and US set the subscribed status, both in memory on MyApp and in stored
        // configuration. Other countries still finish below without it.
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }

        // The screen closes after every successful subscription, whatever the country.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // CA gets the CA product and every other country gets the US product. If the processor
            // is missing or not initialized, the tap neither subscribes nor changes SubNowId.
            case R.id.lly_sub_man_button:
                BillingProcessor bp = getBillingProcess();
                if (bp == null) return;
                if (bp.isInitialized()) {
                    String country = AppConfiguration.getCountry(this);

                    if (country.equalsIgnoreCase("ca")) {
                        bp.subscribe(this, "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {
                        bp.subscribe(this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                    } else {
                        bp.subscribe(this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the retention dialog instead of reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Skips building a second dialog while one is still showing. A dismissed dialog is
        // replaced with a new one.
        if (anyLayer != null) {
            if (anyLayer.isShow()) {
                return;
            }
        }
        anyLayer = AnyLayer.dialog(this)
                .contentView(R.layout.layout_dialog_sub);
        // Back and outside taps dismiss the dialog through the library. The listeners below also
        // finish the activity on their own paths.
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        // A view click that dismisses the dialog also closes the activity.
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        finish();
                    }
                });
        // The close icon closes the activity and dismisses the dialog.
        anyLayer.onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        finish();
                        anyLayer.dismiss();
                    }
                }, R.id.ic_sub_dialog_close);
        // The subscribe area repeats the country choice from onClick. The dialog is dismissed
        // whether or not the processor was ready.
        anyLayer.onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        BillingProcessor bp = getBillingProcess();
                        if (bp != null && bp.isInitialized()) {
                            String country = AppConfiguration.getCountry(SubActivityStyle3.this);

                            if (country.equalsIgnoreCase("ca")) {
                                bp.subscribe(SubActivityStyle3.this, "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
                            } else if (country.equalsIgnoreCase("us")) {
                                bp.subscribe(SubActivityStyle3.this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                            } else {
                                bp.subscribe(SubActivityStyle3.this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                            }
                        }

                        anyLayer.dismiss();
                    }
                }, R.id.lly_sub_dialog);
        // Back pressed while the dialog is open dismisses it and closes the activity.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
                    @Override
                    public void onBackClick(Layer layer) {
                        anyLayer.dismiss();
                        finish();
                    }
                });
                anyLayer.show();

        // The price is filled in after show(), from the dialog's content view. It is hidden when
        // the stored attribution flag is set, re-read here rather than taken from the field, which
        // matches how tvPrice is handled in initView.
        TextView tvDialogPrice = anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
                tvDialogPrice.setText(getString(R.string.sub_59_year));
        if (AppConfiguration.getAttribution(this)){
                    tvDialogPrice.setVisibility(View.GONE);
                }else {
                    tvDialogPrice.setVisibility(View.VISIBLE);
                }


    }

    /**
     * Shows the privacy page from a string resource in a cancelable dialog with a loading overlay.
     * The overlay is hidden by whichever comes first, page finished or progress 100; the
     * visibility check makes the second one do nothing.
     */
    public void initDialogPrivacy() {
        final AlertDialog.Builder subADBuilder = new AlertDialog.Builder(this, R.style.dialog);
        View subADView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);

        WebView webView = subADView.findViewById(R.id.wv_web);
        final FrameLayout flLoading = subADView.findViewById(R.id.fl_loading);
        ImageView ivClose = subADView.findViewById(R.id.iv_close);

        webView.loadUrl(getString(R.string.privacy_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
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

        subADBuilder.setView(subADView);
        subADBuilder.setCancelable(true);
        // show() returns the built dialog. The close icon keeps a reference to it so it can
        // dismiss it, and back or outside taps dismiss it because the dialog is cancelable.
        final AlertDialog subAD = subADBuilder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subAD.dismiss();
            }
        });
    }

    /**
     * Works the same way as initDialogPrivacy, but loads terms_url into the same dialog layout.
     */
    public void initDialogTerms() {
        //创建一个AlertDialog的Builder
        final AlertDialog.Builder subADBuilder = new AlertDialog.Builder(this, R.style.dialog);
        View subADView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);

        WebView webView = subADView.findViewById(R.id.wv_web);
        final FrameLayout flLoading = subADView.findViewById(R.id.fl_loading);
        ImageView ivClose = subADView.findViewById(R.id.iv_close);

        webView.loadUrl(getString(R.string.terms_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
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

        subADBuilder.setView(subADView);
        subADBuilder.setCancelable(true);
        final AlertDialog subAD = subADBuilder.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subAD.dismiss();
            }
        });
    }
}
