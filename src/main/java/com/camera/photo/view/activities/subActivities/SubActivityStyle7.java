/*
 * Shows a subscription screen with two plan rows, a sideways-scrolling strip of style thumbnails
 * and a subscribe button that shakes about once a second, and starts purchases through the billing
 * processor from BaseActivity. initView binds views and reads the attribution flag, which initData
 * and the click handlers then use to decide which price texts appear; initData also starts the
 * scroll and shake loops on the handler. The chosen row is held in TYPE and turned into a
 * per-country product id when the subscribe button or the exit dialog's button is tapped. That id
 * is kept in SubNowId so onSubSuccess can report its price before closing the screen, and pressing
 * back opens the exit dialog.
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
import com.camera.photo.view.MyApp;
import com.camera.photo.view.activities.BaseActivity;
import com.kochava.base.Tracker;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

/**
 * The activity is its own click listener for the two plan rows, the subscribe button and the two
 * legal links, and it overrides BaseActivity's setup and billing callbacks.
 */
public class SubActivityStyle7 extends BaseActivity implements View.OnClickListener {


    private RecyclerView rySubMain;
    private TextView tvRadioTop;
    private TextView tvRadioBottom;
    private TextView tvRadioBottomPrice;
    private ImageView ivRadioTop;
    private ImageView ivRadioBottom;
    private LinearLayout llyRadioTop;
    private LinearLayout llyRadioBottom;
    private LinearLayout llySubMainButton;
    private TextView tvSubPrivacy;
    private TextView tvSubTerms;
    private RelativeLayout rlSave;
    private TextView tvSMoney;


    /**
     * Message codes for the handler; each code drives its own loop that re-posts itself.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;
    /**
     * Set true in onStop and false in onRestart; while it is true the handler loops stop
     * re-posting.
     */
    private boolean flag;


    /**
     * Parallel to styleLabels: the adapter indexes both arrays with an index computed from
     * styleLabels.length, so this array must be at least as long.
     */
    int[] styleImages = {
            R.drawable.ic_item_beauty,
            R.drawable.ic_item_art,
            R.drawable.ic_item_grid,
            R.drawable.ic_item_magic,
            R.drawable.ic_item_funny,
            R.drawable.ic_item_quick,
            R.drawable.ic_item_face};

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
     * Selected plan: 5 means the bottom row, and any other value (the top row sets 1) makes the
     * subscribe button use the top-row product id. Starts at 5.
     */
    private int TYPE = 5;
    /**
     * Cached from AppConfiguration in initView; when true the bottom price label is hidden and the
     * plain week and year texts are shown.
     */
    private boolean attribution;
    /**
     * Exit dialog built by showDialog; kept so a back press while it is already showing does not
     * build a second one.
     */
    private DialogLayer anyLayer;

    // Auto-scrolls the style list and periodically shakes the subscribe button until the activity stops
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Clearing any queued RYMOVE first keeps a single chain. If onRestart posts a
                    // new message while an older one is still queued, the first to run removes the
                    // other, so the strip still moves once per 100 ms rather than twice.
                    handler.removeMessages(RYMOVE);
                    // Shifts the list horizontally by the current scrollX plus 5 pixels; this runs
                    // even when flag is true, so the last queued message still scrolls once before
                    // the loop ends.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    // Same de-duplication as RYMOVE; unlike the scroll step, the shake is skipped
                    // entirely once flag is true.
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        // The animation is loaded again on every tick, and the next tick is posted
                        // 1000 ms later.
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle7.this, R.anim.shake);
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake);
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }

            }
        }

    };

    /**
     * Product id passed to the most recent subscribe call; onSubSuccess looks up its listing to
     * get the price. Stays empty until a subscribe call is made with an initialized billing
     * processor.
     */
    private String SubNowId = "";

    @Override
    public void initView() {
        super.initView();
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


        // Read once here; initData and onClick use this cached value, and only showDialog reads it
        // again from AppConfiguration.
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
        // With attribution the rows read week and year; without it the top row shows the
        // sub_week_9 text, the bottom row the sub_3_day text and its price label the sub_79_year
        // text.
        tvSMoney.setText("83%");
        if (attribution) {
            tvRadioTop.setText(getString(R.string.sub_week));
            tvRadioBottom.setText(getString(R.string.sub_year));
        } else {
            tvRadioTop.setText(getString(R.string.sub_week_9));
            tvRadioBottomPrice.setText(getString(R.string.sub_79_year));
            tvRadioBottom.setText(getString(R.string.sub_3_day));
        }


        // Horizontal, non-reversed layout, so the RYMOVE ticks, which scroll along x, move the
        // strip sideways.
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(layout);
        rySubMain.setAdapter(new MyAdapter());
        // Both loops start here, the first scroll after 100 ms and the first shake after 1000 ms.
        // Each then re-posts itself until flag becomes true.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);


        rySubMain.setOnClickListener(this);
        llyRadioTop.setOnClickListener(this);
        llyRadioBottom.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);

    }

    @Override
    protected void onRestart() {
        // Clearing flag before posting lets the loops re-post again after onStop stopped them; a
        // message still queued from before is merged by removeMessages in handleMessage.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // The loops are not cancelled here; each one stops at its next tick when it sees the flag.
        flag = true;
        super.onStop();
    }

    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        // Owned purchases are fetched once billing is ready; nothing is fetched if the processor
        // is missing or not yet initialized.
        BillingProcessor billingProcess = getBillingProcess();
        if (billingProcess != null && billingProcess.isInitialized()) {
            billingProcess.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int resultCode, @Nullable Throwable error) {
        // Only defers to BaseActivity; this screen adds no handling of its own for billing errors.
        super.onBillingIsError(resultCode, error);
    }

    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);
        // The price for the tracking event comes from the listing of SubNowId, the id used by the
        // last subscribe call, so the event reports the plan started from this screen.
        SkuDetails skuDetails = getBillingProcess().getSubscriptionListingDetails(SubNowId);
        Tracker.sendEvent(new Tracker.Event(19).setPrice(skuDetails.priceValue).setName("Subscription_Style_7")
                .setGooglePlayReceipt(details.purchaseInfo.toString(), details.purchaseInfo.signature));
        // Subscriber status is stored only for ca and us. For other countries MyApp.isSubUser and
        // the stored status are left unchanged, but the screen still closes.
        String country = AppConfiguration.getCountry(this);
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lly_radio_top:
                // Top row selected: moves the pressed styling to the top row and hides both the
                // bottom price label and rl_save. The label's text, size and color are still set
                // before it is hidden.
                TYPE = 1;
                llyRadioTop.setBackgroundResource(R.drawable.bg_sub_button_pressed);
                ivRadioTop.setImageResource(R.drawable.ic_sub_radio_pressed);
                tvRadioTop.setTextColor(getResources().getColor(R.color.sub_button_text_color_pressed));
                llyRadioBottom.setBackgroundResource(R.drawable.bg_sub_button);
                ivRadioBottom.setImageResource(R.drawable.ic_sub_radio);
                tvRadioBottom.setTextColor(getResources().getColor(R.color.sub_button_text_color));
                tvRadioBottomPrice.setText(getString(R.string.money_save) + " 83%");
                tvRadioBottomPrice.setTextSize(11);
                tvRadioBottomPrice.setTextColor(getResources().getColor(R.color.red));

                tvRadioBottomPrice.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
                break;
            case R.id.lly_radio_bottom:
                // Bottom row selected: gives the bottom row its pressed styling and price text
                // back, and shows the price only when attribution is false, matching initView.
                TYPE = 5;
                llyRadioTop.setBackgroundResource(R.drawable.bg_sub_button);
                ivRadioTop.setImageResource(R.drawable.ic_sub_radio);
                tvRadioTop.setTextColor(getResources().getColor(R.color.sub_button_text_color));
                llyRadioBottom.setBackgroundResource(R.drawable.bg_sub_button_pressed);
                ivRadioBottom.setImageResource(R.drawable.ic_sub_radio_pressed);
                tvRadioBottom.setTextColor(getResources().getColor(R.color.sub_button_text_color_pressed));
                tvRadioBottomPrice.setText(getString(R.string.sub_79_year));
                tvRadioBottomPrice.setTextSize(8);
                tvRadioBottomPrice.setTextColor(getResources().getColor(R.color.sub_button_text_color));
                if (attribution) {
                    tvRadioBottomPrice.setVisibility(View.GONE);
                } else {
                    tvRadioBottomPrice.setVisibility(View.VISIBLE);
                }
                rlSave.setVisibility(View.GONE);
                break;
            case R.id.lly_sub_man_button:
                // Any TYPE other than 5 picks the top-row product id, and 5 picks the bottom-row
                // id. Within each, ca gets its own id and every other country, us included, gets
                // the us id. If billing is not ready nothing is bought and SubNowId keeps its
                // previous value.
                if (TYPE != 5) {
                    BillingProcessor billingProcess = getBillingProcess();
                    if (billingProcess != null && billingProcess.isInitialized()) {
                        String country = AppConfiguration.getCountry(this);
                        if (country.equalsIgnoreCase("ca")) {
                            billingProcess.subscribe(this, "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go";
                        } else if (country.equalsIgnoreCase("us")) {
                            billingProcess.subscribe(this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
                        } else {
                            billingProcess.subscribe(this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
                        }
                    }
                } else {
                    BillingProcessor billingProcess = getBillingProcess();
                    if (billingProcess != null && billingProcess.isInitialized()) {
                        String country = AppConfiguration.getCountry(this);
                        if (country.equalsIgnoreCase("ca")) {
                            billingProcess.subscribe(this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
                        } else if (country.equalsIgnoreCase("us")) {
                            billingProcess.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                        } else {
                            billingProcess.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                        }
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

        // Back is handled by opening the exit dialog, without calling the superclass for that key;
        // all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // If the dialog is already showing, a repeated back press does nothing.
        if (anyLayer != null && anyLayer.isShow()) {
            return;
        }
        anyLayer = AnyLayer.dialog(this).contentView(R.layout.layout_dialog_sub);
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        // Each exit path (this listener, the close icon and back) finishes the activity. Only the
        // lly_sub_dialog button dismisses without finishing, leaving the user on the screen while
        // the purchase runs.
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
            }
        });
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
                // This button buys the bottom-row product whatever TYPE holds, using the same
                // country rules as the subscribe button.
                BillingProcessor billingProcess = getBillingProcess();
                if (billingProcess != null && billingProcess.isInitialized()) {
                    String country = AppConfiguration.getCountry(SubActivityStyle7.this);
                    if (country.equalsIgnoreCase("ca")) {
                        billingProcess.subscribe(SubActivityStyle7.this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {
                        billingProcess.subscribe(SubActivityStyle7.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                    } else {
                        billingProcess.subscribe(SubActivityStyle7.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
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
        // The price label is filled after show() from the dialog's content view, and attribution
        // is read again from AppConfiguration instead of from the cached field.
        TextView tvDialogPrice = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tvDialogPrice.setText(getString(R.string.sub_79_year));
        boolean attribution = AppConfiguration.getAttribution(this);
        if (attribution) {
            tvDialogPrice.setVisibility(View.GONE);
        } else {
            tvDialogPrice.setVisibility(View.VISIBLE);
        }

    }

    public void initDialogPrivacy() {

        // Builds a dialog that shows the privacy page in a WebView under a loading overlay;
        // initDialogTerms is the same apart from the URL resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);

        WebView webView = (WebView) contentView.findViewById(R.id.wv_web);
        final FrameLayout flLoading = (FrameLayout) contentView.findViewById(R.id.fl_loading);
        ImageView ivWebClose = (ImageView) contentView.findViewById(R.id.iv_close);
        webView.loadUrl(getString(R.string.privacy_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The overlay is hidden by whichever callback comes first, page finished here or
                // progress 100 below; the visibility check makes the second call do nothing.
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

        builder.setView(contentView);
        builder.setCancelable(true);
        // The close listener is attached after show() because the dialog object exists only once
        // show() returns it; setCancelable(true) also lets back close the dialog.
        final AlertDialog dialog = builder.show();
        ivWebClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void initDialogTerms() {

        // Same as initDialogPrivacy, except that it loads terms_url.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);

        WebView webView = (WebView) contentView.findViewById(R.id.wv_web);
        final FrameLayout flLoading = (FrameLayout) contentView.findViewById(R.id.fl_loading);
        ImageView ivWebClose = (ImageView) contentView.findViewById(R.id.iv_close);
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

        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();
        ivWebClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Items cycle through the style arrays, so each repeat of the seven styles looks the same.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivityStyle7.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Wraps the position onto the seven entries: position 9 gives 9 % 7 = 2, the grid
            // image and label, so the strip repeats the styles in order.
            int index = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[index]));
            holder.ivPhoto.setImageResource(styleImages[index]);
        }

        // Large count so the auto-scrolling list appears endless
        @Override
        public int getItemCount() {
            return 100000;
        }
    }

    /**
     * Holds the image and label views of one sub_scroll_item, so onBindViewHolder does not look
     * them up on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel;
        private ImageView ivPhoto;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.single_filter_photo);
            tvLabel = (TextView) itemView.findViewById(R.id.single_filter_label);
        }
    }


}
