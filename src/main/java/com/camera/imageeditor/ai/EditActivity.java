/*
 * Shows one photo, lets the user pick a painting style from a horizontal list, and runs on-device
 * style transfer to show and keep the styled result. It starts with a bundled sample image; camera
 * or gallery results replace theBitmap, and resetEditImage rebuilds the on-screen copy and the
 * FritzVisionImage that predictions read. A tapped list item starts a PredictService, which
 * fetches a predictor for that style on a worker thread and, back on the UI thread, shows the
 * result and stores it in processedBitmap for saving, sharing and editing. The needsub flag, set
 * by item taps, decides whether save, share and edit go ahead or call toSubActivity instead.
 * Billing callbacks reload purchases and record a new subscription.
 */
package com.camera.imageeditor.ai;

import ai.fritz.core.Fritz;
import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.fritzvisionstylepaintings.PaintingStyles;
import ai.fritz.vision.FritzVision;
import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.styletransfer.FritzVisionStylePredictor;
import ai.fritz.vision.styletransfer.FritzVisionStylePredictorOptions;
import ai.fritz.vision.styletransfer.FritzVisionStyleResult;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.billing.BillingProcessor;
import com.camera.billing.TransactionDetails;
import com.camera.imageeditor.ImageEditActivity;
import com.camera.imageeditor.base.ArtBaseActivity;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.guide.NewbieGuide;
import com.camera.photo.guide.core.Controller;
import com.camera.photo.guide.listener.OnLayoutInflatedListener;
import com.camera.photo.guide.model.GuidePage;
import com.camera.photo.guide.model.HighLight;
import com.camera.photo.guide.model.HighlightOptions;
import com.camera.photo.guide.model.RelativeGuide;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.Utils;
import com.camera.photo.view.MyApp;
import com.camera.photocollage.activity.SelectPhotoActivity;
import com.camera.photocollage.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

public class EditActivity extends ArtBaseActivity {

    ImageView backgroundImage, editImage;
    RelativeLayout editBox;
    ProgressBar editProgressBar;

    PredictService predictService;

    /**
     * Starts as a STARRY_NIGHT predictor from onCreate, then is replaced by PredictService before
     * each prediction.
     */
    private FritzVisionStylePredictor predictor;
    /**
     * Written by PredictService.doInBackground on a worker thread and read in onPostExecute on the
     * UI thread.
     */
    private FritzVisionStyleResult fritzStyleImage;
    /**
     * Input for each prediction; built from theBitmap in onCreate and resetEditImage, so each
     * style runs on the unstyled source rather than on the previous result.
     */
    private FritzVisionImage fritzVisionImage;
    /**
     * Used to size the predictor's thread count at twice this value, e.g. 8 threads on a 4-core
     * device.
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private Controller controller;

    /**
     * Static, so it outlives this activity instance; it holds the image that save, share and edit
     * act on, either the current source or the last styled result.
     */
    public static Bitmap processedBitmap;

    AppCompatTextView editImageButton;
    ImageView editImagePicker;
    private PopupWindow mPopupWindow;
    ImageView shareEditImage;
    /**
     * Unstyled source image: the bundled sample at first, later the camera or gallery pick.
     */
    Bitmap theBitmap;
    protected static final String CAPTURE_TITLE = "capture.jpg";
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result.
     */
    private static final int CAMERA_REQUEST = 52, PICK_REQUEST = 53;

    RecyclerView filterImageList;

    FilterListAdapter filterListAdapter;
    private LinearLayout llyTitle;
    private TextView tvToolsTitle;
    private LinearLayout llyPrep;
    private RelativeLayout llyUnlock;
    private DialogLayer dialogLayer;
    private DialogLayer anyLayer;

    /**
     * Indexed by list position minus one, so list position 1 maps to styles[0] and position 11 to
     * styles[10].
     */
    final FritzOnDeviceModel[] styles = {
            PaintingStyles.STARRY_NIGHT,
            PaintingStyles.BICENTENNIAL_PRINT,
            PaintingStyles.FEMMES,
            PaintingStyles.HEAD_OF_CLOWN,
            PaintingStyles.HORSES_ON_SEASHORE,
            PaintingStyles.KALEIDOSCOPE,
            PaintingStyles.PINK_BLUE_RHOMBUS,
            PaintingStyles.POPPY_FIELD,
            PaintingStyles.RITMO_PLASTICO,
            PaintingStyles.THE_SCREAM,
            PaintingStyles.THE_TRAIL};

    /**
     * One entry longer than styles because position 0 is the untouched original; getItemCount uses
     * this length, giving 12 list rows.
     */
    String[] styleLabels = {"Original", "Starry Night", "Bicentennial Print", "Femmes", "Head of clown",
            "Horses on seashore", "Kaleidoscope",
            "Pink Blue Rhombus", "Poppy Field", "Ritmo Plastico", "The Scream", "The Trail"};

    String[] styleImagess = {
            "starry_night.jpg",
            "bicentennial_print.jpg",
            "less_femmes.jpg",
            "head_of_clown.jpg",
            "horses_on_seashore.jpg",
            "kaleidoscope.jpg",
            "pink_rhombus.jpg",
            "poppy.jpg",
            "ritmo_plastico.jpg",
            "the_scream.jpg",
            "the_trial.jpg"};

    /**
     * Thumbnails for list positions 1 to 11, read as styleImages[i - 1], so the order must match
     * styles.
     */
    int[] styleImages = {
            R.drawable.ic_starry_night,
            R.drawable.ic_bicentennial_print,
            R.drawable.ic_femmes,
            R.drawable.ic_head_of_clown,
            R.drawable.ic_horses_on_seashore,
            R.drawable.ic_kaleidoscope,
            R.drawable.ic_pink_blue_rhombus,
            R.drawable.ic_poppy_field,
            R.drawable.ic_ritom_plastico,
            R.drawable.ic_the_scream,
            R.drawable.ic_the_trail};

    //是否需要订阅才可使用filter
    private boolean needsub = false;

    public boolean showAdInApp = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fritz is configured before any predictor is requested further down in this method.
        Fritz.configure(this);
        setContentView(R.layout.activity_edit);

        editProgressBar = findViewById(R.id.progressBar);
        editBox = findViewById(R.id.edit_box);
        backgroundImage = findViewById(R.id.edit_background_img);
        editImage = findViewById(R.id.edit_img);
        filterImageList = findViewById(R.id.edit_filter_list);
        // Caches up to 20 offscreen item views, more than the 12 rows, so scrolling back can reuse
        // them without rebinding.
        filterImageList.setItemViewCacheSize(20);
        llyTitle = findViewById(R.id.lly_art_title);
        tvToolsTitle = findViewById(R.id.tv_tools_bar_title);
        llyPrep = findViewById(R.id.lly_prep);
        llyUnlock = findViewById(R.id.lly_unlock);

        findViewById(R.id.iv_art_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The bundled asset becomes both source and current result until a camera or gallery image
        // replaces it.
        Bitmap bitmap = BitmapUtils.getBitmapFromAssets(this, "img.png", 300, 300);
        theBitmap = bitmap;
        processedBitmap = bitmap;
        // The view shows a copy scaled to screen width by newBitmap, not the decoded bitmap
        // itself.
        editImage.setImageBitmap(newBitmap(bitmap));

        // The blurred background is built from the sample only; resetEditImage does not update it
        // when a new photo is picked.
        Blurry.with(EditActivity.this)
                .radius(4)
                .sampling(8)
                .color(getResources().getColor(R.color.blur_overlay))
                .async()
                .animate(500)
                .from(bitmap)
                .into(backgroundImage);

        filterListAdapter = new FilterListAdapter();
        filterImageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterImageList.setItemAnimator(new DefaultItemAnimator());
        filterImageList.setAdapter(filterListAdapter);
        filterListAdapter.notifyDataSetChanged();

        FritzOnDeviceModel model = PaintingStyles.STARRY_NIGHT;
        predictor = FritzVision.StyleTransfer.getPredictor(model);

        fritzVisionImage = FritzVisionImage.fromBitmap(bitmap, 1);

        editImagePicker = findViewById(R.id.edit_img_picker);
        PopupMenu menu = new PopupMenu(editImagePicker.getContext(), editImagePicker);
        menu.inflate(R.menu.picker_menu);
        //pop menu
        mPopupWindow = new PopupWindow(this);
        editImagePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopImagePicker();
            }
        });
        editImageButton = findViewById(R.id.edit_img_edit);
        editImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // needsub stays true after a locked style was run without a subscription, so edit
                // then calls toSubActivity instead of opening the editor.
                if (needsub) {
                    toSubActivity();
                    return;
                }
                Intent intent = new Intent(EditActivity.this, ImageEditActivity.class);
                intent.putExtra("pictureData", processedBitmap.toString());
                startActivity(intent);
            }
        });
        shareEditImage = findViewById(R.id.edit_img_share);
        PopupMenu menu2 = new PopupMenu(this, shareEditImage);
        menu2.inflate(R.menu.share_menu);
        menu2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share_menu_share:
                        setImageIntent();
                        return true;

                    case R.id.share_menu_save:
                        saveImageToGallery(false);
                        return true;

                    default:
                        return false;
                }
            }
        });
        shareEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopImageDownload();
            }
        });
        llyUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubPrice();
            }
        });
        // The prompt appears only for unsubscribed users while MyApp.isFirst_a is set; its close
        // and banner taps clear that static flag, so later launches in the same process skip it.
        if (!AppConfiguration.getSubStatus(this) && MyApp.isFirst_a) {
            showDialog();
        }

        initGuide();
    }

    /**
     * Builds a one-page guide that circles the image picker button; both the highlight tap and the
     * layout's iv_got button remove it. The controller is kept in a field so the highlight
     * listener, created before the controller exists, can reach it, and the null check covers a
     * tap before assignment.
     */
    private void initGuide() {
        HighlightOptions highlightOptions = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.view_guide_text, 3, 5))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (controller != null) {
                            controller.remove();
                        }
                    }
                }).build();
        controller = NewbieGuide.with(this).setLabel("edit1")
                .alwaysShow(false).addGuidePage(
                        GuidePage.newInstance()
                                .addHighLightWithOptions(editImagePicker, HighLight.Shape.CIRCLE, 5, 5
                                        , highlightOptions)
                                .setLayoutRes(R.layout.view_guide_simple)
                                .setEverywhereCancelable(false).setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                view.findViewById(R.id.iv_got).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        controller.remove();
                                    }
                                });
                            }
                        }))
                .build();
        controller.show();
    }

    /**
     * Starts a purchase for the SKU returned by Utils.toSubPrice; when the billing processor is
     * null or not yet initialized the tap does nothing.
     */
    private void toSubPrice() {
        String sub_month_sku = Utils.toSubPrice(this);
        final BillingProcessor billingInstance = getBillingProcess();
        if (billingInstance != null && billingInstance.isInitialized()) {
            billingInstance.subscribe(this, sub_month_sku);
        }
    }

    /**
     * Hands the stored country code to Utils.toSubPageByCountry, which picks the subscription
     * page.
     */
    private void toSubActivity() {
        String country = AppConfiguration.getCountry(this);
        Utils.toSubPageByCountry(this, country);
    }

    /**
     * Shows theBitmap again, rebinds the list so the original-image thumbnail reflects the new
     * source, scrolls back to the first row and rebuilds fritzVisionImage so the next prediction
     * reads this image. It does not set processedBitmap; callers assign it before calling.
     */
    public void resetEditImage() {
        editImage.setImageBitmap(newBitmap(theBitmap));
        filterListAdapter.notifyDataSetChanged();
        filterImageList.scrollToPosition(0);
        fritzVisionImage = FritzVisionImage.fromBitmap(theBitmap, 1);
    }


    /**
     * Scales a bitmap on both axes by screen width over bitmap width, keeping the aspect ratio;
     * e.g. a 300x300 bitmap on a 1080-pixel-wide screen gets s = 3.6 and comes back 1080x1080.
     * Screen height plays no part in the scale, and getRealSize includes the system bars.
     */
    public Bitmap newBitmap(Bitmap b) {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        int width = b.getWidth();
        int height = b.getHeight();

        Matrix matrix = new Matrix();

        // The float cast avoids integer division, which would give 0 for any bitmap wider than the
        // screen.
        float s = (float) screenWidth / width;
        matrix.postScale(s, s);

        // Passing true filters the pixels while scaling, so upscaled images come out smoothed
        // rather than blocky.
        return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
    }

    @SuppressLint("MissingPermission")
    private String saveImageToGallery(boolean isShare) {
        String imgPath = null;
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            imgPath = BitmapUtils.saveImg(processedBitmap, this, isShare);
            if (!isShare) {
                Toast.makeText(this, R.string.image_saved, Toast.LENGTH_SHORT).show();
            }
        }
        return imgPath;
    }

    /**
     * Saves the current result, then sends its path as EXTRA_STREAM through a chooser. Installing
     * a VM policy built with no detections clears StrictMode's file-Uri exposure check, so the
     * plain path Uri built below can be handed to another app.
     */
    public void setImageIntent() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        String imgPath = saveImageToGallery(true);
        // nothing to share when the image could not be saved
        if (imgPath == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));
        startActivity(Intent.createChooser(shareIntent, "Share image using"));

    }

    /**
     * Runs one style prediction for index pos into styles on a worker thread, with a modal loading
     * dialog around it; styledImageView is the tapped row's thumbnail, which also receives the
     * result.
     */
    class PredictService extends AsyncTask<Void, Void, Boolean> {
        int pos;
        ImageView styledImageView;

        public PredictService(ImageView styledImageView, int pos) {
            this.styledImageView = styledImageView;
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by back or outside taps. It closes only from
            // onPostExecute.
            dialogLayer = AnyLayer.dialog(EditActivity.this);
            dialogLayer.contentView(R.layout.layout_dialog_loading);
            dialogLayer.cancelableOnClickKeyBack(false);
            dialogLayer.cancelableOnTouchOutside(false);
            dialogLayer.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (!aBoolean) {
                // The prediction failed: the screen keeps the last result.
                dialogLayer.dismiss();
                return;
            }
            try {
                // The output size comes from scaling the source the same way the main view does,
                // so the styled image matches the on-screen size, e.g. 1080x1080 for the 300x300
                // sample on a 1080-wide screen.
                Bitmap scaled = newBitmap(theBitmap);
                Size viewSize = new Size(scaled.getWidth(), scaled.getHeight());
                editImage.setImageBitmap(fritzStyleImage.toBitmap(viewSize));
                styledImageView.setImageBitmap(fritzStyleImage.toBitmap(viewSize));
                TextView textView = dialogLayer.getContentView().findViewById(R.id.tv_loading);
                ProgressBar progressBar = dialogLayer.getContentView().findViewById(R.id.pb_start);
                ImageView ivFinish = dialogLayer.getContentView().findViewById(R.id.iv_finish);

                // Switches the dialog to its finished look just before it is dismissed.
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                ivFinish.setVisibility(View.VISIBLE);
                dialogLayer.dismiss();
                // processedBitmap changes only after both views are updated, so if an earlier step
                // throws, save and share keep using the previous result.
                processedBitmap = fritzStyleImage.toBitmap(viewSize);
            } catch (Exception e) {
                dialogLayer.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Thread count is twice the core count, e.g. 16 on an 8-core device.
                FritzVisionStylePredictorOptions options = new FritzVisionStylePredictorOptions.Builder()
                        .numThreads(2 * NUMBER_OF_CORES).build();

                // A predictor for the chosen style replaces the shared field on each run, with pos
                // used directly as the index into styles.
                predictor = FritzVision.StyleTransfer.getPredictor(styles[pos], options);
                // Reads fritzVisionImage, built from the unstyled source, so choosing a second
                // style does not stack on the first.
                fritzStyleImage = predictor.predict(fritzVisionImage);
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute closes the dialog on the UI thread.
                return false;
            }
            return true;
        }
    }


    /**
     * Supplies one row per entry in styleLabels; all per-row logic lives in
     * FilterListViewHolder.bind.
     */
    class FilterListAdapter extends RecyclerView.Adapter<FilterListViewHolder> {

        @NonNull
        @Override
        public FilterListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FilterListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_filter_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterListViewHolder filterListViewHolder, int i) {
            filterListViewHolder.bind(i);
        }

        @Override
        public int getItemCount() {
            return styleLabels.length;
        }
    }

    class FilterListViewHolder extends RecyclerView.ViewHolder {

        TextView styleLabel;
        ImageView styleImage, ivLock;

        public FilterListViewHolder(View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.single_filter_photo);
            styleLabel = itemView.findViewById(R.id.single_filter_label);
            ivLock = itemView.findViewById(R.id.iv_lock);
        }

        /**
         * Maps list position i to style index fPos = i - 1, so the original at 0 gets -1 and the
         * first style at 1 gets 0. Positions 0 and 1 hide the lock icon; other positions hide it
         * only when the stored status says subscribed.
         */
        void bind(int i) {
            boolean subStatus = AppConfiguration.getSubStatus(EditActivity.this);
            final int fPos = i - 1;
            styleLabel.setText(styleLabels[i]);
            if (i == 0 || i == 1) {
                ivLock.setVisibility(View.GONE);
            } else {
                if (subStatus) {
                    ivLock.setVisibility(View.GONE);
                }
            }
            // The original row shows a screen-width copy of the current source; style rows show
            // their drawable from styleImages[i - 1].
            if (i == 0) {
                styleImage.setImageBitmap(newBitmap(theBitmap));
            } else
                styleImage.setImageResource(styleImages[i - 1]);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read again at tap time, so a purchase made after the row was bound
                    // counts.
                    boolean subStatus = AppConfiguration.getSubStatus(EditActivity.this);
                    // The original row restores the source as the current result, hides the
                    // llyPrep overlay and clears needsub without running a prediction.
                    if (fPos < 0) {
                        processedBitmap = theBitmap;
                        resetEditImage();
                        llyPrep.setVisibility(View.GONE);
                        needsub = false;
                        return;
                    }
                    //如果是filter1是不需要订阅的
                    if (fPos == 0) {
                        predictService = new PredictService(styleImage, fPos);
                        predictService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        llyPrep.setVisibility(View.GONE);
                        needsub = false;
                        return;
                    }

                    //订阅了可以使用filter
                    if (subStatus) {
                        // Locked styles still run without a subscription; needsub and the visible
                        // llyPrep overlay then hold back edit, save and share.
                        needsub = false;
                    } else {
                        needsub = true;
                    }
                    if (subStatus) {
                        llyPrep.setVisibility(View.GONE);
                    } else {
                        llyPrep.setVisibility(View.VISIBLE);
                    }
                    predictService = new PredictService(styleImage, fPos);
                    predictService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });

        }
    }


    /**
     * Shows the subscription prompt: back closes it, outside taps do not. The close icon and the
     * banner both clear MyApp.isFirst_a and call toSubActivity; the unlock text starts the
     * purchase directly without clearing the flag.
     */
    private void showDialog() {
        anyLayer = AnyLayer.dialog(this);
        anyLayer.contentView(R.layout.layout_dialog_tosub_style_2);
        anyLayer.cancelableOnClickKeyBack(true);
        anyLayer.cancelableOnTouchOutside(false);
        anyLayer.backgroundColorRes(R.color.sub_dialog_background);
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                MyApp.isFirst_a = false;
                toSubActivity();
                anyLayer.dismiss();
            }
        }, R.id.ic_sub_dialog_close);
        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                MyApp.isFirst_a = false;
                toSubActivity();
                anyLayer.dismiss();
            }
        }, R.id.lly_sub_dialog);

        anyLayer.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View view) {
                toSubPrice();
                anyLayer.dismiss();
            }
        }, R.id.tv_unlock_all);
        anyLayer.show();
    }

    /**
     * Reuses the single mPopupWindow, replacing its content with the download and share layout on
     * each call and anchoring it below the share button with an x offset of -80. Both actions
     * check needsub: while it is set they call toSubActivity instead of saving or sharing.
     */
    private void showPopImageDownload() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_art_menu_pop_download_image, null);
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with focusable and outside-touchable on, outside
        // taps and back can dismiss the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(shareEditImage, -80, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        LinearLayout download = mPopupWindow.getContentView().findViewById(R.id.lly_art_menu_download);
        LinearLayout share = mPopupWindow.getContentView().findViewById(R.id.lly_art_menu_share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!needsub) {
                    setImageIntent();
                } else {
                    toSubActivity();
                }
                mPopupWindow.dismiss();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!needsub) {
                    saveImageToGallery(false);
                } else {
                    toSubActivity();
                }
                mPopupWindow.dismiss();
            }
        });
    }

    //相册，相机
    private void showPopImagePicker() {
        // Same popup setup as showPopImageDownload, but anchored to the picker button with camera
        // and gallery entries, and no needsub check.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_art_menu_pop_add_image, null);
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(editImagePicker, -80, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        LinearLayout camera = mPopupWindow.getContentView().findViewById(R.id.lly_art_menu_camera);
        LinearLayout gallery = mPopupWindow.getContentView().findViewById(R.id.lly_art_menu_gallery);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImageFromCamera();
                mPopupWindow.dismiss();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImageFromGallery();
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Asks a camera app to write to the fixed capture file through getImageUri; if no app handles
     * the intent, startActivityForResult throws and the app_not_found toast is shown.
     */
    public void getImageFromCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the in-app photo picker with imageCount 1; onActivityResult reads only the first path
     * from its selectedImages extra.
     */
    public void getImageFromGallery() {
        try {
            Intent galleryIntent = new Intent(this, SelectPhotoActivity.class);
            galleryIntent.putExtra("imageCount", 1);
            startActivityForResult(galleryIntent, PICK_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A result other than RESULT_OK, such as a cancelled capture, leaves the current image
     * unchanged. A camera photo is read back from the fixed capture file and rotated by its EXIF
     * orientation; a gallery pick is loaded without rotation. Either one becomes both source and
     * current result, then the title bar swaps for the tools title; any exception, e.g. an empty
     * selection list, is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                try {
                    // Same DCIM path that getImageUri built for the capture, used here to read its
                    // EXIF orientation.
                    File originalFile = new File(Environment.getExternalStorageDirectory() + "/DCIM", CAPTURE_TITLE);
                    String path = originalFile.getAbsolutePath(); // 文件路径
                    Uri imageUri = getImageUri();
                    theBitmap = ImageUtils.toturn(MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri),
                            ImageUtils.getOrientationFromExif(path));
                    Log.w("imageUri", imageUri.toString());
                    processedBitmap = theBitmap;
                    resetEditImage();
                    llyTitle.setVisibility(View.GONE);
                    tvToolsTitle.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == PICK_REQUEST) {
                try {
                    ArrayList<String> pathList = data.getStringArrayListExtra("selectedImages");
                    Uri imageUri = getImageUri(pathList.get(0));
                    theBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    processedBitmap = theBitmap;
                    resetEditImage();
                    llyTitle.setVisibility(View.GONE);
                    tvToolsTitle.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected Uri getImageUri() {
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM", CAPTURE_TITLE);
        if (Build.VERSION.SDK_INT >= 24) {
            return getImageContentUri(file, this);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Same choice as getImageUri() but for the given path, used for gallery picks.
     */
    protected Uri getImageUri(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            return getImageContentUri(file, this);
        } else {
            return Uri.fromFile(file);
        }
    }

    public Uri getImageContentUri(File imageFile, Context context) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed before the Uri is built; the no-match branch closes it too, so
            // neither path leaves it open.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // 如果图片不在手机的共享图片数据库，就先把它插入。
            if (imageFile.exists() || CAPTURE_TITLE.equals(imageFile.getName())) { // the camera writes its target only after it gets this Uri
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Once billing is ready, reloads owned purchases; the null and initialized checks guard the
     * processor before that call.
     */
    @Override
    public void onBillingInitialSuccess() {
        super.onBillingInitialSuccess();
        final BillingProcessor billing = getBillingProcess();
        if (billing == null || !billing.isInitialized()) {
            return;
        }
        billing.loadOwnedPurchasesFromGoogle();
    }

    @Override
    public void onBillingIsError(int errorCode, @Nullable Throwable error) {
        super.onBillingIsError(errorCode, error);
    }

    /**
     * After a successful subscription, the in-app flag and stored status are set only when the
     * country code is ca or us, compared case-insensitively; any other code leaves both unchanged.
     */
    @Override
    public void onSubSuccess(@NonNull String productId, @Nullable TransactionDetails details) {
        super.onSubSuccess(productId, details);
        String country = AppConfiguration.getCountry(this);
        if (country.equalsIgnoreCase("ca")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        } else if (country.equalsIgnoreCase("us")) {
            MyApp.isSubUser = true;
            AppConfiguration.putSubStatus(this, true);
        }
    }
}
