/*
 * Keeps two bitmaps at the photo's pixel size: the photo and a transparent overlay. Each draw and
 * each touch first recomputes the fit matrices from the view's current size. Touches are then
 * mapped into photo pixels and painted on the overlay, while drawing scales both bitmaps back into
 * the view. setPhoto must run before the view draws or is touched. FILTER replaces the photo with
 * a grey copy, and getEditedBitmap merges the overlay onto a further copy without changing either
 * bitmap.
 */
package com.camera.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.camera.imageeditor.tools.ToolType;
import com.camera.photo.editor.grid.collage.beauty.R;

/**
 * The image editor's picture: the photo (which FILTER changes) with an overlay on top that holds
 * what the user added (BRUSH strokes, TEXT, EMOJI, STICKER) and that ERASER clears again.
 * Both are kept at the photo's size; the view shows them scaled to fit.
 */
public class ImageEditView extends View {

    /**
     * Placed by EMOJI taps with textPaint, so it has the same size as TEXT.
     */
    private static final String EMOJI = "\uD83D\uDE00";

    private Bitmap photo;
    private Bitmap overlay;
    private ToolType tool = ToolType.BRUSH;
    private TextView textInput;
    /** Maps view coordinates to photo coordinates. */
    private final Matrix toPhoto = new Matrix();
    /**
     * Photo to view: a uniform scale, then centring; toPhoto is its inverse.
     */
    private final Matrix toView = new Matrix();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Photo-space end of the previous stroke segment, used by BRUSH and ERASER.
     */
    private float lastX, lastY;

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setColor(Color.RED);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // Takes the brush's style and round cap. CLEAR then makes the erased overlay pixels
        // transparent instead of painting them, so the photo underneath shows again.
        eraserPaint.set(brushPaint);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        textPaint.setColor(Color.RED);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPhoto(Bitmap bitmap) {
        // Works on a mutable ARGB copy, so the caller's bitmap is not drawn on.
        photo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A new bitmap starts fully transparent, so the overlay shows nothing until the user adds
        // to it; a new photo starts with a fresh overlay.
        overlay = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        // Tool sizes follow the longer side: for 1200 px the brush is 20, the eraser 80 and the
        // text 100.
        float size = Math.max(photo.getWidth(), photo.getHeight());
        brushPaint.setStrokeWidth(size / 60);
        eraserPaint.setStrokeWidth(size / 15);
        textPaint.setTextSize(size / 12);
        invalidate();
    }

    public void setTool(ToolType tool) {
        this.tool = tool;
    }

    /** TEXT places what this view holds when the user taps. */
    public void setTextInput(TextView textInput) {
        this.textInput = textInput;
    }

    /** FILTER: a greyscale colour filter on the photo. */
    public void applyFilter() {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(grey));
        // Draws into a new bitmap rather than in place; the overlay is not filtered, so added
        // marks keep their colour.
        Bitmap filtered = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(filtered).drawBitmap(photo, 0, 0, paint);
        photo = filtered;
        invalidate();
    }

    /** The photo with the overlay drawn on it, at the photo's size. */
    public Bitmap getEditedBitmap() {
        // Copying keeps the on-screen photo free of the overlay, so ERASER can still remove marks
        // after a save.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, 0, 0, null);
        return result;
    }

    private void fit() {
        // The smaller ratio makes the whole photo fit. A 1000x500 photo in a 500x500 view gets
        // scale 0.5 and is drawn 250 high, offset 125 down.
        float scale = Math.min(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - photo.getWidth() * scale) / 2, (getHeight() - photo.getHeight() * scale) / 2);
        // Kept in step with toView, so a touch maps back to the photo pixel shown under it.
        toView.invert(toPhoto);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every frame because the view's size can change between layouts.
        fit();
        canvas.drawBitmap(photo, toView, null);
        canvas.drawBitmap(overlay, toView, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fit();
        float[] p = {event.getX(), event.getY()};
        // Converts the touch to photo pixels; in the example above, a touch at (250,250) becomes
        // (500,250).
        toPhoto.mapPoints(p);
        Canvas canvas = new Canvas(overlay);
        // TEXT, EMOJI and STICKER place one item per gesture, on ACTION_DOWN; strokes draw on
        // every event.
        boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
        switch (tool) {
            case BRUSH:
            case ERASER:
                // On a new gesture the segment starts at the touch point itself, so the first
                // drawLine makes a round dot instead of joining the previous stroke's end.
                if (down) {
                    lastX = p[0];
                    lastY = p[1];
                }
                canvas.drawLine(lastX, lastY, p[0], p[1], tool == ToolType.BRUSH ? brushPaint : eraserPaint);
                lastX = p[0];
                lastY = p[1];
                break;
            case TEXT:
                if (down) {
                    // The text is centred horizontally on the tap point, and the tap's height is
                    // the text's baseline.
                    canvas.drawText(textInput.getText().toString(), p[0], p[1], textPaint);
                }
                break;
            case EMOJI:
                if (down) {
                    canvas.drawText(EMOJI, p[0], p[1], textPaint);
                }
                break;
            case STICKER:
                if (down) {
                    // The sticker's box is twice the text size on each side, centred on the tap
                    // point.
                    int half = (int) textPaint.getTextSize();
                    Drawable sticker = getResources().getDrawable(R.drawable.imageedit_sticker);
                    sticker.setBounds((int) p[0] - half, (int) p[1] - half, (int) p[0] + half, (int) p[1] + half);
                    sticker.draw(canvas);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event keeps the later moves and ups of the gesture coming to this view.
        return true;
    }
}
