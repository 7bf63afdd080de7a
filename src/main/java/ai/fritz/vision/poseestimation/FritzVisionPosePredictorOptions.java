package ai.fritz.vision.poseestimation;

import ai.fritz.vision.FritzVisionCropAndScale;
import ai.fritz.vision.base.FritzVisionPredictorOptions;

/**
 * Settings for the pose predictor. Scores run from 0 to 1; nmsRadius is in model input pixels.
 */
public class FritzVisionPosePredictorOptions extends FritzVisionPredictorOptions {

    public int numThreads = Runtime.getRuntime().availableProcessors();
    public float minPartThreshold = 0.5f;
    public int nmsRadius = 20;
    public int maxPosesToDetect = 1;
    public float minPoseThreshold = 0.2f;

    public FritzVisionPosePredictorOptions() {
        super(FritzVisionCropAndScale.SCALE_TO_FIT);
    }

    public int getMaxPosesToDetect() {
        return maxPosesToDetect;
    }

    public float getMinPoseThreshold() {
        return minPoseThreshold;
    }
}
