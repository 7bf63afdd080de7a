/*
 * Checks that fitting a solid-colour picture into a 300x400 model input keeps its proportions and
 * centres it with black bars around it. It also checks that the inner size and offsets are
 * reported. There is one test for each direction of letterboxing.
 */
package ai.fritz.vision.base;

import ai.fritz.vision.FritzVisionCropAndScale;
import ai.fritz.vision.FritzVisionImage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreparedImageTest {

    /**
     * Every test uses the same fit mode and target size, so only the picture's size and colour
     * vary.
     */
    private static PreparedImage prepare(int width, int height, int color) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return PreparedImage.create(FritzVisionImage.fromBitmap(picture, 1),
                FritzVisionCropAndScale.SCALE_TO_FIT, new Size(300, 400));
    }

    @Test
    public void widerPictureFillsTheWidthCenteredVertically() {
        PreparedImage prepared = prepare(600, 300, Color.RED);
        Bitmap model = prepared.getBitmapForModel();

        assertEquals(new Size(300, 400), new Size(model.getWidth(), model.getHeight()));
        // 600x300 is halved to fill the 300 width, giving 300x150, and (400 - 150) / 2 = 125 rows
        // above.
        assertEquals(new Size(300, 150), prepared.getTargetInferenceSize());
        assertEquals(0, prepared.getOffsetX());
        assertEquals(125, prepared.getOffsetY());
        // The red band covers rows 125 to 274. Rows 120 and 280 fall outside it and rows 130 and
        // 270 inside, a few pixels from each edge so that blending at the border does not matter.
        assertEquals(Color.BLACK, model.getPixel(150, 120));
        assertEquals(Color.RED, model.getPixel(150, 130));
        assertEquals(Color.RED, model.getPixel(150, 270));
        assertEquals(Color.BLACK, model.getPixel(150, 280));
    }

    @Test
    public void tallerPictureFillsTheHeightCenteredHorizontally() {
        PreparedImage prepared = prepare(100, 800, Color.BLUE);
        Bitmap model = prepared.getBitmapForModel();

        assertEquals(new Size(300, 400), new Size(model.getWidth(), model.getHeight()));
        // 100x800 is halved to fill the 400 height, giving 50x400, and (300 - 50) / 2 = 125
        // columns to the left.
        assertEquals(new Size(50, 400), prepared.getTargetInferenceSize());
        assertEquals(125, prepared.getOffsetX());
        assertEquals(0, prepared.getOffsetY());
        // The blue band covers columns 125 to 174, so columns 120 and 180 lie outside and 130 and
        // 170 inside.
        assertEquals(Color.BLACK, model.getPixel(120, 200));
        assertEquals(Color.BLUE, model.getPixel(130, 200));
        assertEquals(Color.BLUE, model.getPixel(170, 200));
        assertEquals(Color.BLACK, model.getPixel(180, 200));
    }
}
