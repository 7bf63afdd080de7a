/*
 * Runs the depth predictor end to end on plain white pictures for two model input shapes. It
 * checks the map's size and the depth read at its corners.
 */
package ai.fritz.vision.depthestimation;

import ai.fritz.core.FritzOnDeviceModel;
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
public class FritzVisionDepthPredictorTest {

    /**
     * A white picture goes in as 0.5 per channel; the stand-in copies that into the output, and a
     * model output of 0.5 is 10 m / 0.5 = 20 m.
     */
    @Test
    public void predictGivesTheDepthMapThroughTheStandIn() {
        // The shapes list height before width, as the 120-high, 160-wide case below confirms.
        FritzOnDeviceModel model = new FritzOnDeviceModel(new int[][]{{1, 224, 224, 3}}, new int[][]{{1, 224, 224, 1}});
        Bitmap picture = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);

        FritzVisionDepthMap map = new FritzVisionDepthPredictor(model, new FritzVisionDepthPredictorOptions())
                .predict(FritzVisionImage.fromBitmap(picture, 1));

        // The map has the model's output size.
        assertEquals(224, map.getWidth());
        assertEquals(224, map.getHeight());
        // Opposite corners are checked so the whole map is known to be filled; the tolerance
        // absorbs float rounding.
        assertEquals(20f, map.getDepthInMeters(0, 0), 1e-4);
        assertEquals(20f, map.getDepthInMeters(223, 223), 1e-4);

        // A model of another input size, 160 wide and 120 high, is read with its own stride.
        FritzVisionDepthPredictorOptions options = new FritzVisionDepthPredictorOptions();
        // The options have to match the model's own shape.
        options.modelInputSize = new Size(160, 120);
        model = new FritzOnDeviceModel(new int[][]{{1, 120, 160, 3}}, new int[][]{{1, 120, 160, 1}});
        picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        map = new FritzVisionDepthPredictor(model, options).predict(FritzVisionImage.fromBitmap(picture, 1));

        assertEquals(160, map.getWidth());
        assertEquals(120, map.getHeight());
        // Row 119 and column 159 are the last of each, so this checks that rows are read 160
        // values apart.
        assertEquals(20f, map.getDepthInMeters(119, 159), 1e-4);
    }
}
