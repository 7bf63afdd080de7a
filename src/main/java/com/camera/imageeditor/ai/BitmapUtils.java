package com.camera.imageeditor.ai;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the art screen.
 */
public class BitmapUtils {

    /**
     * The app's album folder on external storage.
     */
    private static final String ALBUM_NAME = "HPhotoEditor";

    /**
     * @return the asset picture scaled to width x height, or null when it cannot be read
     */
    public static Bitmap getBitmapFromAssets(Context context, String assetName, int width, int height) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the picture as a JPEG into the album folder and adds it to the media store. Shared
     * pictures are saved the same way, so they show in the gallery too.
     *
     * @return the file's file Uri, as a string, or null when it cannot be written
     */
    public static String saveImg(Bitmap bitmap, Context context, boolean isShare) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM", ALBUM_NAME);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return Uri.fromFile(file).toString();
    }
}
