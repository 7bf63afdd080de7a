package ai.fritz.vision;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A picture with its EXIF orientation (1 = upright, 3 = turned 180 degrees, 6 = needs 90 degrees
 * clockwise, 8 = needs 270 degrees clockwise).
 */
public class FritzVisionImage {

    private final Bitmap bitmap;
    private final int orientation;

    private FritzVisionImage(Bitmap bitmap, int orientation) {
        this.bitmap = bitmap;
        this.orientation = orientation;
    }

    public static FritzVisionImage fromBitmap(Bitmap bitmap, int orientation) {
        return new FritzVisionImage(bitmap, orientation);
    }

    /**
     * @return the picture turned upright; the bitmap itself when it already is
     */
    public Bitmap rotateBitmap() {
        int degrees;
        switch (orientation) {
            case 3:
                degrees = 180;
                break;
            case 6:
                degrees = 90;
                break;
            case 8:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
