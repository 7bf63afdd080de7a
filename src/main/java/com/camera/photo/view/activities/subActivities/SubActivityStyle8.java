/*
 * A subscription paywall screen that offers a monthly and a yearly plan, starts the matching
 * in-app purchase through the BillingProcessor from the base activity, and on success sends a
 * purchase event, stores the subscribed state for ca and us, and closes. initView binds views and
 * reads the attribution setting, which decides whether the extra price line is shown. initData
 * fills the texts, attaches an endless horizontal list of style previews and starts two Handler
 * loops, one that creeps the list and one that shakes the buy button. Those loops run until onStop
 * sets flag and are started again in onRestart. Back presses are caught and open a retention
 * dialog instead of leaving.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.billing.BillingProcessor;
import com.camera.billing.SkuDetails;
import com.camera.billing.TransactionDetails;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.LogUtils;
import com.camera.photo.view.MyApp;
import com.camera.photo.view.activities.BaseActivity;
import com.kochava.base.Tracker;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

/**
 * Clicks on the plan rows, the buy button and the privacy and terms links all go to the single
 * onClick below, which dispatches on view id.
 */
public class SubActivityStyle8 extends BaseActivity implements View.OnClickListener {
    private RecyclerView rySubMain;
    private TextView tvRadioTop, tvRadioBottom, tvRadioBottomPrice;
    private ImageView ivRadioTop, ivRadioBottom;
    private LinearLayout llyRadioTop, llyRadioBottom;
    private LinearLayout llySubMainButton;
    private TextView tvSubPrivacy, tvSubTerms;
    private TextView tvSMoney;
    private RelativeLayout rlSave;

    /**
     * Paired by index with styleLabels: the adapter computes one index from styleLabels.length and
     * uses it for both arrays, so the two arrays must stay the same length and order.
     */
    int[] styleImages = {R.drawable.ic_item_beauty, R.drawable.ic_item_art,
            R.drawable.ic_item_grid, R.drawable.ic_item_magic,
            R.drawable.ic_item_funny, R.drawable.ic_item_quick,
            R.drawable.ic_item_face};
    int[] styleLabels = {R.string.item_text_beauty, R.string.item_text_art,
            R.string.item_text_grid, R.string.item_text_magic,
            R.string.item_text_funny, R.string.item_text_quick,
            R.string.item_text_face,};

    /**
     * Read once in initView and reused by initData and onClick; showDialog reads the setting again
     * for its own price line.
     */
    private boolean attribution;

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_sub_style_double);

        rySubMain = (RecyclerView) findViewById(R.id.ry_sub_main);
        tvRadioTop = (TextView) findViewById(R.id.tv_radio_top);
        tvRadioBottom = (TextView) findViewById(R.id.tv_radio_bottom);
        tvRadioBottomPrice = (TextView) findViewById(R.id.tv_radio_bottom_price);
        ivRadioTop = (ImageView) findViewById(R.id.iv_radio_top);
        ivRadioBottom = (ImageView) findViewById(R.id.iv_radio_bottom);
        llyRadioTop = (LinearLayout) findViewById(R.id.lly_radio_top);
        llyRadioBottom = (LinearLayout) findViewById(R.id.lly_radio_bottom);
        llySubMainButton = (LinearLayout) findViewById(R.id.lly_sub_man_button);
        tvSubPrivacy = (TextView) findViewById(R.id.tv_sub_privacy);
        tvSubTerms = (TextView) findViewById(R.id.tv_sub_terms);
        tvSMoney = (TextView) findViewById(R.id.tv_save_money);
        rlSave = (RelativeLayout) findViewById(R.id.rl_save);

        // When true the plan rows show plain month and year labels and the secondary price line
        // stays hidden; when false that price line is shown.
        attribution = AppConfiguration.getAttribution(this);
        if (attribution) {
            tvRadioBottomPrice.setVisibility(View.GONE);
        } else {
            tvRadioBottomPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();

        // Fixed text shown next to the save badge; it is not computed from the two prices.
        tvSMoney.setText("61%");
        if (attribution) {
            tvRadioTop.setText(getString(R.string.sub_month));
            tvRadioBottom.setText(getString(R.string.sub_year));
        } else {
            tvRadioTop.setText(getString(R.string.sub_month_12));
            tvRadioBottomPrice.setText(getString(R.string.sub_59_year));
            tvRadioBottom.setText(getString(R.string.sub_3_day));
        }

        // Horizontal, non-reversed layout so the scroll loop can move the list sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(linearLayoutManager);
        rySubMain.setAdapter(new MyAdapter());

        // Starts both loops: the list moves every 100 ms, the button shakes every 1000 ms, each
        // message rescheduling itself until flag turns true.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);

        // Every listener funnels into onClick, which ignores ids it has no case for, such as the
        // list's own id.
        rySubMain.setOnClickListener(this);
        llyRadioTop.setOnClickListener(this);
        llyRadioBottom.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }

    /**
     * Clears flag before posting so the reposted messages keep rescheduling themselves. If a
     * message from before onStop is still pending, handleMessage removes the duplicate of the same
     * kind when the first one fires, so only one loop of each kind survives.
     */
    @Override
    protected void onRestart() {
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    /**
     * Setting flag stops both loops after their next tick, since neither reposts itself while flag
     * is true.
     */
    @Override
    protected void onStop() {
        flag = true;
        super.onStop();
    }

    /**
     * Shared stop signal between the lifecycle callbacks and the handler; false means the loops
     * should keep running.
     */
    private boolean flag;

    /**
     * Message codes for the two handler loops; their values only need to differ from each other.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;

    /**
     * Anonymous Handler on the main thread, so scrolling and animation calls here run on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Drops any other queued RYMOVE so repeated posts, for example from initData
                    // and onRestart, collapse into one loop.
                    handler.removeMessages(RYMOVE);

                    // Moves the list sideways by the current scrollX plus 5 pixels, passing the
                    // current scrollY as the vertical amount; repeated every 100 ms this gives a
                    // slow automatic crawl.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    // Rescheduling only while flag is false is what lets onStop end the loop.
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    handler.removeMessages(SHAKE);
                    // Unlike the scroll case, the check wraps the animation too, so no shake runs
                    // once the screen is stopped.
                    if (!flag) {
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle8.this, R.anim.shake);
                        // Looks up the buy button by id again instead of using llySubMainButton;
                        // both refer to the same view id.
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake);

                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
            }
        }
    };


    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();

        // Owned purchases are only reloaded when the processor exists and reports itself
        // initialized.
        BillingProcessor bp = getBillingProcess();
        if (bp != null && bp.isInitialized()) {
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    /**
     * Holds the product id passed to the last subscribe call from this screen, so onSubSuccess can
     * look up that product's listing and price.
     */
    private String SubNowId = "";

    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);

        // Uses the stored id rather than productId, so the price sent below is the listing of the
        // plan this screen last requested.
        SkuDetails skuDetails = getBillingProcess().getSubscriptionListingDetails(SubNowId);
        // Sends a tracker event named for this style with the listing price and the purchase
        // receipt and signature from the transaction details.
        Tracker.sendEvent(new Tracker.Event(19).setPrice(skuDetails.priceValue)
                .setName("Subscription_Style_8")
                .setGooglePlayReceipt(details.toString(), details.purchaseInfo.signature));

        LogUtils.i("tracker", details.toString());
        LogUtils.i("tracker", details.purchaseInfo.signature);
        LogUtils.i("tracker", skuDetails.toString());

        // Only ca and us set the in-memory flag and persist the subscribed status; any other
        // country code leaves both unchanged, though the screen still finishes.
        String countryCode = AppConfiguration.getCountry(this);
        if (countryCode.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (countryCode.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }

        finish();
    }


    /**
     * Selected plan: 4 is the bottom (yearly) row and is the default, 1 is the top (monthly) row.
     * The buy button only tests for 4, so any other value buys the monthly plan.
     */
    private int TYPE = 4;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selecting the top row swaps the pressed and normal backgrounds, radio icons and text
            // colors between the two rows, then hides both the save badge and the bottom price
            // line.
            case R.id.lly_radio_top:
                TYPE = 1;
                llyRadioTop.setBackgroundResource(R.drawable.bg_sub_button_pressed);
                ivRadioTop.setImageResource(R.drawable.ic_sub_radio_pressed);
                tvRadioTop.setTextColor(getResources().getColor(R.color.sub_button_text_color_pressed));

                llyRadioBottom.setBackgroundResource(R.drawable.bg_sub_button);
                ivRadioBottom.setImageResource(R.drawable.ic_sub_radio);
                tvRadioBottom.setTextColor(getResources().getColor(R.color.sub_button_text_color));
                tvRadioBottomPrice.setText(getString(R.string.money_save) + " 61%");
                tvRadioBottomPrice.setTextSize(11);
                tvRadioBottomPrice.setTextColor(getResources().getColor(R.color.red));

                rlSave.setVisibility(View.GONE);
                tvRadioBottomPrice.setVisibility(View.GONE);

                break;
            // Restores the bottom row as selected; the price line goes back to its yearly text and
            // small size and reappears only when attribution is false, matching initView.
            case R.id.lly_radio_bottom:
                TYPE = 4;
                llyRadioTop.setBackgroundResource(R.drawable.bg_sub_button);
                ivRadioTop.setImageResource(R.drawable.ic_sub_radio);
                tvRadioTop.setTextColor(getResources().getColor(R.color.sub_button_text_color));

                llyRadioBottom.setBackgroundResource(R.drawable.bg_sub_button_pressed);
                ivRadioBottom.setImageResource(R.drawable.ic_sub_radio_pressed);
                tvRadioBottom.setTextColor(getResources().getColor(R.color.sub_button_text_color_pressed));
                tvRadioBottomPrice.setText(getString(R.string.sub_59_year));
                tvRadioBottomPrice.setTextSize(8);
                tvRadioBottomPrice.setTextColor(getResources().getColor(R.color.sub_button_text_color));

                rlSave.setVisibility(View.GONE);
                if (attribution) {
                    tvRadioBottomPrice.setVisibility(View.GONE);
                } else {
                    tvRadioBottomPrice.setVisibility(View.VISIBLE);
                }
                break;
            // The buy button chooses the product from TYPE and the stored country code. Country ca
            // gets the ca product id, while us and every other code get the us product id. Nothing
            // happens if billing is missing or not initialized yet.
            case R.id.lly_sub_man_button:
                if (TYPE == 4) {
                    BillingProcessor bp = getBillingProcess();
                    if (bp != null && bp.isInitialized()) {
                        // The country is read at click time, not cached, so a value stored after
                        // the screen opened is still used.
                        String countryCode = AppConfiguration.getCountry(this);
                        if (countryCode.equalsIgnoreCase("ca")) {
                            bp.subscribe(this, "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
                        } else if (countryCode.equalsIgnoreCase("us")) {
                            bp.subscribe(this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                        } else {
                            bp.subscribe(this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                        }
                    }
                } else {
                    BillingProcessor bp = getBillingProcess();
                    if (bp != null && bp.isInitialized()) {
                        String countryCode = AppConfiguration.getCountry(this);
                        if (countryCode.equalsIgnoreCase("ca")) {
                            bp.subscribe(this, "hphotoeditor.ca.12.99.month.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.ca.12.99.month.3dayfree.0entry.7.go";
                        } else if (countryCode.equalsIgnoreCase("us")) {
                            bp.subscribe(this, "hphotoeditor.us.12.99.month.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.12.99.month.3dayfree.0entry.7.go";
                        } else {
                            bp.subscribe(this, "hphotoeditor.us.12.99.month.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.12.99.month.3dayfree.0entry.7.go";
                        }
                    }
                }
                break;
            // Both links open an in-app web dialog instead of leaving the screen.
            case R.id.tv_sub_privacy:
                initDialogPrivacy();
                break;
            case R.id.tv_sub_terms:
                initDialogTerms();
                break;
        }
    }


    /**
     * Back is consumed by returning false after showing the retention dialog; the activity is then
     * closed only through that dialog's handlers. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Kept in a field so showDialog can tell whether a dialog is already visible and so the click
     * handlers can dismiss it.
     */
    private DialogLayer anyLayer;

    private void showDialog() {
        // Guard against stacking a second dialog when back is pressed repeatedly.
        if (anyLayer != null && anyLayer.isShow()) {
            return;
        }
        anyLayer = AnyLayer.dialog(this).
                contentView(R.layout.layout_dialog_sub);

        // Back and taps outside may cancel the layer; the handlers below decide whether closing it
        // also closes the activity.
        anyLayer.cancelableOnClickKeyBack(true)
                .cancelableOnTouchOutside(true)
                .backgroundColorRes(R.color.sub_dialog_background)
                .onClickToDismiss(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        finish();
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    // The close icon finishes the activity and then dismisses the layer.
                    @Override
                    public void onClick(Layer layer, View v) {
                        finish();
                        anyLayer.dismiss();
                    }
                }, R.id.ic_sub_dialog_close)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        // The dialog's buy area always offers the yearly product, whatever TYPE
                        // is, using the same country rule as the main button: ca gets the ca id,
                        // everything else the us id.
                        BillingProcessor bp = getBillingProcess();
                        if (bp != null && bp.isInitialized()) {
                            String countryCode = AppConfiguration.getCountry(SubActivityStyle8.this);
                            if (countryCode.equalsIgnoreCase("ca")) {
                                bp.subscribe(SubActivityStyle8.this, "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
                            } else if (countryCode.equalsIgnoreCase("us")) {
                                bp.subscribe(SubActivityStyle8.this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                            } else {
                                bp.subscribe(SubActivityStyle8.this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                                SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                            }
                        }
                        // The layer is dismissed whether or not a purchase was started; the
                        // activity stays open so onSubSuccess can finish it.
                        anyLayer.dismiss();
                    }
                }, R.id.lly_sub_dialog)
                .onBackClick(new Layer.OnBackClickListener() {
                    @Override
                    public void onBackClick(Layer layer) {
                        anyLayer.dismiss();
                        finish();
                    }
                })
                .show();
        // The content view can only be queried after show() has attached it, which is why the
        // price text is set after the builder chain.
        TextView tv = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tv.setText(getString(R.string.sub_59_year));
        // Read again here into a local that shadows the field; the result picks the same
        // visibility rule as initView.
        boolean attribution = AppConfiguration.getAttribution(this);
        if (attribution) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates a web view dialog for the privacy page with a loading overlay that is hidden once
     * the page is ready.
     */
    public void initDialogPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View v = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView webView = (WebView) v.findViewById(R.id.wv_web);
        final FrameLayout flLoading = (FrameLayout) v.findViewById(R.id.fl_loading);
        ImageView ivClose = (ImageView) v.findViewById(R.id.iv_close);

        webView.loadUrl(getString(R.string.privacy_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The overlay can be hidden either here or by the progress callback, whichever
                // comes first; the visibility check makes the later call do nothing.
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 counts as loaded, covering pages where onPageFinished arrives late.
                if (100 == progress) {
                    if (flLoading.getVisibility() == View.VISIBLE) {
                        flLoading.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, progress);
            }
        });
        builder.setView(v);
        // Cancelable, so back or an outside tap also closes the dialog besides the close icon.
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();

        // The listener is attached after show() because it needs the AlertDialog that show()
        // returns.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as initDialogPrivacy with the terms page loaded instead; changes to one usually
     * belong in both.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View v = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView webView = (WebView) v.findViewById(R.id.wv_web);
        final FrameLayout flLoading = (FrameLayout) v.findViewById(R.id.fl_loading);
        ImageView ivClose = (ImageView) v.findViewById(R.id.iv_close);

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
            public void onProgressChanged(WebView view, int progress) {
                if (100 == progress) {
                    if (flLoading.getVisibility() == View.VISIBLE) {
                        flLoading.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, progress);
            }
        });
        builder.setView(v);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Fakes an endless carousel by reporting a very large item count and repeating the seven style
     * entries by position.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivityStyle8.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Wraps positions onto the arrays; with seven labels, position 9 gives index 2, the
            // grid entry, and position 14 wraps back to index 0.
            int index = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[index]));
            holder.ivPhoto.setImageResource(styleImages[index]);
        }

        @Override
        public int getItemCount() {
            // Large enough that the slow automatic scroll does not visibly reach the end during
            // normal use.
            return 100000;
        }
    }

    /**
     * Caches the image and label views of one preview item so binding does not repeat the lookups.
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
}
