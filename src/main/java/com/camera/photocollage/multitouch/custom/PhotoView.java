/*
 * Keeps an ordered list of pictures and an optional background photo, draws them in list order,
 * and lets touches move, scale and turn the topmost picture under the first finger. drawContent is
 * shared by onDraw and getImage, so an export at any scale shows the same layout as the screen.
 * unloadImages frees bitmaps and loadImages decodes them again while the pictures keep their
 * places. Gesture state lives in mTouched, the last tracked point and the values recorded when a
 * second finger lands.
 */
package com.camera.photocollage.multitouch.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.camera.photocollage.multitouch.controller.ImageEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws its background (the View's colour, or a photo filling it) and its pictures, the last
 * added on top. One finger moves the picture under it; two fingers also scale and turn it.
 */
public class PhotoView extends View {
    /**
     * Drawing order: later entries are drawn on top and are hit-tested first.
     */
    private final List<ImageEntity> mImageEntities = new ArrayList<>();
    private Uri mBackgroundUri;
    private Bitmap mBackground;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The picture being dragged; null when the gesture began on empty space.
     */
    private ImageEntity mTouched;
    private float mLastX, mLastY;
    /**
     * Values taken when the second finger lands. Later moves scale and turn relative to these
     * rather than step by step, so small rounding errors do not add up.
     */
    private float mStartDistance, mStartAngle, mStartScale, mStartEntityAngle;

    public PhotoView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A stroke 3 dp wide.
        mBorderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void addImageEntity(ImageEntity entity) {
        mImageEntities.add(entity);
        invalidate();
    }

    /**
     * Adds the picture as large as fits the view, centred.
     */
    public void addImageMaxEntity(ImageEntity entity) {
        float w = entity.getWidth();
        float h = entity.getHeight();
        // Before the first layout the view has no size; the picture keeps the place it was given.
        if (getWidth() > 0 && getHeight() > 0 && w > 0 && h > 0) {
            // Example: a 200x100 picture at scale 1 in a 1000x800 view gives min(5, 8) = 5, so it
            // is drawn 1000x500, centred at 500, 400.
            float scale = entity.getScale() * Math.min(getWidth() / w, getHeight() / h);
            entity.setPos(getWidth() / 2f, getHeight() / 2f, scale, entity.getAngle());
        }
        addImageEntity(entity);
    }

    public void clearAllImageEntities() {
        mImageEntities.clear();
        invalidate();
    }

    /**
     * Copies the entries into the view's own list, so later changes to the caller's list do not
     * show here, though the entities themselves are shared. Null just clears.
     */
    public void setImageEntities(List<ImageEntity> entities) {
        mImageEntities.clear();
        if (entities != null) {
            mImageEntities.addAll(entities);
        }
        invalidate();
    }

    public int getImageSize() {
        return mImageEntities.size();
    }

    public void setPhotoBackground(Uri uri) {
        destroyBackground();
        mBackgroundUri = uri;
        // Decodes the photo at full resolution; a failure leaves it null and nothing is drawn
        // behind the pictures.
        mBackground = decodeBackground(getContext());
        invalidate();
    }

    public void destroyBackground() {
        if (mBackground != null) {
            mBackground.recycle();
            mBackground = null;
        }
        // With the Uri cleared, loadImages will not bring the photo back.
        mBackgroundUri = null;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void loadImages(Context context) {
        for (ImageEntity entity : mImageEntities) {
            entity.load(context);
        }
        // Decodes again only when a Uri is set and unloadImages dropped its bitmap.
        if (mBackgroundUri != null && mBackground == null) {
            mBackground = decodeBackground(context);
        }
    }

    public void unloadImages() {
        for (ImageEntity entity : mImageEntities) {
            entity.unload();
        }
        // The Uri is kept so that loadImages can decode the photo again.
        if (mBackground != null) {
            mBackground.recycle();
            mBackground = null;
        }
    }

    /**
     * The background photo and the pictures (not the background colour), rendered at scale times
     * the view size.
     */
    public Bitmap getImage(float scale) {
        // Each side is at least 1 pixel, since createBitmap rejects zero; a 540x960 view at scale
        // 2 gives 1080x1920. Only drawContent runs, so areas the photo does not cover stay
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (getWidth() * scale)),
                Math.max(1, (int) (getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawContent(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        if (mBackground != null && !mBackground.isRecycled()) {
            // Centre-crop: the photo fills the view and keeps its proportions.
            float scale = Math.max((float) getWidth() / mBackground.getWidth(),
                    (float) getHeight() / mBackground.getHeight());
            // Example: a 1000x800 photo in a 500x500 view gives scale max(0.5, 0.625) = 0.625. The
            // source rectangle is 800x800 with left 100 and top 0, so the sides are cut off.
            int srcW = (int) (getWidth() / scale);
            int srcH = (int) (getHeight() / scale);
            int left = (mBackground.getWidth() - srcW) / 2;
            int top = (mBackground.getHeight() - srcH) / 2;
            canvas.drawBitmap(mBackground, new Rect(left, top, left + srcW, top + srcH),
                    new Rect(0, 0, getWidth(), getHeight()), mPaint);
        }
        for (ImageEntity entity : mImageEntities) {
            entity.draw(canvas, mBorderPaint);
        }
    }

    /**
     * An unreadable Uri or missing permission gives null, and drawContent then skips the
     * background.
     */
    private Bitmap decodeBackground(Context context) {
        if (mBackgroundUri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(mBackgroundUri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = null;
                // Searched from the end, so the picture drawn on top wins where pictures overlap.
                for (int i = mImageEntities.size() - 1; i >= 0; i--) {
                    if (mImageEntities.get(i).containsPoint(event.getX(), event.getY())) {
                        mTouched = mImageEntities.get(i);
                        break;
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                // Returning false on empty space declines the gesture, so the view gets no further
                // events for it.
                return mTouched != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third leaves the start values alone,
                // and the helpers read pointers 0 and 1 in any case.
                if (mTouched != null && event.getPointerCount() == 2) {
                    mStartDistance = distance(event);
                    mStartAngle = angle(event);
                    mStartScale = mTouched.getScale();
                    mStartEntityAngle = mTouched.getAngle();
                    // The tracked point switches to the midpoint here, so the picture does not
                    // jump on the next move.
                    mLastX = midX(event);
                    mLastY = midY(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouched == null) {
                    return false;
                }
                float x = event.getPointerCount() >= 2 ? midX(event) : event.getX();
                float y = event.getPointerCount() >= 2 ? midY(event) : event.getY();
                float scale = mTouched.getScale();
                float angle = mTouched.getAngle();
                // A zero start distance, with both fingers on one spot, would divide by zero, so
                // scale and angle are kept then. Example: fingers 100 px apart at scale 1 that are
                // now 150 px apart give scale 1.5, and a finger line turned from 0 to π/2 adds π/2
                // to the start angle.
                if (event.getPointerCount() >= 2 && mStartDistance > 0) {
                    scale = mStartScale * distance(event) / mStartDistance;
                    angle = mStartEntityAngle + angle(event) - mStartAngle;
                }
                // The centre moves by how far the tracked point moved since the last event.
                mTouched.setPos(mTouched.getCenterX() + x - mLastX, mTouched.getCenterY() + y - mLastY, scale, angle);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next ACTION_DOWN hit-tests again.
                mTouched = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        // Radians, the unit ImageEntity stores its angle in.
        return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }
}
