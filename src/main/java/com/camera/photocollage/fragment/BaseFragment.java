/*
 * Opens photo pickers and routes each answer back to one overridable hook. Gallery picks start
 * SelectPhotoActivity with an imageCount extra. Camera shots go to the system camera, which writes
 * into a fixed capture file. onActivityResult sorts the answer by request code and turns the
 * returned paths into a path string or file Uris for the matching hook. The hooks here do nothing,
 * so a subclass overrides only the ones it needs. The ResultContainer singleton is cleared on a
 * fresh start and written into the saved state bundle.
 */
package com.camera.photocollage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photocollage.activity.SelectPhotoActivity;
import com.camera.photocollage.model.ImageInfo;
import com.camera.photocollage.utils.ImageUtils;
import com.camera.photocollage.utils.ResultContainer;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the editor fragments: picks photos from the gallery (SelectPhotoActivity) or the camera
 * and hands each result to its hook.
 */
public class BaseFragment extends Fragment {
    /**
     * The four codes differ, so the switch in onActivityResult can tell the requests apart; an
     * answer with any other code passes through it untouched.
     */
    private static final int REQUEST_PICK_SINGLE = 101;
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_PICK_BACKGROUND = 103;
    private static final int REQUEST_PICK_MULTIPLE = 104;

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A new screen starts with nothing left over from the last one.
            ResultContainer.getInstance().clearAll();
        }
    }

    /**
     * true while the fragment is attached to its activity.
     */
    boolean already() {
        return isAdded() && getActivity() != null;
    }

    /**
     * The camera writes its picture here.
     */
    private static File getCaptureFile() {
        return new File(ImageUtils.OUTPUT_COLLAGE_TEMP_FOLDER, "capture.jpg");
    }

    protected void pickSingleImageFromGallery() {
        startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class).putExtra("imageCount", 1),
                REQUEST_PICK_SINGLE);
    }

    protected void pickSingleImageFromGalleryForBackground() {
        startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class).putExtra("imageCount", 1),
                REQUEST_PICK_BACKGROUND);
    }

    protected void pickMultipleImagesFromGallery(int imageCount) {
        startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class).putExtra("imageCount", imageCount),
                REQUEST_PICK_MULTIPLE);
    }

    protected void pickSingleImageFromCamera() {
        File file = getCaptureFile();
        // The camera needs the folder to exist. Deleting an earlier capture means that a return
        // with nothing written leaves the file empty or missing, so the length check in
        // onActivityResult reports no photo.
        file.getParentFile().mkdirs();
        file.delete();
        // The camera is given a file Uri, which an empty VM policy lets leave the app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
            resultPickSingleImageFromCamera(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // paths stays null on a cancel or an answer without data. picked also needs at least one
        // path, so an empty list counts as nothing picked.
        ArrayList<String> paths = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            paths = data.getStringArrayListExtra("selectedImages");
        }
        boolean picked = paths != null && !paths.isEmpty();
        switch (requestCode) {
            case REQUEST_PICK_SINGLE:
                // A single pick always reaches its hook, with the first path or null.
                resultPickSingleImages(picked ? paths.get(0) : null);
                break;
            case REQUEST_PICK_BACKGROUND:
                // The background hook is called only when a photo came back; a cancel calls
                // nothing.
                if (picked) {
                    resultPickSingleImagesForBackground(Uri.fromFile(new File(paths.get(0))));
                }
                break;
            case REQUEST_PICK_MULTIPLE:
                // The hook always gets an array, empty when nothing was picked; three returned
                // paths give three file Uris in the same order.
                Uri[] uris = new Uri[picked ? paths.size() : 0];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = Uri.fromFile(new File(paths.get(i)));
                }
                resultPickMultipleImages(uris);
                break;
            case REQUEST_CAMERA:
                // The camera's answer carries no path, so the result is read from the capture
                // file: RESULT_OK with a zero-length or missing file still gives null.
                File file = getCaptureFile();
                boolean taken = resultCode == Activity.RESULT_OK && file.length() > 0;
                resultPickSingleImageFromCamera(taken ? file.getAbsolutePath() : null);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo layout's size is stored under the keys width and height; it is skipped when
        // the view is not built or has no photoLayout.
        View photoLayout = getView() == null ? null : getView().findViewById(R.id.photoLayout);
        if (photoLayout != null) {
            outState.putInt("width", photoLayout.getWidth());
            outState.putInt("height", photoLayout.getHeight());
        }
        // onCreate clears the container only when there is no saved state, so a recreated fragment
        // does not wipe what was stored here.
        ResultContainer.getInstance().saveToBundle(outState);
    }

    /**
     * The result hooks below are empty defaults for subclasses to override.
     */
    protected void resultEditTextItem(String text, int color, String typefacePath) {
    }

    protected void resultAddTextItem(String text, int color, String typefacePath) {
    }

    public void resultFromPhotoEditor(Uri uri) {
    }

    protected void resultSticker(Uri uri) {
    }

    protected void resultBackground(Uri uri) {
    }

    protected void resultEditImage(Uri uri) {
    }

    public void resultPickSingleImagesForBackground(Uri uri) {
    }

    protected void resultStickers(Uri[] uris, ArrayList<ImageInfo> imageInfos) {
    }

    /**
     * The photos picked with pickMultipleImagesFromGallery; none when the pick was cancelled.
     */
    public void resultPickMultipleImages(Uri[] uris) {
    }

    /**
     * The picked photo's path; null when nothing was picked.
     */
    public void resultPickSingleImages(String path) {
    }

    /**
     * The photo's path; null when no photo was taken.
     */
    public void resultPickSingleImageFromCamera(String path) {
    }
}
