/*
 * Keeps the image a prediction was made from and draws it, rotated, onto a Canvas, either at its
 * own size or first resized to a given size.
 */
package ai.fritz.vision.base;

import ai.fritz.core.utils.BitmapUtils;
import ai.fritz.vision.FritzVisionImage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Size;

public class FritzVisionResult {

    protected FritzVisionImage originalImage = null;

    public FritzVisionResult() {
    }

    public FritzVisionResult(FritzVisionImage originalImage) {
        this.originalImage = originalImage;
    }

    public FritzVisionImage getOriginalImage() {
        return originalImage;
    }

    /**
     * Needs originalImage to be set; the no-argument constructor leaves it null.
     */
    public void drawVisionImage(Canvas canvas) {
        BitmapUtils.drawOnCanvas(originalImage.rotateBitmap(), canvas);
    }

    public void drawVisionImage(Canvas canvas, Size intrinsicSize) {
        Bitmap rotatedBitmap = originalImage.rotateBitmap();
        // Resizing happens after rotation, so the given width and height apply to the upright
        // image.
        Bitmap resizeBitmap = BitmapUtils.resize(rotatedBitmap, intrinsicSize.getWidth(), intrinsicSize.getHeight());
        BitmapUtils.drawOnCanvas(resizeBitmap, canvas);
    }
}
