package ai.fritz.vision.poseestimation;

import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.vision.FritzVisionImage;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FritzVisionPosePredictorTest {

    /**
     * The interpreter stand-in copies the normalized input into every output, so the model's
     * heatmap holds the picture's channels: a grey picture (all 0) with one full red channel at
     * the float that is the nose's score at grid cell (row 2, col 3).
     */
    @Test
    public void predictFindsThePoseThroughTheStandIn() {
        FritzOnDeviceModel model = new FritzOnDeviceModel(new int[][]{{1, 257, 257, 3}},
                new int[][]{{1, 33, 33, 17}, {1, 33, 33, 34}, {1, 33, 33, 32}, {1, 33, 33, 32}, {1, 33, 33, 1}});
        Bitmap picture = Bitmap.createBitmap(257, 257, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(128, 128, 128));
        int noseScoreFloat = (2 * 33 + 3) * 17;
        int pixel = noseScoreFloat / 3;               // channel noseScoreFloat % 3 == 0: red
        picture.setPixel(pixel % 257, pixel / 257, Color.rgb(255, 128, 128));
        FritzVisionPosePredictorOptions options = new FritzVisionPosePredictorOptions();
        options.minPoseThreshold = 0.05f;

        FritzVisionPoseResult result = new FritzVisionPosePredictor(model, options)
                .predict(FritzVisionImage.fromBitmap(picture, 1));

        assertEquals(1, result.getPoses().size());
        Pose.Keypoint nose = result.getPoses().get(0).getKeypoints()[0];
        assertEquals(24f, nose.getX(), 1e-6);
        assertEquals(16f, nose.getY(), 1e-6);
        assertEquals(127f / 128f, nose.getScore(), 1e-6);

        options.minPoseThreshold = 0.1f;              // the pose's score is 127/128/17, under 0.1
        assertTrue(new FritzVisionPosePredictor(model, options)
                .predict(FritzVisionImage.fromBitmap(picture, 1)).getPoses().isEmpty());
    }
}
