package com.camera.photocollage.multitouch.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture on a PhotoView: placed by its centre, scaled and turned (angle in radians) by the
 * finger. Its size at scale 1 is the picture's size, shrunk to fit the display (a sticker: a third
 * of the display's shorter side).
 */
public class ImageEntity {
    protected Uri mUri;
    protected Resources mResources;
    protected Bitmap mBitmap;
    /**
     * Pixel size of the picture itself.
     */
    protected int mRawWidth, mRawHeight;
    private float mCenterX, mCenterY;
    private float mScale = 1f;
    private float mAngle;
    private boolean mIsSticker = true;
    protected boolean mDrawImageBorder;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageEntity(Uri uri, Resources resources) {
        this(uri, resources, false);
    }

    /**
     * needSub: whether using the picture needs a subscription (the caller keeps that).
     */
    public ImageEntity(Uri uri, Resources resources, boolean needSub) {
        mUri = uri;
        mResources = resources;
        readSize(null);
    }

    public void setSticker(boolean sticker) {
        mIsSticker = sticker;
    }

    public void setInitScaleFactor(double scaleFactor) {
        mScale = (float) scaleFactor;
    }

    /**
     * Loads the picture and puts its top-left corner (unturned, at the current scale) at x, y.
     */
    public void load(Context context, float x, float y) {
        load(context, x, y, 0);
    }

    public void load(Context context, float x, float y, float angle) {
        load(context);
        mCenterX = x + getWidth() / 2;
        mCenterY = y + getHeight() / 2;
        mAngle = angle;
    }

    /**
     * Loads the bitmap again after unload, keeping the place.
     */
    public void load(Context context) {
        if (mBitmap == null) {
            readSize(context);
            mBitmap = decode(context);
        }
    }

    public void unload() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setImageUri(Context context, Uri uri) {
        mUri = uri;
        unload();
        mRawWidth = 0;
        mRawHeight = 0;
        load(context);
    }

    public float getWidth() {
        return mRawWidth * fit() * mScale;
    }

    public float getHeight() {
        return mRawHeight * fit() * mScale;
    }

    private float fit() {
        if (mRawWidth <= 0 || mRawHeight <= 0) {
            return 1f;
        }
        DisplayMetrics dm = mResources.getDisplayMetrics();
        float fit;
        if (mIsSticker) {
            fit = Math.min(dm.widthPixels, dm.heightPixels) / 3f / Math.max(mRawWidth, mRawHeight);
        } else {
            fit = Math.min((float) dm.widthPixels / mRawWidth, (float) dm.heightPixels / mRawHeight);
        }
        return Math.min(1f, fit);
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getScale() {
        return mScale;
    }

    public float getAngle() {
        return mAngle;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Moves the centre to x, y, with scale and angle (radians).
     */
    public void setPos(float centerX, float centerY, float scale, float angle) {
        mCenterX = centerX;
        mCenterY = centerY;
        mScale = scale;
        mAngle = angle;
    }

    /**
     * Whether the view point x, y lies on the (turned) picture.
     */
    public boolean containsPoint(float x, float y) {
        double dx = x - mCenterX;
        double dy = y - mCenterY;
        double cos = Math.cos(-mAngle);
        double sin = Math.sin(-mAngle);
        double lx = dx * cos - dy * sin;
        double ly = dx * sin + dy * cos;
        return Math.abs(lx) <= getWidth() / 2 && Math.abs(ly) <= getHeight() / 2;
    }

    public void draw(Canvas canvas, Paint borderPaint) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.rotate((float) Math.toDegrees(mAngle));
        canvas.scale(w / mBitmap.getWidth(), h / mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mPaint);
        canvas.restore();
        if (mDrawImageBorder) {
            canvas.save();
            canvas.translate(mCenterX, mCenterY);
            canvas.rotate((float) Math.toDegrees(mAngle));
            canvas.drawRect(-w / 2, -h / 2, w / 2, h / 2, borderPaint);
            canvas.restore();
        }
    }

    /**
     * Reads the picture's pixel size, from the file itself or, with a context, any Uri.
     */
    protected void readSize(Context context) {
        if (mRawWidth > 0 || mUri == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if ("file".equals(mUri.getScheme())) {
            BitmapFactory.decodeFile(mUri.getPath(), options);
        } else if (context != null) {
            try (InputStream in = context.getContentResolver().openInputStream(mUri)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mRawWidth = Math.max(options.outWidth, 0);
        mRawHeight = Math.max(options.outHeight, 0);
    }

    /**
     * The picture, sampled down to about the size it is shown at scale 1.
     */
    protected Bitmap decode(Context context) {
        if (mUri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        float fit = fit();
        while (fit * options.inSampleSize * 2 <= 1f) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(mUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
