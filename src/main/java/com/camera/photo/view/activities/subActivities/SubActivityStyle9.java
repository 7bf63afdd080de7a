/*
 * A subscription purchase screen with two plan choices (top and bottom), an auto-scrolling
 * carousel of feature tiles, and a pulsing purchase button. initView binds views and reads the
 * attribution flag, and initData fills texts and starts two repeating Handler loops that stop when
 * `flag` is set in onStop and restart in onRestart. Clicking a plan sets TYPE, and the purchase
 * button picks a product id from TYPE and the stored country, then starts the billing flow and
 * records that id in SubNowId. onSubSuccess later reads SubNowId for price tracking. Pressing back
 * opens a retention dialog that offers the bottom plan or closes the screen.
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

public class SubActivityStyle9 extends BaseActivity implements View.OnClickListener {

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
    /**
     * Set true in onStop and false in onRestart; both Handler loops check it before rescheduling,
     * so the scroll and shake stop while the activity is stopped.
     */
    private boolean flag;
    private DialogLayer anyLayer;
    private RelativeLayout rlSave;
    private TextView tvSMoney;
    /**
     * Cached once in initView; when true, the bottom plan's price line and the dialog's price line
     * are hidden, and initData uses the plain month/year labels.
     */
    private boolean attribution;

    /**
     * Message codes only; they just need to differ so each loop can remove and resend its own
     * message without touching the other.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;

    /**
     * Parallel to styleLabels: entry i of each forms one carousel tile, so both arrays must keep
     * the same length and order.
     */
    int[] styleImages = {
            R.drawable.ic_item_beauty,
            R.drawable.ic_item_art,
            R.drawable.ic_item_grid,
            R.drawable.ic_item_magic,
            R.drawable.ic_item_funny,
            R.drawable.ic_item_quick,
            R.drawable.ic_item_face
    };

    int[] styleLabels = {
            R.string.item_text_beauty,
            R.string.item_text_art,
            R.string.item_text_grid,
            R.string.item_text_magic,
            R.string.item_text_funny,
            R.string.item_text_quick,
            R.string.item_text_face
    };
    /**
     * Selected plan: 2 means the top row, and any other value (5 by default and after a bottom
     * click) means the bottom row's product ids at purchase time.
     */
    private int TYPE = 5;

    /**
     * Created on the activity's thread with no explicit Looper, so both loops run on that thread's
     * queue and can touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Removing pending copies first keeps a single RYMOVE in the queue even when
                    // onRestart or initData has already queued one.
                    handler.removeMessages(RYMOVE);
                    // Adds 5 pixels to the reported scroll offset every 100 ms; the horizontal
                    // layout manager acts on the x amount, giving a slow continuous drift.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    // Same dedupe as RYMOVE; without it each restart would stack another
                    // one-second shake cycle.
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle9.this, R.anim.shake);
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
        setContentView(R.layout.activity_sub_style_double);
        rySubMain = findViewById(R.id.ry_sub_main);
        tvRadioTop = findViewById(R.id.tv_radio_top);
        tvRadioBottom = findViewById(R.id.tv_radio_bottom);
        tvRadioBottomPrice = findViewById(R.id.tv_radio_bottom_price);
        ivRadioTop = findViewById(R.id.iv_radio_top);
        ivRadioBottom = findViewById(R.id.iv_radio_bottom);
        llyRadioTop = findViewById(R.id.lly_radio_top);
        llyRadioBottom = findViewById(R.id.lly_radio_bottom);
        llySubMainButton = findViewById(R.id.lly_sub_man_button);
        tvSubPrivacy = findViewById(R.id.tv_sub_privacy);
        tvSubTerms = findViewById(R.id.tv_sub_terms);
        tvSMoney = findViewById(R.id.tv_save_money);

        rlSave = findViewById(R.id.rl_save);

        // Read before initData runs, because initData and the bottom-plan click both branch on
        // this cached value.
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
        // The savings label is a fixed string, not computed from prices.
        tvSMoney.setText("67%");
        // The attribution case shows only plan names; the other case shows the priced variants
        // plus the extra bottom price line made visible in initView.
        if (attribution) {
            tvRadioTop.setText(getString(R.string.sub_month));
            tvRadioBottom.setText(getString(R.string.sub_year));
        } else {
            tvRadioTop.setText(getString(R.string.sub_month_19));
            tvRadioBottom.setText(getString(R.string.sub_3_day));
            tvRadioBottomPrice.setText(getString(R.string.sub_79_year));
        }


        // Horizontal, non-reversed list; with the adapter's huge item count this lets RYMOVE
        // scroll for a long time before reaching the end.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(linearLayoutManager);
        rySubMain.setAdapter(new MyAdapter());

        // Starts both loops: first scroll step after 100 ms, first shake after 1 s; each then
        // reschedules itself while `flag` is false.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);

        // rySubMain has no case in onClick, so a click on it goes through the switch with no
        // effect.
        rySubMain.setOnClickListener(this);
        llyRadioTop.setOnClickListener(this);
        llyRadioBottom.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        // `flag` must be cleared before sending, otherwise the first handled message would see
        // true and the loop would not continue.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Only stops rescheduling; a message already queued still runs once and then stops.
        flag = true;
        super.onStop();
    }

    /**
     * Feeds the carousel from the two parallel arrays, wrapping by position so the seven tiles
     * repeat.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivityStyle9.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Wraps the position onto the seven tiles, e.g. position 10 gives 10 % 7 = 3, the
            // magic image and label.
            int index = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[index]));
            holder.ivPhoto.setImageResource(styleImages[index]);
        }

        @Override
        public int getItemCount() {
            // A large fixed count keeps the wrapped tiles going far longer than the scroll loop
            // needs in one visit.
            return 100000;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.single_filter_photo);
            tvLabel = itemView.findViewById(R.id.single_filter_label);
        }
    }

    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        // Owned purchases are requested only when a processor exists and reports itself
        // initialized.
        BillingProcessor process = getBillingProcess();
        if (null != process && process.isInitialized()) {
            process.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);
        // SubNowId holds the product id chosen when the purchase began, so the listing looked up
        // here matches what was bought.
        SkuDetails skuDetails = getBillingProcess().getSubscriptionListingDetails(SubNowId);
        // Reports the purchase to the tracker as event 19 with the listing price and the receipt
        // data and signature from the transaction details.
        Tracker.sendEvent(new Tracker.Event(19)
                .setPrice(skuDetails.priceValue.doubleValue())
                .setName("Subscription_Style_6")
                .setGooglePlayReceipt(details.purchaseInfo.toString(), details.purchaseInfo.signature));
        // Subscriber status is stored locally only when the country is "ca" or "us", compared
        // case-insensitively; other countries skip it.
        String country = AppConfiguration.getCountry(this);
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }
        // The screen closes after any successful subscription, whether or not the status was
        // stored above.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each plan row restyles both rows so exactly one looks pressed; the purchase button reads
        // TYPE, and the privacy and terms links open web dialogs.
        switch (v.getId()) {
            case R.id.lly_radio_top:
                // Top plan: marks it pressed and the bottom row unpressed, and hides both the
                // savings badge and the bottom price line.
                TYPE = 2;
                llyRadioTop.setBackgroundResource(R.drawable.bg_sub_button_pressed);
                ivRadioTop.setImageResource(R.drawable.ic_sub_radio_pressed);
                tvRadioTop.setTextColor(getResources().getColor(R.color.sub_button_text_color_pressed));
                llyRadioBottom.setBackgroundResource(R.drawable.bg_sub_button);
                ivRadioBottom.setImageResource(R.drawable.ic_sub_radio);
                tvRadioBottom.setTextColor(getResources().getColor(R.color.sub_button_text_color));
                tvRadioBottomPrice.setText(getString(R.string.money_save) + " 67%");
                tvRadioBottomPrice.setTextSize(11);
                tvRadioBottomPrice.setTextColor(getResources().getColor(R.color.red));
                rlSave.setVisibility(View.GONE);
                tvRadioBottomPrice.setVisibility(View.GONE);
                break;
            case R.id.lly_radio_bottom:
                // Bottom plan: reverses the styling and restores the bottom price text and size
                // set for this state.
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
                rlSave.setVisibility(View.GONE);
                // Same visibility rule as initView, so the price line reappears only when
                // attribution is false.
                if (attribution) {
                    tvRadioBottomPrice.setVisibility(View.GONE);
                } else {
                    tvRadioBottomPrice.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.lly_sub_man_button:
                // TYPE 2 buys the top-plan ids, any other TYPE the bottom-plan ids; nothing starts
                // when the processor is missing or not initialized.
                if (TYPE == 2) {
                    BillingProcessor process = getBillingProcess();
                    if (null != process && process.isInitialized()) {
                        String country = AppConfiguration.getCountry(this);
                        // Country "ca" (case-insensitive) gets the ca id; "us" and every other
                        // country get the us id.
                        if (country.equalsIgnoreCase("ca"))
                        {
                            process.subscribe(this, "hphotoeditor.ca.19.99.month.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.ca.19.99.month.3dayfree.0entry.7.go";}
                        else if (country.equalsIgnoreCase("us")) {
                            process.subscribe(this, "hphotoeditor.us.19.99.month.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.19.99.month.3dayfree.0entry.7.go";
                        } else {
                            process.subscribe(this, "hphotoeditor.us.19.99.month.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.19.99.month.3dayfree.0entry.7.go";
                        }
                    }
                } else {
                    BillingProcessor process = getBillingProcess();
                    if (null != process && process.isInitialized()) {
                        String country = AppConfiguration.getCountry(this);
                        if (country.equalsIgnoreCase("ca"))
                        {
                            process.subscribe(this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";}
                        else if (country.equalsIgnoreCase("us")) {
                            process.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                        } else {
                            process.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                        }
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
     * Holds the id passed to the last subscribe call; empty until a purchase starts.
     */
    private String SubNowId = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not reach the superclass handler here; it opens the retention dialog, which
        // decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Prevents a second dialog from stacking when back is pressed while one is already
        // showing.
        if (null != this.anyLayer && this.anyLayer.isShow()) {
            return;
        }
        this.anyLayer = AnyLayer.dialog(this)
                .contentView(R.layout.layout_dialog_sub);
        // Back and outside taps may cancel the layer; the listeners below decide what then happens
        // to the activity.
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        // A click that dismisses the layer also finishes the activity.
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
            }
        });

        // The close icon finishes the activity and dismisses the layer.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
                anyLayer.dismiss();
            }
        }, R.id.ic_sub_dialog_close);

        // The dialog's offer buys the bottom-plan id with the same country routing as the main
        // button, then dismisses and leaves the screen open.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View view) {
                BillingProcessor process = getBillingProcess();
                if (null != process && process.isInitialized()) {
                    String country = AppConfiguration.getCountry(SubActivityStyle9.this);
                    if (country.equalsIgnoreCase("ca"))
                    {   process.subscribe(SubActivityStyle9.this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
                    }
                    else if (country.equalsIgnoreCase("us")) {
                        process.subscribe(SubActivityStyle9.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                    } else {
                        process.subscribe(SubActivityStyle9.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                    }
                    }
                anyLayer.dismiss();
            }
        }, R.id.lly_sub_dialog);

        // Back while the dialog shows dismisses it and closes the screen.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                anyLayer.dismiss();
                finish();
            }
        });
        anyLayer.show();
        // The price line is looked up after show() and follows the same attribution rule as the
        // main screen.
        TextView tv = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tv.setText(getString(R.string.sub_79_year));
        if (AppConfiguration.getAttribution(this)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }


    public void initDialogPrivacy() {
        // Shows the privacy page in a WebView inside a cancelable dialog; a loading overlay covers
        // it until the page is ready.
        AlertDialog.Builder builder = new AlertDialog.Builder(SubActivityStyle9.this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        final WebView wveAbout = view.findViewById(R.id.wv_web);
        final FrameLayout flLoading = view.findViewById(R.id.fl_loading);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        // The URL comes from a string resource, so it can be changed without touching this code.
        wveAbout.loadUrl(getString(R.string.privacy_url));
        // Page finish hides the overlay; the visibility check makes a later call from the progress
        // callback a no-op.
        wveAbout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完毕后隐藏进度条，显示webView
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        // Reaching 100% progress also hides the overlay, whichever of the two callbacks fires
        // first.
        wveAbout.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress && flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        builder.setView(view);
        // Back or an outside tap closes the dialog; the close icon below does the same.
        builder.setCancelable(true);
        // The listener is attached after show() because it needs the shown dialog to dismiss it.
        final AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as initDialogPrivacy but loads the terms URL; changes to one usually belong in
     * both.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubActivityStyle9.this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        final WebView wveAbout = view.findViewById(R.id.wv_web);
        final FrameLayout flLoading = view.findViewById(R.id.fl_loading);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        wveAbout.loadUrl(getString(R.string.terms_url));
        wveAbout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完毕后隐藏进度条，显示webView
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        wveAbout.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress && flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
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
