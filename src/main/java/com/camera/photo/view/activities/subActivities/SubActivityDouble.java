/*
 * Offers two subscription plans: tapping the top or bottom option sets TYPE, and the main button
 * asks BaseActivity's billing processor to subscribe to a product ID picked by TYPE and the stored
 * country. A Handler runs two self-repeating loops, one scrolling an endless strip of style cards
 * and one shaking the purchase button. Both loops stop through flag in onStop and restart in
 * onRestart. The back key opens a retention dialog that sells the TYPE 5 products again, and the
 * privacy and terms links open web pages in dialogs. A successful subscription finishes the
 * screen.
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
import com.camera.billing.TransactionDetails;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.Utils;
import com.camera.photo.view.MyApp;
import com.camera.photo.view.activities.BaseActivity;

import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

/**
 * 双价格订阅页面
 * Screen with two subscription options, an auto-scrolling style strip and a shaking purchase
 * button.
 */

public class SubActivityDouble extends BaseActivity implements View.OnClickListener {

    private LinearLayout llyRadioTop,llyRadioBottom,llySubMainButton;
    private RelativeLayout rlSave;
    private TextView tvSubPrivacy,tvSubTerms,tvSMoney,tvRadioTop,tvRadioBottom,tvRadioBottomPrice;
    private ImageView ivRadioTop,ivRadioBottom;
    private RecyclerView rySubMain;
    private DialogLayer anyLayer;
    /**
     * flag is true while the activity is stopped and ends both handler loops. attribution caches
     * AppConfiguration.getAttribution and, when true, keeps the bottom price line hidden.
     */
    private boolean flag,attribution;

    /**
     * Message codes for the handler: RYMOVE drives the strip scroll and SHAKE drives the button
     * shake.
     */
    private static final int RYMOVE = 26;
    private static final int SHAKE = 27;

    //默认是年订阅
    private int TYPE = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case first removes pending messages with its own code. If onRestart posts again
            // while a tick is still queued, this collapses the loop back to one chain instead of
            // running it twice as fast.
            switch (msg.what){
                case RYMOVE:
                    handler.removeMessages(RYMOVE);
                    // Each tick scrolls by getScrollX() + 5 pixels horizontally and by
                    // getScrollY() vertically, then reposts itself after 100 ms unless flag is
                    // set.
                    rySubMain.scrollBy(rySubMain.getScrollX() + 5, rySubMain.getScrollY());
                    if (!flag)
                        handler.sendEmptyMessageDelayed(RYMOVE, 100);
                    break;
                case SHAKE:
                    handler.removeMessages(SHAKE);
                    // While the activity is not stopped, this loads the shake animation, plays it
                    // on the purchase button, and repeats once a second.
                    if (!flag){
                        Animation shake = AnimationUtils.loadAnimation(SubActivityDouble.this, R.anim.shake);
                        findViewById(R.id.lly_sub_man_button).startAnimation(shake);
                        handler.sendEmptyMessageDelayed(SHAKE, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * The two arrays are parallel: index i of styleImages pairs with index i of styleLabels, so
     * both must keep the same length and order.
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

    @Override
    public void initView() {
        super.initView();
        // setContentView runs after super.initView, so every findViewById below searches this
        // layout.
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

        // The bottom option starts selected, so its price line follows attribution from the first
        // frame.
        attribution = AppConfiguration.getAttribution(this);
        if (attribution) {
            tvRadioBottomPrice.setVisibility(View.GONE);
        }else {
            tvRadioBottomPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();

        tvSMoney.setText("67%");
        tvRadioTop.setText(getString(R.string.sub_month_19));
        tvRadioBottomPrice.setText(getString(R.string.sub_79_year));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rySubMain.setLayoutManager(linearLayoutManager);
        rySubMain.setAdapter(new MyAdapter());

        // Starts the two loops: the first scroll tick comes after 100 ms and the first shake after
        // 1 s.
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
        // flag is cleared before reposting; otherwise the new messages would still see it set and
        // stop at once.
        flag = false;
        handler.sendEmptyMessageDelayed(RYMOVE, 100);
        handler.sendEmptyMessageDelayed(SHAKE, 1000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Setting flag leaves queued messages in place; each loop ends on its next tick when it
        // sees the flag.
        flag = true;
        super.onStop();
    }

    /**
     * Reports 100000 items and maps each position onto the seven styles with a modulo, so the
     * strip looks endless while it scrolls. For example, position 9 gives 9 % 7 = 2, the grid
     * entry.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SubActivityDouble.this).inflate(R.layout.sub_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            int loopPos = position % styleLabels.length;
            holder.tvLabel.setText(getString(styleLabels[loopPos]));
            holder.ivPhoto.setImageResource(styleImages[loopPos]);
        }

        @Override
        public int getItemCount() {
            return 100000;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the card's image and label views, looked up once per inflated item and reused
         * whenever the holder is rebound.
         */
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
        // Once billing is ready, this asks an initialized processor to reload owned purchases; a
        // null or uninitialized processor is skipped.
        BillingProcessor billingProcessor = getBillingProcess();
        if (billingProcessor != null) {
            if (billingProcessor.isInitialized()) {
                billingProcessor.loadOwnedPurchasesFromGoogle();
            }
        }
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable throwable) {
        super.onBillingIsError(errorCode, throwable);
    }

    @Override
    public void onSubSuccess(@NonNull String productID, @Nullable TransactionDetails details) {
        super.onSubSuccess(productID, details);
        // Only the countries "ca" and "us", compared case-insensitively, mark the user as
        // subscribed in MyApp and in stored configuration.
        String country = AppConfiguration.getCountry(this);
        if (country.equalsIgnoreCase("ca")){
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this,true);
        }else if (country.equalsIgnoreCase("us")){
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this,true);
        }
        // finish() runs for every country, so a successful subscription always closes the screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Top option: sets TYPE to 2, swaps the pressed and normal styles between the two
            // rows, and hides both the save badge and the bottom price line.
            case R.id.lly_radio_top:
                TYPE = 2;
                llyRadioTop.setBackgroundResource(R.drawable.bg_sub_button_pressed);
                ivRadioTop.setImageResource(R.drawable.ic_sub_radio_pressed);
                tvRadioTop.setTextColor(getResources().getColor(R.color.sub_button_text_color_pressed));

                llyRadioBottom.setBackgroundResource(R.drawable.bg_sub_button);
                ivRadioBottom.setImageResource(R.drawable.ic_sub_radio);
                tvRadioBottom.setTextColor(getResources().getColor(R.color.sub_button_text_color));

                tvRadioBottomPrice.setText(getString(R.string.money_save) + " " + "67%");
                tvRadioBottomPrice.setTextSize(11);
                tvRadioBottomPrice.setTextColor(getResources().getColor(R.color.red));
                rlSave.setVisibility(View.GONE);
                tvRadioBottomPrice.setVisibility(View.GONE);
                break;

            case R.id.lly_radio_bottom:
                // Bottom option: restores TYPE 5, the reverse row styling, the price string at
                // text size 8, and its attribution-based visibility.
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

                if (attribution) {
                    tvRadioBottomPrice.setVisibility(View.GONE);
                }else {
                    tvRadioBottomPrice.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.lly_sub_man_button:
                // The product ID depends on TYPE and country. "ca" gets its own ID, and every
                // other country, "us" included, gets the us ID. Nothing happens while the
                // processor is null or not yet initialized.
                if (TYPE == 5){
                    BillingProcessor processor =  getBillingProcess();
                    if (processor != null) {
                        if (processor.isInitialized()) {
                            String country = AppConfiguration.getCountry(this);
                            if (country.equalsIgnoreCase("ca")){
                                processor.subscribe(this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");
                            }else if (country.equalsIgnoreCase("us")){
                                processor.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                            }else {//其他国家默认使用美国的订阅项
                                processor.subscribe(this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                            }
                        }
                    }

                }else{
                    BillingProcessor processor =  getBillingProcess();
                    if (processor != null) {
                        if (processor.isInitialized()) {
                            String country = AppConfiguration.getCountry(this);
                            if (country.equalsIgnoreCase("ca")){
                                processor.subscribe(this, "hphotoeditor.ca.19.99.month.3dayfree.0entry.7.go");
                            }else if (country.equalsIgnoreCase("us")){
                                processor.subscribe(this, "hphotoeditor.us.19.99.month.3dayfree.0entry.7.go");
                            }else {//其他国家默认使用美国的订阅项
                                processor.subscribe(this, "hphotoeditor.us.19.99.month.3dayfree.0entry.7.go");
                            }
                        }
                    }

                }
                break;

            // Privacy and terms each open a dialog built by matching methods that differ only in
            // the URL resource they load.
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
        // Back opens the retention dialog and returns without calling super.onKeyDown; other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Returns early while a dialog is already showing, so repeated back presses do not stack
        // dialogs.
        if (anyLayer != null){
            if (anyLayer.isShow()){
                return;
            }
        }
        // Each new call builds a fresh layer and replaces the field, which the listeners below use
        // to dismiss it.
        anyLayer = Utils.initDialog(this,R.layout.layout_dialog_sub,true,true);

        // A click that dismisses the layer also finishes the activity.
        anyLayer.onClickToDismiss(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
            }
        });

        // The close icon finishes the activity and then dismisses the layer.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                finish();
                anyLayer.dismiss();
            }
        },R.id.ic_sub_dialog_close);

        // The dialog's buy row always requests the bottom option's products, whatever TYPE holds,
        // using the same country rule as the main button. It dismisses the layer even when the
        // processor is unavailable.
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                BillingProcessor processor =  getBillingProcess();
                if (processor != null) {
                    if (processor.isInitialized()) {
                        String country = AppConfiguration.getCountry(SubActivityDouble.this);
                        if (country.equalsIgnoreCase("ca")){
                            processor.subscribe(SubActivityDouble.this, "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go");
                        }else if (country.equalsIgnoreCase("us")){
                            processor.subscribe(SubActivityDouble.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                        }else {//其他国家默认使用美国的订阅项
                            processor.subscribe(SubActivityDouble.this, "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go");
                        }
                    }
                }
                anyLayer.dismiss();
            }
        },R.id.lly_sub_dialog);

        // Back while the layer is showing dismisses it and finishes the activity.
        anyLayer.onBackClick(new Layer.OnBackClickListener() {
            @Override
            public void onBackClick(Layer layer) {
                anyLayer.dismiss();
                finish();
            }
        });
        anyLayer.show();

        // The price line is looked up in the shown layer's content view. As with the bottom
        // option, it is hidden when attribution is true, here read fresh from AppConfiguration
        // rather than from the cached field.
        TextView textView = (TextView) anyLayer.getContentView().findViewById(R.id.tv_dialog_price);
        textView.setText(getString(R.string.sub_79_year));

        if (AppConfiguration.getAttribution(this)) {
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the page from R.string.privacy_url in a cancelable dialog with its own WebView and
     * loading overlay, which either onPageFinished or a progress of 100 hides. The close icon is
     * wired after builder.show() because it needs the returned AlertDialog to dismiss.
     */
    public void initDialogPrivacy(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
        View dataView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web,null);
        WebView vwWeb = dataView.findViewById(R.id.wv_web);
        FrameLayout flLoading = dataView.findViewById(R.id.fl_loading);
        ImageView ivClose = dataView.findViewById(R.id.iv_close);


        vwWeb.loadUrl(getString(R.string.privacy_url));

        vwWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE){
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

        vwWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress)
                {
                    if (flLoading.getVisibility() == View.VISIBLE)
                    {
                        flLoading.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        builder.setView(dataView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as initDialogPrivacy, loading R.string.terms_url instead.
     */
    public void initDialogTerms(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
        View dataView = getLayoutInflater().inflate(R.layout.layout_dialog_about_web,null);
        WebView vwWeb = dataView.findViewById(R.id.wv_web);
        FrameLayout flLoading = dataView.findViewById(R.id.fl_loading);
        ImageView ivClose = dataView.findViewById(R.id.iv_close);


        vwWeb.loadUrl(getString(R.string.terms_url));

        vwWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if (flLoading.getVisibility() == View.VISIBLE){
                    flLoading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

        vwWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress)
                {
                    if (flLoading.getVisibility() == View.VISIBLE)
                    {
                        flLoading.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        builder.setView(dataView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
