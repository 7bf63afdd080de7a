/*
 * Lets the user cut a subject out of one photo, place it on a chosen background and export the
 * result. When the view is created, the "select_Type" intent extra picks camera (4) or gallery
 * (anything else). A non-empty path handed to resultPickSingleImages or
 * resultPickSingleImageFromCamera starts pickImageAndUpload. That task sends the image to
 * CutoutAPI, downloads the matted result into a fixed temp file and adds it to the PhotoView. The
 * colour swatches set selectedColor, which clickShareView reuses when it flattens the PhotoView
 * into a PNG to share or save. Both background tasks and mHandler share the single dialogLayer
 * field, and onDestroyView deletes the downloaded cutout file.
 */
package com.camera.photocollage.fragment;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.CutoutAPI;
import com.camera.photo.utils.Utils;
import com.camera.photocollage.listener.OnChooseColorListener;
import com.camera.photocollage.listener.OnShareImageListener;
import com.camera.photocollage.model.ImageInfo;
import com.camera.photocollage.multitouch.controller.ImageEntity;
import com.camera.photocollage.multitouch.controller.TextEntity;
import com.camera.photocollage.multitouch.custom.PhotoView;
import com.camera.photocollage.quickaction.QuickAction;
import com.camera.photocollage.utils.ALog;
import com.camera.photocollage.utils.DialogUtils;
import com.camera.photocollage.utils.FileUtils;
import com.camera.photocollage.utils.ImageUtils;
import com.camera.photocollage.utils.ResultContainer;

import dauroi.photoeditor.colorpicker.ColorPickerDialog;
import dauroi.photoeditor.utils.DateTimeUtils;
import dauroi.photoeditor.utils.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

/**
 * Acts as its own click listener for the five colour swatches and the background-image button, and
 * as the ColorPickerDialog listener that recolours entity borders.
 */
public class PhotoCutOutFragment extends BaseFragment
        implements ColorPickerDialog.OnColorChangedListener, View.OnClickListener {

    /**
     * Message codes for mHandler, posted with a delay after the cutout task. SUCCESS only closes
     * the loading dialog; FAILED also finishes the host activity.
     */
    private static final int SUCCESS = 8625;
    private static final int FAILED = 8626;
    private PhotoView mPhotoView;

    private ViewGroup mPhotoLayout;
    /**
     * Filled on the PhotoView's first global layout, or read back from the "width"/"height" keys
     * of the saved state, and used to centre new entities. They stay 0 until one of these happens,
     * so an entity loaded earlier would be centred on (0,0) instead.
     */
    private int mPhotoViewWidth, mPhotoViewHeight;
    private QuickAction mPhotoQuickAction;
    private QuickAction mTextQuickAction;
    private QuickAction mStickerQuickAction;
    private ColorPickerDialog mColorPickerDialog;

    private View actionView;
    private View mAddImageView;
    private SharedPreferences mPreferences;
    private OnShareImageListener mShareImageListener;
    private OnChooseColorListener mChooseColorListener;

    /**
     * Routes resultFromPhotoEditor: any non-zero value adds the returned image as an entity, 0
     * makes it the background. resultBackground sets it back to 2.
     */
    private int mItemType = 2;
    /**
     * Entity that resultEditTextItem (only when it is a TextEntity) and resultEditImage modify.
     */
    private ImageEntity mSelectedEntity = null;
    /**
     * Last colour from the colour picker, -1 until one arrives; onColorChanged applies it as the
     * border colour.
     */
    private int mCurrentColor = -1;
    private View mSelectPhotoView;
    private FrameLayout fl1Selected;
    private FrameLayout fl2Selected;
    private FrameLayout fl3Selected;
    private FrameLayout fl4Selected;
    private FrameLayout fl5Selected;
    private ImageView iv1Selected;
    private ImageView iv2Selected;
    private ImageView iv3Selected;
    private ImageView iv4Selected;
    private ImageView iv5Selected;
    private LinearLayout llySetBackground;
    private int selecType;
    private Animation mAnimation;
    /**
     * Checked together with subStatus in clickShareView: export redirects to the subscription page
     * only when the user is not subscribed and this flag is true.
     */
    private boolean mIsNeedSub = false;//是否需要订阅，默认不需要
    /**
     * Swatch colour shared by the on-screen preview and the exported bitmap; it stays 0 until a
     * swatch is tapped.
     */
    private int selectedColor;
    /**
     * Read once in onCreate, so a change in subscription while this fragment lives is not picked
     * up.
     */
    private boolean subStatus;
    /**
     * Kept in a field so the back handler of the loading dialog can cancel the running cutout
     * task.
     */
    private AsyncTask<Void, Void, File> asyncTask;
    private PopupWindow mPopupWindow;
    private View mStickerView;
    private View mItemView;
    /**
     * Shared by the cutout task, the export task and mHandler; whichever task showed a dialog last
     * is what mHandler dismisses.
     */
    private DialogLayer dialogLayer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPreferences = activity.getSharedPreferences("photocollagePrefs", Context.MODE_PRIVATE);
        try {
            mShareImageListener = (OnShareImageListener) activity;
            if (activity instanceof OnChooseColorListener) {
                mChooseColorListener = (OnChooseColorListener) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        mPopupWindow = new PopupWindow(getActivity());
        //获取是否已经订阅
        subStatus = AppConfiguration.getSubStatus(getActivity());

        if (savedInstanceState != null) {
            // ResultContainer is restored before the size so that entity state and view size come
            // from the same saved bundle.
            ResultContainer.getInstance().restoreFromBundle(savedInstanceState);
            mPhotoViewWidth = savedInstanceState.getInt("width");
            mPhotoViewHeight = savedInstanceState.getInt("height");
        }

        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ALog.d("PhotoCollageFragment.onCreateView", "onCreateView");

        // init layout
        View rootView = inflater.inflate(R.layout.fragment_photocutout, container, false);
        mPhotoLayout = (ViewGroup) rootView.findViewById(R.id.photoLayout);
        llySetBackground = rootView.findViewById(R.id.lly_set_background);
        llySetBackground.setOnClickListener(this);

        mPhotoView = new PhotoView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mPhotoLayout.addView(mPhotoView, params);

        initSelect(rootView);

        // One-shot listener: it records the PhotoView's real size after the first layout pass and
        // then unregisters, so later layouts never overwrite the cached size.
        mPhotoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mPhotoViewWidth = mPhotoView.getWidth();
                mPhotoViewHeight = mPhotoView.getHeight();

                // removeOnGlobalLayoutListener exists only from API 16; older releases need the
                // deprecated removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT >= 16) {
                    mPhotoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        mActivity = getActivity();
        this.mActivity.setTitle(R.string.create_from_photo);
        // Clears the guide flag the first time this screen opens; commit() writes synchronously,
        // so the flag is stored before the pick starts.
        if (mPreferences.getBoolean("guideCreateFreely", true)) {
            mPreferences.edit().putBoolean("guideCreateFreely", false).commit();
        }
        // 4 selects the camera; the default of 5, or any other value, falls through to the
        // gallery.
        selecType = mActivity.getIntent().getIntExtra("select_Type", 5);
        if (selecType == 4) {
            pickSingleImageFromCamera();
        } else {
            pickSingleImageFromGallery();
        }

        return rootView;
    }

    /**
     * Binds the five swatch frames and their check-mark images; the frames and images pair up by
     * number, which onClick relies on.
     */
    private void initSelect(View rootView) {
        fl1Selected = (FrameLayout) rootView.findViewById(R.id.fl_1_selected);
        fl2Selected = (FrameLayout) rootView.findViewById(R.id.fl_2_selected);
        fl3Selected = (FrameLayout) rootView.findViewById(R.id.fl_3_selected);
        fl4Selected = (FrameLayout) rootView.findViewById(R.id.fl_4_selected);
        fl5Selected = (FrameLayout) rootView.findViewById(R.id.fl_5_selected);
        iv1Selected = (ImageView) rootView.findViewById(R.id.iv_1_selected);
        iv2Selected = (ImageView) rootView.findViewById(R.id.iv_2_selected);
        iv3Selected = (ImageView) rootView.findViewById(R.id.iv_3_selected);
        iv4Selected = (ImageView) rootView.findViewById(R.id.iv_4_selected);
        iv5Selected = (ImageView) rootView.findViewById(R.id.iv_5_selected);
        fl1Selected.setOnClickListener(this);
        fl2Selected.setOnClickListener(this);
        fl3Selected.setOnClickListener(this);
        fl4Selected.setOnClickListener(this);
        fl5Selected.setOnClickListener(this);
        llySetBackground.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_1_selected:
                iv1Selected.setVisibility(View.VISIBLE);
                iv2Selected.setVisibility(View.GONE);
                iv3Selected.setVisibility(View.GONE);
                iv4Selected.setVisibility(View.GONE);
                iv5Selected.setVisibility(View.GONE);
                // The transparent choice is compared against this same resource in clickShareView
                // to skip the fill, so the exported PNG keeps its alpha.
                selectedColor = getResources().getColor(R.color.transparent);
                mPhotoView.setBackgroundColor(selectedColor);
                mPhotoLayout.setBackgroundResource(R.drawable.bg_cutout_view);
                break;
            case R.id.fl_2_selected:
                iv2Selected.setVisibility(View.VISIBLE);
                iv1Selected.setVisibility(View.GONE);
                iv3Selected.setVisibility(View.GONE);
                iv4Selected.setVisibility(View.GONE);
                iv5Selected.setVisibility(View.GONE);
                selectedColor = getResources().getColor(R.color.cutout_edit_white);
                mPhotoView.setBackgroundColor(selectedColor);
                mPhotoLayout.setBackgroundColor(selectedColor);
                break;
            case R.id.fl_3_selected:
                iv3Selected.setVisibility(View.VISIBLE);
                iv2Selected.setVisibility(View.GONE);
                iv1Selected.setVisibility(View.GONE);
                iv4Selected.setVisibility(View.GONE);
                iv5Selected.setVisibility(View.GONE);
                selectedColor = getResources().getColor(R.color.cutout_edit_black);
                mPhotoView.setBackgroundColor(selectedColor);
                mPhotoLayout.setBackgroundColor(selectedColor);
                break;
            case R.id.fl_4_selected:
                iv4Selected.setVisibility(View.VISIBLE);
                iv2Selected.setVisibility(View.GONE);
                iv3Selected.setVisibility(View.GONE);
                iv1Selected.setVisibility(View.GONE);
                iv5Selected.setVisibility(View.GONE);
                selectedColor = getResources().getColor(R.color.cutout_edit_red);
                mPhotoView.setBackgroundColor(selectedColor);
                mPhotoLayout.setBackgroundColor(selectedColor);
                break;
            case R.id.fl_5_selected:
                iv5Selected.setVisibility(View.VISIBLE);
                iv2Selected.setVisibility(View.GONE);
                iv3Selected.setVisibility(View.GONE);
                iv4Selected.setVisibility(View.GONE);
                iv1Selected.setVisibility(View.GONE);
                selectedColor = getResources().getColor(R.color.cutout_edit_blue);
                mPhotoView.setBackgroundColor(selectedColor);
                mPhotoLayout.setBackgroundColor(selectedColor);
                break;
            // Picks an image whose URI comes back through resultPickSingleImagesForBackground.
            case R.id.lly_set_background:
                pickSingleImageFromGalleryForBackground();
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        ALog.d("PhotoCollageFragment.onPause", "onPause: width=" + mPhotoView.getWidth() + ", height = " + mPhotoView.getHeight());
        mPhotoView.unloadImages();
    }

    @Override
    public void onResume() {
        super.onResume();
        ALog.d("PhotoCollageFragment.onResume", "onResume: width=" + mPhotoView.getWidth() + ", height = " + mPhotoView.getHeight());
        // Reloads the bitmaps released in onPause and forces a redraw because the canvas has
        // nothing cached.
        mPhotoView.loadImages(this.getActivity());
        mPhotoView.invalidate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_photocutout, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        ALog.d("PhotoCollageFragment.onOptionsItemSelected", "max memory=" + Runtime.getRuntime().maxMemory() + ", used=" + ImageUtils
                .getUsedMemorySize());
        if (id == R.id.action_retry) {
            showRedoDialog();
        } else if (id == R.id.action_cut) {

        } else if (id == R.id.action_done) {
            showPopMainMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back key and outside touches cannot close this dialog, so the user must pick yes (finish the
     * activity and drop the work), no or close (both only dismiss).
     */
    private void showRedoDialog(){
        DialogLayer redoDialog = AnyLayer.dialog(mActivity)
                .contentView(R.layout.layout_dialog_cutout_redo);
        redoDialog.cancelableOnClickKeyBack(false);
        redoDialog.cancelableOnTouchOutside(false);
        redoDialog.backgroundColorRes(R.color.sub_dialog_background);
        redoDialog.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                getActivity().finish();
            }
        },R.id.iv_yes);
        redoDialog.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                redoDialog.dismiss();
            }
        },R.id.iv_no);
        redoDialog.onClick(new Layer.OnClickListener() {
            @Override
            public void onClick(Layer layer, View v) {
                redoDialog.dismiss();
            }
        },R.id.iv_close);
        redoDialog.show();
    }


    // 显示主菜单
    private void showPopMainMenu() {
        mPopupWindow.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_collage_menu, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that the outside-touch dismissal works; 0x000000 has
        // zero alpha, so it is fully transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        mPopupWindow.setAnimationStyle(R.style.pop_add);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.showAsDropDown(getActivity().findViewById(R.id.toolbar), Gravity.END, 0, 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });

        //获取view
        LinearLayout shareLayout = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.lly_collage_menu_share);
        LinearLayout downloadLayout = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.lly_collage_menu_download);

        //分享
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareView(true);
                mPopupWindow.dismiss();
            }
        });

        //下载按钮
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareView(false);
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    public void onColorChanged(int color) {
        mCurrentColor = color;
        drawImageBounds(mCurrentColor);
    }

    /**
     * After confirmation it clears the saved ResultContainer state, every entity and the
     * background, leaving an empty canvas; cancel does nothing.
     */
    public void clickDeleteCurrentPhotoView() {
        if (!already()) return;
        DialogUtils.showConfirmDialog(getActivity(), R.string.confirm, R.string.confirm_delete_photo,
                new DialogUtils.ConfirmDialogOnClickListener() {
                    @Override
                    public void onOKButtonOnClick() {
                        ResultContainer.getInstance().clearAll();
                        mPhotoView.clearAllImageEntities();
                        mPhotoView.destroyBackground();
                    }

                    @Override
                    public void onCancelButtonOnClick() {

                    }
                });
    }

    @Override
    protected void resultEditTextItem(String text, int color, String typefacePath) {
        if (mSelectedEntity instanceof TextEntity) {
            TextEntity textEntity = (TextEntity) mSelectedEntity;
            textEntity.setTextColor(color);
            textEntity.setTypefacePath(typefacePath);
            textEntity.setText(text);
        }
    }

    @Override
    protected void resultAddTextItem(String text, int color, String typefacePath) {
        TextEntity textEntity = new TextEntity(text, getResources());
        textEntity.setTextColor(color);
        textEntity.setTypefacePath(typefacePath);
        textEntity.load(this.getActivity(), (mPhotoView.getWidth() - textEntity.getWidth()) / 2,
                (mPhotoView.getHeight() - textEntity.getHeight()) / 2);
        //TextEntity默认为除非必须就不缩放
        textEntity.setSticker(false);
        textEntity.setDrawImageBorder(true);
        mPhotoView.addImageEntity(textEntity);
        // The entity is mirrored into ResultContainer's list only when that list exists, so the
        // state can be saved; otherwise it lives only in the PhotoView.
        if (ResultContainer.getInstance().getImageEntities() != null) {
            ResultContainer.getInstance().getImageEntities().add(textEntity);
        }
    }

    @Override
    public void resultFromPhotoEditor(Uri uri) {
        super.resultFromPhotoEditor(uri);
        ALog.d("PhotoCollageFragment.resultFromPhotoEditor", "uri=" + uri.toString());
        if (!already()) return;

        if (mItemType != 0) {
            ImageEntity imageEntity = new ImageEntity(uri, getResources());
            //贴纸不在自动缩小
            imageEntity.setSticker(false);
            imageEntity.load(this.getActivity(), (mPhotoViewWidth - imageEntity.getWidth()) / 2, (mPhotoViewHeight -
                    imageEntity.getHeight()) / 2);
            mPhotoView.addImageEntity(imageEntity);
            if (ResultContainer.getInstance().getImageEntities() != null) {
                ResultContainer.getInstance().getImageEntities().add(imageEntity);
            }
        } else {
            mPhotoView.setPhotoBackground(uri);
            ResultContainer.getInstance().setPhotoBackgroundImage(uri);
        }
    }

    @Override
    protected void resultSticker(Uri uri) {
        super.resultSticker(uri);
    }

    @Override
    protected void resultBackground(Uri uri) {
        super.resultBackground(uri);
        mPhotoView.setPhotoBackground(uri);
        ResultContainer.getInstance().setPhotoBackgroundImage(uri);
        mItemType = 2;
    }

    @Override
    protected void resultEditImage(Uri uri) {
        super.resultEditImage(uri);
        mSelectedEntity.setImageUri(getActivity(), uri);
        mPhotoView.invalidate();
    }

    @Override
    public void resultPickSingleImagesForBackground(Uri uri) {
        super.resultPickSingleImagesForBackground(uri);
        mPhotoView.setPhotoBackground(uri);
    }

    @Override
    protected void resultStickers(Uri[] uris, ArrayList<ImageInfo> imageInfos) {
        super.resultStickers(uris, imageInfos);
        if (!already()) return;
        int length = uris.length;
        for (int i = 0; i < length; i++) {
            ImageEntity imageEntity = new ImageEntity(uris[i], getResources(), imageInfos.get(i).isNeedSub);
            imageEntity.load(this.getActivity(), (mPhotoViewWidth - imageEntity.getWidth()) / 2, (mPhotoViewHeight -
                    imageEntity.getHeight()) / 2, (float) (i * Math.PI / 20));

            mPhotoView.addImageEntity(imageEntity);
            if (ResultContainer.getInstance().getImageEntities() != null) {
                ResultContainer.getInstance().getImageEntities().add(imageEntity);
            }
        }
    }

    @Override
    public void resultPickMultipleImages(Uri[] uris) {
        super.resultPickMultipleImages(uris);
        if (!already()) return;

        int length = uris.length;
        for (int i = 0; i < length; i++) {
            ImageEntity imageEntity = new ImageEntity(uris[i], getResources());
            imageEntity.setInitScaleFactor(0.5);
            imageEntity.setSticker(false);
            imageEntity.load(this.getActivity(), (mPhotoViewWidth - imageEntity.getWidth()) / 2, (mPhotoViewHeight -
                    imageEntity.getHeight()) / 2, (float) (i * Math.PI / 20));
            mPhotoView.addImageEntity(imageEntity);
            if (ResultContainer.getInstance().getImageEntities() != null) {
                ResultContainer.getInstance().getImageEntities().add(imageEntity);
            }
        }
    }

    @Override
    public void resultPickSingleImages(String path) {
        super.resultPickSingleImages(path);
        if (path != null && !"".equals(path)){
            pickImageAndUpload(path);
        }else {
            getActivity().finish();
        }
    }

    /**
     * 拍照回调
     * @param path
     */
    @Override
    public void resultPickSingleImageFromCamera(String path) {
        super.resultPickSingleImageFromCamera(path);
        if (path != null && !"".equals(path)){
            pickImageAndUpload(path);
        }else {
            getActivity().finish();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void pickImageAndUpload(String path) {
        if (!already())return;
        asyncTask = new AsyncTask<Void,Void, File>() {
            private TextView tvLoading;
            private ImageView ivDoneStatu;
            // Set only by the NetworkErrorException branch; in onPostExecute it selects the branch
            // that leaves the dialog open showing this message.
            String errMsg;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialogLayer = AnyLayer.dialog(mActivity)
                        .contentView(R.layout.layout_dialog_cutout_loading);
                dialogLayer.cancelableOnClickKeyBack(true);
                dialogLayer.cancelableOnTouchOutside(false);
                dialogLayer.backgroundColorRes(R.color.sub_dialog_background);
                dialogLayer.onBackClick(new Layer.OnBackClickListener() {
                    @Override
                    public void onBackClick(Layer layer) {
                        dialogLayer.dismiss();
                        // Cancelling stops onPostExecute from running afterwards, so no entity is
                        // added after the activity has been told to finish.
                        asyncTask.cancel(true);
                        getActivity().finish();
                    }
                });
                dialogLayer.show();
                // Looked up after show(); onPreExecute runs before doInBackground, so these views
                // are set by the time the status updates use them.
                tvLoading = (TextView) dialogLayer.getContentView().findViewById(R.id.tv_cutout_loading);
                ivDoneStatu = (ImageView) dialogLayer.getContentView().findViewById(R.id.iv_done_statu);
            }

            @Override
            protected File doInBackground(Void... params) {
                try {
                    File appDir = new File(ImageUtils.OUTPUT_COLLAGE_TEMP_FOLDER.concat("/").concat("Temp"));
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    // getActivity() is dereferenced only when already() is true; status text
                    // changes are posted to the UI thread because views cannot be touched from the
                    // worker.
                    if (already())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvLoading.setText("Analyzing...");
                        }
                    });
                    CutoutAPI cutoutAPI = new CutoutAPI();
                    // Returns a remote path for the matted image, which is then downloaded into
                    // the local Temp folder.
                    String strOssPath = cutoutAPI.imageMatting(path);
                    //下载到本地
                    String saveDirPath = appDir.getAbsolutePath();
                    if (already())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvLoading.setText("Processing...");
                        }
                    });
                    CutoutAPI.downloadFromUrl(strOssPath, saveDirPath);
                    // The result is read from the fixed name ct.png inside saveDirPath.
                    // onDestroyView deletes that same path, so change both together. If no file
                    // was written, the exists() check in onPostExecute sends the flow to the
                    // "Error" branch.
                    return new File(saveDirPath.concat("/").concat("ct.png"));
                }catch (NetworkErrorException e){
                    e.printStackTrace();
                    errMsg = e.getMessage();
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // exists() also covers a download that returned without writing ct.png, sending
                // that case to the error branches.
                if (file != null && file.exists()){
                    Uri uri = Uri.fromFile(file);
                    ImageEntity imageEntity = new ImageEntity(uri, getResources());
                    imageEntity.setInitScaleFactor(1.0);
                    imageEntity.setSticker(false);
                    // Loaded at full scale, centred with the cached view size and not rotated,
                    // unlike the fanned-out multi-image paths.
                    imageEntity.load(getActivity(), (mPhotoViewWidth - imageEntity.getWidth()) / 2, (mPhotoViewHeight -
                            imageEntity.getHeight()) / 2, 0);
                    mPhotoView.addImageMaxEntity(imageEntity);

                    tvLoading.setText("Done");
                    ivDoneStatu.setImageResource(R.drawable.ic_cutout_loading_yes);
                    ivDoneStatu.setVisibility(View.VISIBLE);
                    // The 2000 ms delay keeps the "Done" tick visible before mHandler closes the
                    // dialog.
                    mHandler.sendEmptyMessageDelayed(SUCCESS,2000);
                }else if (errMsg != null){
                    Toast.makeText(mActivity,errMsg,Toast.LENGTH_LONG).show();
                    tvLoading.setText(errMsg);
                }else {
                    tvLoading.setText("Error");
                    ivDoneStatu.setImageResource(R.drawable.ic_cutout_loading_no);
                    ivDoneStatu.setVisibility(View.VISIBLE);
                    // After 3000 ms the FAILED message closes the dialog and finishes the
                    // activity.
                    mHandler.sendEmptyMessageDelayed(FAILED,3000);
                }

            }
        };
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * Share current photo collage
     */
    public void clickShareView(boolean isShare) {
        if (!already()) return;
        if (mPhotoView.getImageSize() <= 0) {
            Toast.makeText(mActivity, getString(R.string.please_add_photo), Toast.LENGTH_SHORT).show();
            return;
        }

        //判断是否订阅或者满足需要订阅的条件
        if (!subStatus && mIsNeedSub) {
            String country = AppConfiguration.getCountry(getActivity());
            Utils.toSubPageByCountry(getActivity(), country);
        } else {

            mActivity = getActivity();
            // The capture is scaled by a factor derived from the view size, and the output canvas
            // takes the capture's dimensions, so the fill and both draws line up at (0,0).
            Bitmap top = mPhotoView.getImage(ImageUtils.calculateOutputScaleFactor(mPhotoView.getWidth(), mPhotoView.getHeight()));
            Bitmap background = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(background);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With the transparent swatch the fill is skipped so the PNG keeps transparent pixels;
            // any other swatch, including the default 0 when it differs from transparent, is
            // painted as a solid rectangle first.
            if (selectedColor != getResources().getColor(R.color.transparent)) {
                paint.setColor(selectedColor);
                canvas.drawRect(0, 0, top.getWidth(), top.getHeight(), paint);
            }
            canvas.drawBitmap(top, 0, 0, paint);
            // Once drawn onto the canvas, the pixels live in background, so the capture can be
            // recycled straight away to reduce peak memory.
            top.recycle();
            Bitmap bottom = mPhotoView.getImage(ImageUtils.calculateOutputScaleFactor(mPhotoView.getWidth(), mPhotoView
                    .getHeight()));
            canvas.drawBitmap(bottom, 0, 0, paint);
            bottom.recycle();
            System.gc();

            // The dialog cannot be dismissed by back or outside touch; only onPostExecute closes
            // it, so a write that never finishes leaves it on screen.
            new AsyncTask<Void, Void, File>() {
                String errMsg;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialogLayer = AnyLayer.dialog(mActivity)
                            .contentView(R.layout.layout_dialog_loading);
                    dialogLayer.cancelableOnClickKeyBack(false);
                    dialogLayer.cancelableOnTouchOutside(false);
                    dialogLayer.show();
                }

                @Override
                protected File doInBackground(Void... params) {
                    try {

                        // Colons are replaced because they are not allowed in file names on common
                        // Android storage; a time part such as "10:15:30" becomes "10-15-30".
                        String outputFileName = DateTimeUtils.getCurrentDateTime().replaceAll(":", "-").concat
                                (".jpg");
                        File appDir = isShare ? new File(ImageUtils.OUTPUT_COLLAGE_TEMP_FOLDER) : new File(ImageUtils
                                .OUTPUT_COLLAGE_FOLDER);
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        File file = new File(appDir, outputFileName);
                        FileOutputStream fout = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument 100 has no effect.
                        background.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.close();
                        // this line will add the saved image into gallery
                        PhotoUtils.addImageToGallery(file.getAbsolutePath(), mActivity);
                        return file;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        errMsg = ex.getMessage();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        errMsg = e.getMessage();
                    }
                    return null;
                }

                // can use UI thread here
                @Override
                protected void onPostExecute(File shareFile) {
                    super.onPostExecute(shareFile);
                    // The finished state is set just before dismiss(), so the same loading layout
                    // shows its tick only at the moment of dismissal.
                    TextView tvLoading = (TextView) dialogLayer.getContentView().findViewById(R.id.tv_loading);
                    ProgressBar pbStart = (ProgressBar) dialogLayer.getContentView().findViewById(R.id.pb_start);
                    ImageView ivFinish = (ImageView) dialogLayer.getContentView().findViewById(R.id.iv_finish);
                    pbStart.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    ivFinish.setVisibility(View.VISIBLE);
                    dialogLayer.dismiss();

                    // The listener is told about the file in both modes, before either the chooser
                    // or the toast.
                    if (shareFile != null) {

                        if (mShareImageListener != null) {
                            mShareImageListener.onShareImage(shareFile.getAbsolutePath());
                        }
                        if (isShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/png");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                            startActivity(Intent.createChooser(shareIntent, getString(R.string
                                    .photo_editor_share_image)));
                        } else {
                            Toast.makeText(mActivity, getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                        }

                    } else if (errMsg != null) {
                        Toast.makeText(mActivity, errMsg, Toast.LENGTH_LONG).show();
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ALog.d("PhotoCollageFragment.onDestroyView", "Destroy view");
        mPhotoView.unloadImages();
        mPhotoView.setImageEntities(null);
        mPhotoView.destroyBackground();
        //移除切图所生成的文件
        FileUtils.delete(ImageUtils.OUTPUT_COLLAGE_TEMP_FOLDER.concat("/").concat("Temp").concat("/").concat("ct.png"));
    }

    /**
     * Applies the picked colour to the entity borders drawn by the PhotoView.
     */
    private void drawImageBounds(int color) {
        mPhotoView.setBorderColor(color);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment. It handles the delayed results of the cutout task.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    // The isShow() check skips the dismiss when the user has already closed the
                    // dialog.
                    if (dialogLayer != null && dialogLayer.isShow()){
                        dialogLayer.dismiss();
                    }
                    mHandler.removeMessages(SUCCESS);
                    break;
                case FAILED:
                    if (dialogLayer != null && dialogLayer.isShow()){
                        dialogLayer.dismiss();
                        // The activity is finished only while the failure dialog is still showing;
                        // if it was already closed by back, that path has already finished the
                        // activity.
                        getActivity().finish();
                    }
                    mHandler.removeMessages(FAILED);
                    break;
            }
        }
    };

    public interface SubClickListener {
        void toSubPrice();
    }
}
