package ai.fritz.vision.base;

import ai.fritz.vision.FritzVisionCropAndScale;
import ai.fritz.vision.FritzVisionImage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Size;

/**
 * A picture made ready for a model: the bitmap is exactly the target size, and the upright picture
 * sits in it at targetInferenceSize, offsetX and offsetY from its top left corner.
 */
public class PreparedImage {

    private final Bitmap bitmapForModel;
    private final Size targetInferenceSize;
    private final int offsetX;
    private final int offsetY;

    private PreparedImage(Bitmap bitmapForModel, Size targetInferenceSize, int offsetX, int offsetY) {
        this.bitmapForModel = bitmapForModel;
        this.targetInferenceSize = targetInferenceSize;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * SCALE_TO_FIT (the only option, also taken when the option is null): the picture keeps its
     * aspect ratio, fills the target's width or height and is centered in the other direction.
     * Example: 600x300 into 300x400 takes 300x150 at offsets (0, 125).
     */
    public static PreparedImage create(FritzVisionImage image, FritzVisionCropAndScale cropAndScale, Size targetSize) {
        Bitmap picture = image.rotateBitmap();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        float scale = Math.min((float) targetWidth / picture.getWidth(), (float) targetHeight / picture.getHeight());
        int width = Math.max(1, Math.min(targetWidth, Math.round(picture.getWidth() * scale)));
        int height = Math.max(1, Math.min(targetHeight, Math.round(picture.getHeight() * scale)));
        int offsetX = (targetWidth - width) / 2;
        int offsetY = (targetHeight - height) / 2;

        Bitmap bitmapForModel = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapForModel);
        canvas.drawColor(0xFF000000);
        canvas.drawBitmap(Bitmap.createScaledBitmap(picture, width, height, true), offsetX, offsetY, null);
        return new PreparedImage(bitmapForModel, new Size(width, height), offsetX, offsetY);
    }

    public Bitmap getBitmapForModel() {
        return bitmapForModel;
    }

    public Size getTargetInferenceSize() {
        return targetInferenceSize;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
