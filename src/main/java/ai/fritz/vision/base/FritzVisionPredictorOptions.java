/*
 * Holds the crop-and-scale choice that predictors read when preparing images; the no-argument
 * constructor leaves it null until the public field is assigned.
 */
package ai.fritz.vision.base;

import ai.fritz.vision.FritzVisionCropAndScale;

public class FritzVisionPredictorOptions {

    public FritzVisionCropAndScale cropAndScaleOption;

    public FritzVisionPredictorOptions() { }

    public FritzVisionPredictorOptions(FritzVisionCropAndScale cropAndScaleOption) {
        this.cropAndScaleOption = cropAndScaleOption;
    }

    public FritzVisionCropAndScale getCropAndScaleOption() {
        return cropAndScaleOption;
    }
}
