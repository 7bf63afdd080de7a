/*
 * Runs a paywall screen that sells one yearly subscription with a free trial, picking the product
 * id from the stored country code. A handler drives two self-repeating loops, one nudging a
 * horizontal style list and one shaking the subscribe button, until the flag set in onStop halts
 * them; onRestart clears the flag and starts both again. A subscribe tap, from the screen or the
 * back-key dialog, records the product id in SubNowId, and the purchase callback later reads it
 * back to fetch the price for the tracking event. Privacy and terms links open web pages in
 * dialogs.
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

public class SubActivityStyle4 extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for the handler: RYMOVE schedules the list scroll step and SHAKE schedules the
     * button animation.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;
    private DialogLayer anyLayer;
    /**
     * Read from AppConfiguration in initView; when true the price line is hidden and the button
     * shows the shorter free-trial text.
     */
    private boolean attribution;
    /**
     * Set in onStop and cleared in onRestart; while true each loop stops posting its next message,
     * so both animations end.
     */
    private boolean flag;
    private LinearLayout llySubMainButton;
    private RecyclerView rySubMain;
    private TextView tvPrice;
    private TextView tvSubPrivacy;
    private TextView tvSubTerms;
    //图片
    int styleImages[] = {
            R.drawable.ic_item_beauty,
            R.drawable.ic_item_art,
            R.drawable.ic_item_grid,
            R.drawable.ic_item_magic,
            R.drawable.ic_item_funny,
            R.drawable.ic_item_quick,
            R.drawable.ic_item_face,
    };

    //标签
    int styleLabels[] = {
            R.string.item_text_beauty,
            R.string.item_text_art,
            R.string.item_text_grid,
            R.string.item_text_magic,
            R.string.item_text_funny,
            R.string.item_text_quick,
            R.string.item_text_face,
    };

    private int TYPE = 5;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SHAKE:
                    // Dropping any other queued SHAKE first leaves at most one pending, so
                    // onRestart posting again cannot double the speed of the loop.
                    handler.removeMessages(SHAKE);
                    if (!flag){
                        Animation shake = AnimationUtils.loadAnimation(SubActivityStyle4.this, R.anim.shake);
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake);
                        // Posts itself again, so while the flag stays false the shake repeats once
                        // per second.
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
                case RYMOVE:
                    handler.removeMessages(RYMOVE);
                    // Moves the list horizontally by the current scrollX plus 5 pixels; with the
                    // 100 ms repost below this gives a steady slow drift.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag){
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
            }
        }
    };
    /**
     * Product id of the last subscribe call, read back in onSubSuccess; it stays empty until a
     * subscribe button is tapped.
     */
    private String SubNowId = "";

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_sub_style_single);

        rySubMain = findViewById(R.id.ry_sub_main);
        llySubMainButton = findViewById(R.id.lly_sub_man_button);
        tvSubPrivacy = findViewById(R.id.tv_sub_privacy);
        tvSubTerms = findViewById(R.id.tv_sub_terms);
        tvPrice = findViewById(R.id.tv_price);
        TextView tvSubBtn = findViewById(R.id.tv_sub_btn);

        // Chooses the button text and price visibility once, when the view is built; the dialog
        // reads the same setting again when it opens.
        attribution = AppConfiguration.getAttribution(this);

        if (attribution){
            tvPrice.setVisibility(View.GONE);
            tvSubBtn.setText(getString(R.string.free_trial));
        }else {
            tvPrice.setVisibility(View.VISIBLE);
            tvSubBtn.setText(getString(R.string.start_3_days_free_trial));
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The price text is set even when initView hid it, so it is correct if the view is shown
        // again.
        tvPrice.setText(getString(R.string.sub_79_year));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(layoutManager);
        rySubMain.setAdapter(new MyAdapter());
        // Starts both handler loops: the first scroll step after 100 ms and the first shake after
        // one second.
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
        // Restarts the loops that onStop halted; the removeMessages call in each case keeps any
        // leftover message from adding a second chain.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        flag = true;
        super.onStop();
    }

    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        BillingProcessor process = getBillingProcess();
        if (process != null && process.isInitialized()) {
            // Asks the billing library to refresh owned purchases as soon as it is ready; the null
            // and isInitialized checks skip this when billing is not usable.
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


        // Looks up listing details with the id stored at the subscribe tap, so this relies on a
        // tap on this screen having set SubNowId before the purchase completes.
        SkuDetails subscriptionListingDetails = getBillingProcess().getSubscriptionListingDetails(SubNowId);
        double price = subscriptionListingDetails.priceValue.doubleValue();

        // Sends a purchase event with the listing price and the Play receipt data and signature
        // from the transaction details.
        Tracker.sendEvent(new Tracker.Event(19)
                .setPrice(price)
                .setName("Subscription_Style_4")
                .setGooglePlayReceipt(details.purchaseInfo.toString(), details.purchaseInfo.signature));

        String country = AppConfiguration.getCountry(this);
        // Only the ca and us country codes mark the user as subscribed, both in memory and in
        // stored settings; any other code still closes the screen but keeps no status.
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
    public void onClick(View v) {
        switch (v.getId()) {
            // Main subscribe button: nothing happens unless billing exists and is initialized; ca
            // gets its own product, and us and every other country share the us product.
            case R.id.lly_sub_man_button:
                BillingProcessor process = getBillingProcess();
                if (process != null && process.isInitialized()) {
                    String country = AppConfiguration.getCountry(this);
                    if (country.equalsIgnoreCase("ca")) {///加拿大
                        process.subscribe(this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");//订阅
                        // Stored after subscribe is started so onSubSuccess can find the matching
                        // listing.
                        SubNowId = "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {///美国
                        process.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");//订阅
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                    } else {///其他
                        process.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");//订阅
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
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
        // Back does not leave the screen directly; it opens the retention dialog and returns
        // false, so the default back handling in super is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Returns early if the dialog is already showing, so repeated back presses do not stack
        // dialogs.
        if (null != anyLayer && anyLayer.isShow()) {
            return;
        }

        anyLayer = AnyLayer.dialog(this)
                .contentView(R.layout.layout_dialog_sub);
        //是否点击返回键取消
        anyLayer.cancelableOnClickKeyBack(true);
        //是否点击非弹窗区域取消
        anyLayer.cancelableOnTouchOutside(true);
        //背景颜色
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);

        // Registered dismiss listener finishes the activity, so closing the dialog this way also
        // leaves the paywall.
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
            }
        });
        // Close icon ends the activity and then dismisses the dialog.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
                anyLayer.dismiss();

            }
        }, R.id.ic_sub_dialog_close);

        // Dialog subscribe button repeats the main button's country choice and SubNowId update,
        // then closes the dialog but keeps the activity open for the purchase flow.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                BillingProcessor process = getBillingProcess();
                if (process != null && process.isInitialized()) {
                    String country = AppConfiguration.getCountry(SubActivityStyle4.this);
                    if (country.equalsIgnoreCase("ca")) {///加拿大
                        process.subscribe(SubActivityStyle4.this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");//订阅
                        SubNowId = "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
                    } else if (country.equalsIgnoreCase("us")) {///美国
                        process.subscribe(SubActivityStyle4.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");//订阅
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                    } else {///其他
                        process.subscribe(SubActivityStyle4.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");//订阅
                        SubNowId = "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
                    }
                }
                anyLayer.dismiss();
            }
        }, R.id.lly_sub_dialog);

        // Back inside the dialog closes both the dialog and the activity.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                anyLayer.dismiss();
                finish();
            }
        });

        anyLayer.show();

        // Looked up after show(), from the dialog's content view, then set to the same yearly
        // price text as the main screen.
        TextView tvDialogPrice = anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tvDialogPrice.setText(getString(R.string.sub_79_year));

        // Reads the attribution setting again instead of using the field, and hides the dialog
        // price when it is true.
        if (AppConfiguration.getAttribution(this)){
            tvDialogPrice.setVisibility(View.GONE);
        }else {
            tvDialogPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Feeds the auto-scrolling list a very long run of rows that repeat the seven style entries.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivityStyle4.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            //标签循环显示
            int i = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[i]));
            holder.ivPhoto.setImageResource(styleImages[i]);
        }

        @Override
        public int getItemCount() {
            // A large fixed count lets the slow scroll run a long time without reaching the end;
            // the two arrays must keep the same length for the modulo index.
            return 100000;
        }
    }

    /**
     * Holds the image and label views of one list row so binding does not look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvLabel;

        public MyViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.single_filter_photo);
            tvLabel = (TextView) view.findViewById(R.id.single_filter_label);
        }
    }

    /**
     * Shows the privacy page in a WebView dialog with a loading overlay; the close icon dismisses
     * it, and since it is cancelable back or an outside tap do too.
     */
    public void initDialogPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWeb = contentView.findViewById(R.id.wv_web);
        FrameLayout flLoading = contentView.findViewById(R.id.fl_loading);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        wvWeb.loadUrl(getString(R.string.privacy_url));
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Whichever comes first, page finished or progress 100, hides the overlay; the
                // visibility check makes the second one do nothing.
                if (flLoading.getVisibility() == View.VISIBLE)
                    flLoading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress && flLoading.getVisibility() == View.VISIBLE)
                    flLoading.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
        builder.setView(contentView);
        builder.setCancelable(true);
        // show() builds and displays the dialog and returns it, so the close listener below can
        // dismiss that same instance.
        AlertDialog dialog = builder.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Same dialog as the privacy one, loading the terms URL string instead.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWeb = contentView.findViewById(R.id.wv_web);
        FrameLayout flLoading = contentView.findViewById(R.id.fl_loading);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        wvWeb.loadUrl(getString(R.string.terms_url));
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the overlay when the terms page finishes; the progress callback below can
                // hide it first at 100 percent.
                if (flLoading.getVisibility() == View.VISIBLE)
                    flLoading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress && flLoading.getVisibility() == View.VISIBLE)
                    flLoading.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
        builder.setView(contentView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.show();

        // Close icon dismisses only this dialog and leaves the paywall open.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
