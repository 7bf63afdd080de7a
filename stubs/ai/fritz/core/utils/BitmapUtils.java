// Stand-in for the Fritz SDK's bitmap helpers (ai.fritz.core.utils), an outside SDK that no
// registry serves: draws a bitmap onto a canvas and resizes a bitmap.
package ai.fritz.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils {

    /**
     * Draws the bitmap at the canvas origin, at its own size.
     */
    public static void drawOnCanvas(Bitmap bitmap, Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
