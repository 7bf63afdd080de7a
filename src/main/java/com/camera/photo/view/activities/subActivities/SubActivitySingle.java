/*
 * Runs a subscription screen with a horizontally auto-scrolling strip of feature tiles, a
 * subscribe button that shakes every second, and links that open the terms and privacy pages in
 * web-view dialogs. initView inflates the layout and picks the button text and price visibility
 * from the stored attribution flag. initData then attaches the adapter and click listeners and
 * starts two self-repeating Handler loops, which stop once onStop sets flag and start again in
 * onRestart. The subscribe button and the back-key dialog both choose a product id from the stored
 * country code and pass it to the billing processor, and onSubSuccess records the result and
 * closes the screen.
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
import com.camera.billing.TransactionDetails;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.view.MyApp;
import com.camera.photo.view.activities.BaseActivity;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

public class SubActivitySingle extends BaseActivity implements View.OnClickListener {

    private RecyclerView rySubMain;
    private LinearLayout llySubMainButton;
    private TextView tvSubPrivacy;
    private TextView tvSubTerms;
    /**
     * Parallel to styleLabels: the adapter reads the same index from both arrays, so the two must
     * keep the same length and order.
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
    private TextView tvPrice;
    /**
     * Read once in initView; showDialog reads the setting again instead of using this field.
     */
    private boolean attribution;
    /**
     * Set true in onStop and false in onRestart; both Handler loops check it before posting their
     * next message, so it is what stops the animation while the screen is hidden.
     */
    private boolean flag;
    private int TYPE = 0;
    private DialogLayer anyLayer;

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
        // When attribution is true, the price line is hidden and the button uses the shorter trial
        // text; otherwise the price is shown next to the three-day trial text.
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
        //设置价格
        tvPrice.setText(getString(R.string.sub_9_week));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rySubMain.setLayoutManager(layoutManager);
        rySubMain.setAdapter(new MyAdapter());

        // Starts the scroll loop after 100 ms and the shake loop after 1 s; each message handler
        // then posts itself again for as long as flag stays false.
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        // The RecyclerView is registered here, but onClick has no case for its id, so taps on it
        // go to the default branch and do nothing.
        rySubMain.setOnClickListener(this);
        llySubMainButton.setOnClickListener(this);
        tvSubTerms.setOnClickListener(this);
        tvSubPrivacy.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        // Clears the stop flag before posting, so the loops stopped by onStop keep rescheduling
        // themselves once the screen returns.
        flag = false;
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
        BillingProcessor billingProcess = getBillingProcess();
        // Owned purchases are requested only when the processor exists and reports itself
        // initialized; otherwise the callback does nothing beyond the base class.
        if (billingProcess != null && billingProcess.isInitialized()) {
            //拉取已购买的订阅
            billingProcess.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);
        // Only the "ca" and "us" country codes set the in-memory and stored subscription status;
        // for any other code the screen still closes without recording it.
        String country = AppConfiguration.getCountry(this);
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }
        SubActivitySingle.this.finish();
    }

    /**
     * Message codes for the two Handler loops; removeMessages uses them to drop any pending copy
     * of the same loop.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RYMOVE:
                    // Removing pending RYMOVE first keeps a single loop running even if initData
                    // and onRestart both posted one.
                    handler.removeMessages(RYMOVE);
                    // Scrolls horizontally by the current scroll offset plus 5 px. When that
                    // offset is 0, the strip moves 5 px every 100 ms, about 50 px per second.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag) {
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    }
                    break;
                case SHAKE:
                    // Removing any queued SHAKE first means at most one shake is scheduled per
                    // second, whichever call posted it.
                    handler.removeMessages(SHAKE);
                    if (!flag) {
                        // The shake runs only while the screen is visible, and its next run is
                        // queued only on that same path, so once flag is true the loop stays idle
                        // until onRestart posts again.
                        Animation shake = AnimationUtils.loadAnimation(SubActivitySingle.this, R.anim.shake);//加载动画资源文件
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake); //给组件播放动画效果
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lly_sub_man_button:
                // Subscribing runs only when the billing processor exists and is initialized;
                // otherwise the tap does nothing and gives no feedback.
                BillingProcessor billingProcess = getBillingProcess();
                //点击订阅按钮
                if (billingProcess != null && billingProcess.isInitialized()) {
                    String country = AppConfiguration.getCountry(this);
                    // The country code comes from AppConfiguration; any code other than "ca" gets
                    // the same product id as "us".
                    if (country.equalsIgnoreCase("ca")) {
                        //加拿大用户
                        billingProcess.subscribe(this, "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go");
                    } else if (country.equalsIgnoreCase("us")) {
                        //美国用户
                        billingProcess.subscribe(this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                    } else {
                        //其他用户
                        billingProcess.subscribe(this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                    }
                }
                break;
            case R.id.tv_sub_terms:
                initDialogTerms();
                break;
            case R.id.tv_sub_privacy:
                initDialogPrivacy();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the retention dialog and is not passed to super, so this path never
        // closes the activity; only the dialog's own buttons or a successful subscription do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {

        // Returns early while a dialog is already showing, so repeated back presses don't stack a
        // second dialog.
        if (anyLayer != null && anyLayer.isShow()) {
            return;
        }
        // A new layer is built on each call, replacing the earlier reference once the old one is
        // no longer showing.
        anyLayer = AnyLayer.dialog(this).contentView(R.layout.layout_dialog_sub);
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(true);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                // The close icon both finishes the activity and dismisses the layer, so closing
                // the dialog also leaves the screen.
                SubActivitySingle.this.finish();
                anyLayer.dismiss();
            }
        }, R.id.ic_sub_dialog_close);

        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                // Uses the same readiness check and country-to-product mapping as the main
                // subscribe button in onClick.
                BillingProcessor billingProcess = getBillingProcess();
                //点击订阅按钮
                if (billingProcess != null && billingProcess.isInitialized()) {
                    String country = AppConfiguration.getCountry(SubActivitySingle.this);
                    if (country.equalsIgnoreCase("ca")) {
                        //加拿大用户
                        billingProcess.subscribe(SubActivitySingle.this, "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go");
                    } else if (country.equalsIgnoreCase("us")) {
                        //美国用户
                        billingProcess.subscribe(SubActivitySingle.this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                    } else {
                        //其他用户
                        billingProcess.subscribe(SubActivitySingle.this, "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go");
                    }
                }
                // The dialog is dismissed whether or not billing was ready, and the activity stays
                // open for the purchase result.
                anyLayer.dismiss();
            }
        },R.id.lly_sub_dialog);

        // Back inside the dialog dismisses it and then finishes the activity, unlike back on the
        // screen itself, which opens the dialog.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                anyLayer.dismiss();
                SubActivitySingle.this.finish();
            }
        });
        anyLayer.show();
        // Takes the price view from the layer's content view after show() and applies the same
        // attribution rule as initView, reading the setting again.
        TextView tvDialogPrice = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        tvDialogPrice.setText(getString(R.string.sub_9_week));
        if (AppConfiguration.getAttribution(this)) {
            tvDialogPrice.setVisibility(View.GONE);
        } else {
            tvDialogPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the privacy URL from resources in a cancelable dialog with a loading overlay over the
     * web view.
     */
    public void initDialogPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View viewWeb = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWeb = viewWeb.findViewById(R.id.wv_web);
        FrameLayout flLoading = viewWeb.findViewById(R.id.fl_loading);
        ImageView ivClose = viewWeb.findViewById(R.id.iv_close);
        wvWeb.loadUrl(getString(R.string.privacy_url));
        // The overlay is hidden by whichever comes first, page finish or progress reaching 100;
        // the visibility check makes the second call change nothing.
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(webView, s);
            }
        });
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (100 == newProgress && flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        builder.setView(viewWeb);
        builder.setCancelable(true);
        // The close icon's listener is set after show() because it needs the AlertDialog that
        // show() returns.
        AlertDialog alertDialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as initDialogPrivacy, but it loads the terms URL resource instead.
     */
    public void initDialogTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View viewWeb = getLayoutInflater().inflate(R.layout.layout_dialog_about_web, null);
        WebView wvWeb = viewWeb.findViewById(R.id.wv_web);
        FrameLayout flLoading = viewWeb.findViewById(R.id.fl_loading);
        ImageView ivClose = viewWeb.findViewById(R.id.iv_close);
        wvWeb.loadUrl(getString(R.string.terms_url));
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                if (flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(webView, s);
            }
        });
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (100 == newProgress && flLoading.getVisibility() == View.VISIBLE) {
                    flLoading.setVisibility(View.GONE);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        builder.setView(viewWeb);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Feeds the carousel an effectively endless list by cycling through the seven style entries.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivitySingle.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Wraps the position onto the arrays; for example, position 10 gives 10 % 7 = 3, so
            // that tile shows the fourth label and fourth image.
            int i = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[i]));
            holder.ivPhoto.setImageResource(styleImages[i]);
        }

        @Override
        public int getItemCount() {
            // A fixed large count, so the steady auto-scroll keeps finding new items, repeating
            // the same seven tiles.
            return 100000;
        }
    }

    /**
     * Holds the image and label views of one carousel tile, looked up once per inflated item and
     * reused when the RecyclerView rebinds the holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private TextView tvLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.single_filter_photo);
            tvLabel = itemView.findViewById(R.id.single_filter_label);
        }
    }
}
