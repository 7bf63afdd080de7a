/*
 * Stand-in for dauroi.photoeditor's PhotoUtils, part of an outside photo-editor library that no
 * registry serves: enters a saved picture into the media store so the gallery shows it.
 */
package dauroi.photoeditor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUtils {
    /**
     * Adds the picture file at path to the media store; returns its content Uri.
     */
    public static Uri addImageToGallery(String path, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
