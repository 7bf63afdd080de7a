/*
 * Checks the mask and colouring methods of a one-row, three-pixel depth map holding depths 0, 2
 * and 10. Each check reads a pixel's alpha or colour.
 */
package ai.fritz.vision.depthestimation;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FritzVisionDepthMapTest {

    /**
     * One row of three depths.
     */
    private final FritzVisionDepthMap map = new FritzVisionDepthMap(new float[][]{{0f, 2f, 10f}}, 10);

    private static int[] alphas(Bitmap mask) {
        return new int[]{Color.alpha(mask.getPixel(0, 0)), Color.alpha(mask.getPixel(1, 0)), Color.alpha(mask.getPixel(2, 0))};
    }

    @Test
    public void thresholdDepthCountsAsFartherNotCloser() {
        // Depth 2 equals the threshold, so it drops out of the closer mask and belongs to the
        // farther one.
        assertEquals("[255, 0, 0]", java.util.Arrays.toString(alphas(map.maskDepthsCloserThan(2f))));
        assertEquals("[0, 255, 255]", java.util.Arrays.toString(alphas(map.maskDepthsFartherThan(2f))));
    }

    @Test
    public void betweenIncludesBothEnds() {
        assertEquals("[255, 255, 0]", java.util.Arrays.toString(alphas(map.maskDepthsBetween(0f, 2f))));
        // The 100 becomes the alpha of pixels inside the range; pixels outside stay at 0.
        assertEquals("[0, 100, 100]", java.util.Arrays.toString(alphas(
                map.maskDepthsBetween(2f, 10f, 100, FritzVisionDepthMap.ColorScale.GREY_SCALE))));
    }

    @Test
    public void wholeMapColorsNearAndFar() {
        Bitmap rainbow = map.maskDepths();
        assertEquals(Color.MAGENTA, rainbow.getPixel(0, 0));
        assertEquals(Color.RED, rainbow.getPixel(2, 0));

        Bitmap grey = map.maskDepths(255, FritzVisionDepthMap.ColorScale.GREY_SCALE);
        assertEquals(Color.WHITE, grey.getPixel(0, 0));
        // 255 × (1 − 2/10) = 204, so the grey scale runs from white at depth 0 to black at depth
        // 10.
        assertEquals(Color.rgb(204, 204, 204), grey.getPixel(1, 0));
        assertEquals(Color.BLACK, grey.getPixel(2, 0));
        // Row first, then column, so (0, 1) is the middle pixel, whose depth is 2.
        assertEquals(2f, map.getDepthInMeters(0, 1), 0f);
    }
}
