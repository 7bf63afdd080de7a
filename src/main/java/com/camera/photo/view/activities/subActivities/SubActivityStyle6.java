/*
 * Runs a subscription screen: a horizontal strip of feature tiles that scrolls by itself, two plan
 * choices, a subscribe button that shakes, web dialogs for terms and privacy, and a retention
 * dialog when back is pressed. initView binds the views and reads the attribution flag, then
 * initData fills the texts, attaches the adapter and starts two self-reposting handler loops. The
 * flag field stops those loops in onStop, and onRestart starts them again. A plan tap sets TYPE,
 * and the subscribe button or the dialog row picks a product id from TYPE and the stored country.
 * That id is kept in SubNowId so onSubSuccess can look up its price for the tracker event, mark
 * the user subscribed for "ca" or "us", and close the screen.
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

public class SubActivityStyle6 extends BaseActivity implements View.OnClickListener {
    /**
     * Parallel to styleLabels: entry i here is shown with label i, so both arrays must keep the
     * same order, and this one must be at least as long as styleLabels because the adapter wraps
     * positions by styleLabels.length.
     */
    int[] styleImages = new int[]{R.drawable.ic_item_beauty, R.drawable.ic_item_art,
            R.drawable.ic_item_grid, R.drawable.ic_item_magic,
            R.drawable.ic_item_funny, R.drawable.ic_item_quick,
            R.drawable.ic_item_face};

    int[] styleLabels = new int[]{R.string.item_text_beauty, R.string.item_text_art,
            R.string.item_text_grid, R.string.item_text_magic,
            R.string.item_text_funny, R.string.item_text_quick,
            R.string.item_text_face};
    private RecyclerView rySubMain;
    private LinearLayout llyRadioTop;
    private LinearLayout llyRadioBottom;
    private TextView tvRadioTop;
    private TextView tvRadioBottom;
    private TextView tvRadioBottomPrice;
    private ImageView ivRadioTop;
    private ImageView ivRadioBottom;
    private LinearLayout llySubMainButton;
    private TextView tvSubPrivacy;
    private TextView tvSubTerms;
    private TextView tvSMoney;
    private RelativeLayout rlSave;


    /**
     * True while the activity is stopped. Both handler loops check it before reposting, so setting
     * it ends each loop after its pending message runs.
     */
    private boolean flag;
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, and
     * both loops run there. Each case first removes pending messages of its own type, so a second
     * start (initData and then onRestart) merges into one chain instead of running two.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    handler.removeMessages(RYMOVE);
                    // scrollBy takes a relative offset, so each tick moves by getScrollX() + 5
                    // pixels. With getScrollX() at 0 that is 5 px every 100 ms, about 50 px per
                    // second.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        // The shake animation is reloaded and replayed on the subscribe button
                        // once per second for as long as the flag stays false.
                        Animation animation = AnimationUtils.loadAnimation(SubActivityStyle6.this, R.anim.shake);
                        findViewById(R.id.lly_sub_man_button).startAnimation(animation);
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * When true, the price line under the bottom plan and in the back dialog is hidden and the
     * plain week/year labels are used. When false, the priced labels are shown.
     */
    private boolean attribution;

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
        // Read once here and reused by initData and onClick. showDialog reads the configuration
        // again instead.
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
        tvSMoney.setText("87%");

        // The attribution branch leaves the price line with its layout text. The other branch
        // fills it with the yearly price string.
        if (attribution) {
            tvRadioTop.setText(getString(R.string.sub_week));
            tvRadioBottom.setText(getString(R.string.sub_year));
        } else {
            tvRadioTop.setText(getString(R.string.sub_week_9));
            tvRadioBottomPrice.setText(getString(R.string.sub_59_year));
            tvRadioBottom.setText(getString(R.string.sub_3_day));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(linearLayoutManager);
        // The adapter reports 100000 items, so the auto-scroll above has a long run before it
        // reaches the end.
        rySubMain.setAdapter(new MyAdapter());
        // Starts both loops: the first scroll step after 100 ms and the first shake after 1 s.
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
        // Must be cleared before reposting. Otherwise each loop would run its first message and
        // then stop: the scroll case would move once, and the shake case would do nothing at all.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Messages already queued still arrive, but with the flag set the scroll case moves once
        // without reposting and the shake case neither animates nor reposts.
        flag = true;
        super.onStop();
    }


    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        BillingProcessor process = getBillingProcess();
        if (process != null && process.isInitialized()) {
            process.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    /**
     * The product id of the last subscribe call started from this screen. It stays empty until the
     * button or the dialog row launches a purchase while billing is initialized.
     */
    private String SubNowId = "";

    @Override
    public void onSubSuccess(@NonNull String subProId, @Nullable TransactionDetails details) {
        super.onSubSuccess(subProId, details);
        // The price comes from SubNowId, not from subProId, so it depends on this screen having
        // started the purchase.
        SkuDetails skuDetails = getBillingProcess().getSubscriptionListingDetails(SubNowId);
        Tracker.sendEvent(new Tracker.Event(19)
                .setPrice(skuDetails.priceValue)
                .setName("Subscription_Style_6")
                .setGooglePlayReceipt(details.purchaseInfo.toString(), details.purchaseInfo.signature));
        // The subscribed state is only stored when the country compares equal to "ca" or "us",
        // ignoring case. Other values skip the flag, but the screen still finishes. The country
        // must be non-null here, because equalsIgnoreCase is called on it.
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

    /**
     * Selected plan: 4 is the bottom option and 1 the top. It starts at 4, so pressing subscribe
     * without tapping a plan uses the bottom-plan product ids. Only 4 is tested, and any other
     * value takes the top-plan branch.
     */
    private int TYPE = 4;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Top plan: swaps the pressed and normal styles between the two rows. The price line
            // is given save text, size 11 and red colour, but it is hidden whatever the
            // attribution flag, as is the save badge.
            case R.id.lly_radio_top:
                TYPE = 1;
                llyRadioTop.setBackgroundResource(R.drawable.bg_sub_button_pressed);
                ivRadioTop.setImageResource(R.drawable.ic_sub_radio_pressed);
                tvRadioTop.setTextColor(getResources().getColor(R.color.sub_button_text_color_pressed));
                llyRadioBottom.setBackgroundResource(R.drawable.bg_sub_button);
                ivRadioBottom.setImageResource(R.drawable.ic_sub_radio);
                tvRadioBottom.setTextColor(getResources().getColor(R.color.sub_button_text_color));
                tvRadioBottomPrice.setText(getString(R.string.money_save) + " 87%");
                tvRadioBottomPrice.setTextSize(11);
                tvRadioBottomPrice.setTextColor(getResources().getColor(R.color.red));
                tvRadioBottomPrice.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
                break;
            // Bottom plan: restores the yearly price text at size 8 and the normal colour. Its
            // visibility follows attribution, matching initView, so switching back and forth gives
            // the same state as at start.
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
            case R.id.lly_sub_man_button:
                // Product choice by country: "ca" gets the ca id, and every other value, including
                // "us", gets the us id. If billing is missing or not initialized, the click does
                // nothing and SubNowId keeps its old value.
                if (TYPE == 4) {
                    BillingProcessor process = getBillingProcess();
                    if (process != null && process.isInitialized()) {
                        String country = AppConfiguration.getCountry(this);
                        if (country.equalsIgnoreCase("ca")) {
                            process.subscribe(this, "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
                        } else if (country.equalsIgnoreCase("us")) {
                            process.subscribe(this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                        } else {
                            process.subscribe(this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                            SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                        }
                    }
                } else {
                    BillingProcessor process = getBillingProcess();
                    if (process != null && process.isInitialized()) {
                        String country = AppConfiguration.getCountry(this);
                        if (country.equalsIgnoreCase("ca")) {
                            process.subscribe(this, "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go";
                        } else if (country.equalsIgnoreCase("us")) {
                            process.subscribe(this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
                        } else {
                            process.subscribe(this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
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
        // For the back key, super is not called. The retention dialog opens instead, and the
        // dialog's own handlers decide whether the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The last dialog built. It is kept only so repeated back presses can see that it is still
     * showing.
     */
    private DialogLayer anyLayer;

    private void showDialog() {
        // Without this guard, each back press while the dialog is up would stack another dialog
        // over it.
        if (anyLayer != null && anyLayer.isShow()) {
            return;
        }
        anyLayer = AnyLayer.dialog(this)
                .contentView(R.layout.layout_dialog_sub);
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        // The click-to-dismiss listener finishes the activity as well, so dismissing the dialog
        // this way leaves the screen.
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View view) {
                finish();
            }
        });

        // The close icon both finishes the activity and dismisses the dialog.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
                anyLayer.dismiss();
            }
        }, R.id.ic_sub_dialog_close);

        // The dialog's subscribe row always offers the bottom-plan product ids, with the same
        // country rule as onClick. The dialog is dismissed even when billing is not ready, and
        // then the activity stays open.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                BillingProcessor process = getBillingProcess();
                if (process != null && process.isInitialized()) {
                    String country = AppConfiguration.getCountry(SubActivityStyle6.this);
                    if (country.equalsIgnoreCase("ca")) {
                        process.subscribe(SubActivityStyle6.this, "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {
                        process.subscribe(SubActivityStyle6.this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                    } else {
                        process.subscribe(SubActivityStyle6.this, "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go");
                        SubNowId = "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
                    }
                }
                anyLayer.dismiss();
            }
        }, R.id.lly_sub_dialog);

        // Back while the dialog shows dismisses it and finishes. Two back presses in a row
        // therefore leave the screen.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                anyLayer.dismiss();
                finish();
            }
        });
        anyLayer.show();
        // The price view is looked up inside the dialog's content after show(). Its visibility
        // follows the attribution value read again from the configuration, not the field.
        TextView textView = anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        textView.setText(getString(R.string.sub_59_year));
        if (AppConfiguration.getAttribution(SubActivityStyle6.this)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the tile's image and label views so binding does not search the layout each time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private TextView tvLabel;

        public MyViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.single_filter_photo);
            tvLabel = view.findViewById(R.id.single_filter_label);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(SubActivityStyle6.this)
                    .inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Positions wrap over the seven labels. For example, position 9 gives 9 % 7 = 2, the
            // third label and image; position 7 starts again at index 0.
            int index = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[index]));
            holder.ivPhoto.setImageResource(styleImages[index]);
        }

        @Override
        public int getItemCount() {
            // The fixed count is what keeps the auto-scrolling strip going: at 7 tiles per cycle
            // it repeats the same tiles many times over.
            return 100000;
        }
    }

    /**
     * Opens a dialog with a web view that loads the privacy URL from resources. A loading overlay
     * covers the view until the page finishes or progress reaches 100, and the close icon
     * dismisses the dialog.
     */
    public void initDialogPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View contentView = this.getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);

        WebView webView = contentView.findViewById(R.id.wv_web);
        final FrameLayout flLoading = contentView.findViewById(R.id.fl_loading);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);

        webView.loadUrl(getString(R.string.privacy_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both this callback and onProgressChanged can hide the overlay. The visibility
                // check makes the first one to fire do the work and the second do nothing.
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if ((100 == newProgress) && (flLoading.getVisibility() == View.VISIBLE)) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        builder.setView(contentView);
        builder.setCancelable(true);
        // show() returns the dialog, which is kept in a final local so the close icon's listener
        // can dismiss it. The listener is attached after the dialog is shown.
        final AlertDialog dialog = builder.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same as initDialogPrivacy, except that the web view loads the terms URL.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View contentView = this.getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);

        WebView webView = contentView.findViewById(R.id.wv_web);
        final FrameLayout flLoading = contentView.findViewById(R.id.fl_loading);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);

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
                // Either a progress of exactly 100 or the page-finished callback hides the
                // overlay, whichever arrives first.
                if ((100 == newProgress) && (flLoading.getVisibility() == View.VISIBLE)) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
