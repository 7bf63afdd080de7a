/*
 * Turns image files into Base64 text. imageToBase64 encodes the file's bytes unchanged.
 * getImgBase64 decodes the image, scales it with getResizedBitmap so that its longer side is 2000
 * pixels, and encodes the result as PNG. Both use NO_WRAP, so the output is a single line.
 */
package com.camera.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Returns null for a null or empty path, and also when opening or reading the file throws,
     * because result is only set after the read.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组
            data = new byte[is.available()];
            //写入到数组中
            is.read(data);
            //编码为不换行的Base64
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Scale the image so that its longer side equals maxDimension
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxDimension) {
        // 原始宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / (float) height;
        // With maxDimension 2000, a 4000x3000 image gives a ratio of 1.33 and becomes 2000x1500,
        // while 3000x4000 gives 0.75 and becomes 1500x2000. A square goes to the else branch and
        // becomes 2000x2000, and smaller images are scaled up in the same way.
        if (ratio > 1) {
            // 宽> 高度
            width = maxDimension;
            height = (int) ((float) maxDimension / ratio);
        } else {
            // 高度>=宽度
            height = maxDimension;
            width = (int) ((float) maxDimension * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String getImgBase64(String path) {
        int maxDimension = 2000;
        Bitmap bitmapOrig = BitmapFactory.decodeFile(path);
        // Limit the resolution
        Bitmap bitmap = getResizedBitmap(bitmapOrig, maxDimension);
        // PNG bytes, returned Base64-encoded
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] pngBytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(pngBytes, Base64.NO_WRAP);
    }

}
