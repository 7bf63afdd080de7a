/*
 * A single shared instance holds the list of pictures and the background Uri. saveToBundle
 * flattens each picture into its Uri plus four floats in a parallel array. restoreFromBundle
 * rebuilds plain ImageEntity objects from that data, with no bitmaps decoded yet.
 */
package com.camera.photocollage.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.camera.photocollage.multitouch.controller.ImageEntity;
import com.camera.photocollage.multitouch.controller.TextEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures and the background photo of the screen being edited, kept across recreation
 * through the saved-state Bundle (pictures by Uri and place; text is not kept).
 */
public class ResultContainer {
    private static final String KEY_URIS = "result_container_uris";
    private static final String KEY_PLACES = "result_container_places";
    private static final String KEY_BACKGROUND = "result_container_background";

    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls get the
     * same instance.
     */
    private static ResultContainer sInstance;

    private final List<ImageEntity> mImageEntities = new ArrayList<>();
    private Uri mPhotoBackgroundImage;

    public static synchronized ResultContainer getInstance() {
        if (sInstance == null) {
            sInstance = new ResultContainer();
        }
        return sInstance;
    }

    /**
     * Returns the live list, not a copy, so callers change the container's content through it.
     */
    public List<ImageEntity> getImageEntities() {
        return mImageEntities;
    }

    public void setPhotoBackgroundImage(Uri uri) {
        mPhotoBackgroundImage = uri;
    }

    public void clearAll() {
        mImageEntities.clear();
        mPhotoBackgroundImage = null;
    }

    public void saveToBundle(Bundle bundle) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Four floats per picture in a fixed order: centre x, centre y, scale, angle. Restore
        // reads them back by index 4*i.
        ArrayList<Float> places = new ArrayList<>();
        for (ImageEntity entity : mImageEntities) {
            // Text entities and pictures without a Uri are skipped for both lists, which keeps the
            // float array aligned with the Uri list.
            if (entity instanceof TextEntity || entity.getUri() == null) {
                continue;
            }
            uris.add(entity.getUri());
            places.add(entity.getCenterX());
            places.add(entity.getCenterY());
            places.add(entity.getScale());
            places.add(entity.getAngle());
        }
        float[] placeArray = new float[places.size()];
        for (int i = 0; i < placeArray.length; i++) {
            placeArray[i] = places.get(i);
        }
        bundle.putParcelableArrayList(KEY_URIS, uris);
        bundle.putFloatArray(KEY_PLACES, placeArray);
        bundle.putParcelable(KEY_BACKGROUND, mPhotoBackgroundImage);
    }

    public void restoreFromBundle(Bundle bundle) {
        ArrayList<Uri> uris = bundle.getParcelableArrayList(KEY_URIS);
        float[] places = bundle.getFloatArray(KEY_PLACES);
        // A bundle without these keys leaves the current content untouched.
        if (uris == null || places == null) {
            return;
        }
        mImageEntities.clear();
        for (int i = 0; i < uris.size(); i++) {
            // Without a context, readSize finds the size only for file Uris; other pictures are
            // sized when they are loaded. These are non-stickers, so fit() measures them against
            // the whole display.
            ImageEntity entity = new ImageEntity(uris.get(i), Resources.getSystem());
            entity.setSticker(false);
            // For example, the second picture (i = 1) reads places[4] to places[7].
            entity.setPos(places[4 * i], places[4 * i + 1], places[4 * i + 2], places[4 * i + 3]);
            mImageEntities.add(entity);
        }
        mPhotoBackgroundImage = bundle.getParcelable(KEY_BACKGROUND);
    }
}
