package com.camera.photocollage.activity;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.camera.photocollage.fragment.PhotoCutOutFragment;

/**
 * The collage screen: the cutout editor's screen, whose opening pick takes several photos from
 * the gallery instead of one to cut out. They are laid out as PhotoCutOutFragment lays out picked
 * photos; moving, backgrounds and Done (save or share) are the editor's own.
 */
public class CollageActivity extends CutoutEditActivity {
    private static final int MAX_IMAGES = 9;

    @Override
    protected Fragment createFragment() {
        return new CollageFragment();
    }

    public static class CollageFragment extends PhotoCutOutFragment {

        @Override
        protected void pickSingleImageFromGallery() {
            pickMultipleImagesFromGallery(MAX_IMAGES);
        }

        @Override
        public void resultPickMultipleImages(Uri[] uris) {
            // Picking nothing closes the screen, as in the cutout editor.
            if (uris.length == 0) {
                getActivity().finish();
                return;
            }
            super.resultPickMultipleImages(uris);
        }
    }
}
