package com.camera.photocollage.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.IOException;

public class ImageUtils {
    /**
     * Saved pictures go here.
     */
    public static final String OUTPUT_COLLAGE_FOLDER =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/HPhotoEditor";
    /**
     * Shared pictures and working files go here.
     */
    public static final String OUTPUT_COLLAGE_TEMP_FOLDER = OUTPUT_COLLAGE_FOLDER + "/temp";

    /**
     * Longer side, in pixels, that an exported picture gets at least.
     */
    private static final float OUTPUT_SIZE = 1080f;

    /**
     * Factor from the view size to the exported picture: views smaller than OUTPUT_SIZE are
     * scaled up to it, larger ones are kept as they are.
     */
    public static float calculateOutputScaleFactor(int viewWidth, int viewHeight) {
        int max = Math.max(viewWidth, viewHeight);
        if (max <= 0) {
            return 1f;
        }
        return Math.max(1f, OUTPUT_SIZE / max);
    }

    /**
     * Degrees (0, 90, 180 or 270) the picture at path must be turned to stand upright.
     */
    public static int getOrientationFromExif(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degrees; the same bitmap for 0.
     */
    public static Bitmap toturn(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Bytes of heap in use.
     */
    public static long getUsedMemorySize() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
