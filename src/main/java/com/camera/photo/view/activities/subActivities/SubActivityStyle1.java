/*
 * Presents a subscription offer screen: a horizontal strip of feature tiles that scrolls by
 * itself, a subscribe button that shakes once a second, and links that open the privacy and terms
 * pages in web dialogs. A single Handler drives both animations by re-posting its own messages,
 * and the flag field stops that loop when the activity is stopped. Tapping the button, or the
 * matching area of the dialog shown on back, picks a product ID by country and starts the purchase
 * through the billing processor from the base activity. On a successful purchase it sends a
 * tracking event, may store the subscriber status, and closes.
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

public class SubActivityStyle1 extends BaseActivity implements View.OnClickListener {

    /**
     * 主界面数据滚动数据源
     */
    int[] styleImages = new int[]{
            R.drawable.ic_item_beauty,
            R.drawable.ic_item_art,
            R.drawable.ic_item_grid,
            R.drawable.ic_item_magic,
            R.drawable.ic_item_funny,
            R.drawable.ic_item_quick,
            R.drawable.ic_item_face
    };
    /**
     * Runs parallel to styleImages: both arrays hold seven entries, and the adapter uses one
     * shared index into them, so they must stay the same length and in the same order.
     */
    int[] styleLabels = new int[]{
            R.string.item_text_beauty,
            R.string.item_text_art,
            R.string.item_text_grid,
            R.string.item_text_magic,
            R.string.item_text_funny,
            R.string.item_text_quick,
            R.string.item_text_face,
    };
    private int TYPE = 0;
    /**
     * 滚动界面
     */
    private RecyclerView rySubMain;
    /**
     * 订阅按钮
     */
    private LinearLayout llySubMainButton;
    /**
     * 隐私政策
     */
    private TextView tvSubPrivacy;
    /**
     * 使用条款
     */
    private TextView tvSubTerms;
    /**
     * 价格显示
     */
    private TextView tvPrice;

    /**
     * 界面消失和显示 true 是没有显示
     * false 是界面显示
     */
    private boolean flag;
    /**
     * Message codes for the handler: RYMOVE advances the tile strip and SHAKE replays the button
     * shake animation.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;
    /**
     * Product ID of the last subscription request. onSubSuccess uses it to look up the listing
     * price, so every subscribe call below sets it.
     */
    private String SubNowId = "";
    /**
     * When true, the price label is hidden and the shorter free-trial label is used; it is read
     * from AppConfiguration in initView and again when the dialog is built.
     */
    private boolean attribution;

    /**
     * Each case reposts its own message, so one message keeps a loop running until flag turns true
     * in onStop.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHAKE:
                    // Clears any queued duplicate first; if onRestart posts while an earlier
                    // message is still pending, this keeps only one shake loop alive.
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle1.this, R.anim.shake);
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake);
                        // A 1000 ms delay makes the shake repeat about once a second while the
                        // screen is visible.
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
                case RYMOVE:
                    // Same de-duplication as SHAKE, so a restart never doubles the scroll speed.
                    handler.removeMessages(RYMOVE);
                    // Shifts the list horizontally by its current scrollX plus 5 pixels; at a 100
                    // ms repeat that is about 50 pixels per second when scrollX is 0.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag)
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_sub_style_single);
        rySubMain = (RecyclerView) findViewById(R.id.ry_sub_main);
        llySubMainButton = (LinearLayout) findViewById(R.id.lly_sub_man_button);
        tvSubPrivacy = (TextView) findViewById(R.id.tv_sub_privacy);
        tvSubTerms = findViewById(R.id.tv_sub_terms);
        tvPrice = findViewById(R.id.tv_price);
        TextView tvSubBtn = findViewById(R.id.tv_sub_btn);
        // Attribution picks between two button states: price hidden with the free-trial text, or
        // price shown with the three-day-trial text.
        attribution = AppConfiguration.getAttribution(this);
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

        tvPrice.setText(getString(R.string.sub_9_week));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rySubMain.setLayoutManager(linearLayoutManager);
        rySubMain.setAdapter(new MyAdapter());
        // These two posts start the animation loops; after this, the handler keeps them going on
        // its own.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        // All four views share this activity's onClick, which dispatches on the view ID.
        rySubMain.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        // Clearing flag before posting matters: the handler checks flag, and stops at once if it
        // is still true.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // The running loops see this on their next message and stop reposting, so no animation
        // runs while the screen is hidden.
        flag = true;
        super.onStop();
    }

    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        BillingProcessor billingProcess = getBillingProcess();
        if (null != billingProcess) {
            boolean initialized = billingProcess.isInitialized();
            if (initialized) {
                // Asks the billing processor to refresh owned purchases, but only after it reports
                // that it is initialized.
                billingProcess.loadOwnedPurchasesFromGoogle();
            }
        }

    }


    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    @Override
    public void onSubSuccess(@NonNull String productId, @NonNull TransactionDetails details) {
        super.onSubSuccess(productId, details);

        // Subscriber status is stored only for the country codes "ca" and "us", compared without
        // case; for other codes, only the tracking event is sent.
        String country = AppConfiguration.getCountry(this);
        BillingProcessor billingProcess = getBillingProcess();
        // Looks up the price of the product in SubNowId, so it relies on the subscribe call that
        // set that field.
        SkuDetails listingDetails = billingProcess.getSubscriptionListingDetails(SubNowId);
        Tracker.sendEvent(new Tracker.Event(19).setPrice(listingDetails.priceValue.doubleValue()).setName(
                "Subscription_Style_1").setGooglePlayReceipt(details.toString(), details.purchaseInfo.signature));
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }
        // The activity closes after any successful purchase, whatever the country.
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_sub_terms:
                initDialogTerms();
                break;
            case R.id.tv_sub_privacy:
                initDialogPrivacy();
                break;
            case R.id.lly_sub_man_button:

                // A purchase starts only when a billing processor exists and is initialized;
                // otherwise the tap does nothing.
                BillingProcessor billingProcess = getBillingProcess();
                if (null != billingProcess) {
                    boolean initialized = billingProcess.isInitialized();
                    if (initialized) {
                        String country = AppConfiguration.getCountry(SubActivityStyle1.this);
                        if (country.equalsIgnoreCase("ca")) {
                            billingProcess.subscribe(SubActivityStyle1.this, "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go";
                        } else if (country.equalsIgnoreCase("us")) {
                            billingProcess.subscribe(SubActivityStyle1.this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
                        } else {
                            // Any country other than "ca" uses the same product ID as "us".
                            billingProcess.subscribe(SubActivityStyle1.this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                            SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the retention dialog and returns false without calling super, so the key
        // itself does not run the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Returns early while the dialog is showing, so repeated back presses never stack a second
        // dialog.
        if (anyLayer != null && anyLayer.isShow()) {
            return;
        }
        // Builds a new dialog on each call and stores it in anyLayer, so the showing check above
        // has something to test the next time.
        anyLayer = AnyLayer.dialog(this)
                .contentView(R.layout.layout_dialog_sub);
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        anyLayer.onClick(new Layer.OnClickListener() {
                             @Override
                             public void onClick(Layer layer, View v) {
                                 // The close icon leaves the offer: it finishes the activity as
                                 // well as dismissing the dialog.
                                 finish();
                                 anyLayer.dismiss();
                             }
                         }, R.id.ic_sub_dialog_close
        );
        anyLayer.onClick(new Layer.OnClickListener() {
                             @Override
                             public void onClick(Layer layer, View v) {
                                 // Repeats the main button's country-to-product choice and sets
                                 // SubNowId the same way, so onSubSuccess works whichever button
                                 // started the purchase.
                                 BillingProcessor billingProcess = getBillingProcess();
                                 if (null != billingProcess) {
                                     boolean initialized = billingProcess.isInitialized();
                                     if (initialized) {
                                         String country = AppConfiguration.getCountry(SubActivityStyle1.this);
                                         if (country.equalsIgnoreCase("ca")) {
                                             billingProcess.subscribe(SubActivityStyle1.this, "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go");
                                             SubNowId = "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go";
                                         } else if (country.equalsIgnoreCase("us")) {
                                             billingProcess.subscribe(SubActivityStyle1.this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                                             SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
                                         } else {
                                             billingProcess.subscribe(SubActivityStyle1.this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                                             SubNowId = "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
                                         }
                                     }
                                 }
                                 anyLayer.dismiss();
                             }
                         }, R.id.lly_sub_dialog
        );
        // Back while the dialog is open dismisses it and also finishes the activity.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                anyLayer.dismiss();
                finish();
            }
        });
        anyLayer.show();
        // The price view is looked up through the layer's content view, which is read only after
        // show().
        View contentView = anyLayer.getContentView();
        TextView tvDialogPrice = contentView.findViewById(R.id.tv_dialog_price);
        tvDialogPrice.setText(getString(R.string.sub_9_week));
        // The dialog price follows the same attribution rule as the main price label.
        boolean attribution = AppConfiguration.getAttribution(SubActivityStyle1.this);
        if (attribution) {
            tvDialogPrice.setVisibility(View.GONE);
        } else {
            tvDialogPrice.setVisibility(View.VISIBLE);
        }
    }


    // 列表项
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.single_filter_photo);
            tvLabel = itemView.findViewById(R.id.single_filter_label);
        }
    }

    //适配器
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SubActivityStyle1.this).inflate(R.layout.sub_scroll_item, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
            // The modulo maps the long item range onto the seven entries; for example, position 15
            // gives 15 % 7 = 1, which is the second image and label.
            int index = position % styleLabels.length;
            myViewHolder.tvLabel.setText(getString(styleLabels[index]));
            myViewHolder.ivPhoto.setImageResource(styleImages[index]);
        }

        @Override
        public int getItemCount() {
            // A large fixed count makes the strip look endless as the handler scrolls it; each
            // position repeats one of the seven tiles.
            return 100000;
        }

    }

    /**
     * Shows the privacy page in a WebView inside a cancelable dialog, with a loading overlay until
     * the page is ready.
     */
    public void initDialogPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.layout_dialog_about_web, null);
        WebView webView = contentView.findViewById(R.id.wv_web);
        FrameLayout flLoading = contentView.findViewById(R.id.fl_loading);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        webView.loadUrl(getString(R.string.privacy_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Whichever fires first, page finished or progress at 100, hides the overlay; the
                // visibility check lets the second callback do nothing.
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
        // show() returns the dialog that the close icon dismisses, so the listener is attached
        // after it.
        AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does the same as initDialogPrivacy but loads the terms URL, so a change to one usually needs
     * the same change in the other.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.layout_dialog_about_web, null);
        WebView webView = contentView.findViewById(R.id.wv_web);
        FrameLayout flLoading = contentView.findViewById(R.id.fl_loading);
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
        AlertDialog dialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Holds the last back dialog, so showDialog can skip building a new one while it is showing.
     */
    private DialogLayer anyLayer;
}
