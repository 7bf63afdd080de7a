/*
 * Holds settings for an image-label predictor: model input size, minimum confidence, thread count,
 * label list and the crop-and-scale mode passed to the base options. The settings can be assigned
 * through public fields after the no-argument constructor or gathered fluently in the nested
 * Builder, whose build copies each value into a new instance.
 */
package ai.fritz.vision.imagelabeling;

import ai.fritz.vision.FritzVisionCropAndScale;
import ai.fritz.vision.base.FritzVisionPredictorOptions;
import ai.fritz.vision.base.LabelsManager;

import android.util.Size;

import java.util.List;

public class FritzVisionLabelPredictorOptions extends FritzVisionPredictorOptions {

    private static final String DEFAULT_LABEL_FILENAME = "mobilenet_labels.txt";

    public Size inputSize = new Size(224, 224);
    public float confidenceThreshold = 0.3f;
    /**
     * The no-argument constructor leaves one thread, while the Builder defaults to four.
     */
    public int numThreads = 1;
    /**
     * This initializer reads the bundled labels file for every new instance, even when a Builder
     * then replaces the list.
     */
    public List<String> labels = LabelsManager.loadLabelsFromAssetsFile(DEFAULT_LABEL_FILENAME);

    public Size getInputSize() {
        return inputSize;
    }

    public float getConfidenceThreshold() {
        return confidenceThreshold;
    }

    public int getNumThreads() {
        return numThreads;
    }

    public FritzVisionLabelPredictorOptions() {
    }

    private FritzVisionLabelPredictorOptions(Builder builder) {
        // The crop-and-scale mode goes to the base constructor, and the no-argument constructor
        // leaves it to the base class.
        super(builder.cropAndScaleOption);
        this.confidenceThreshold = builder.confidenceThreshold;
        this.numThreads = builder.numThreads;
        this.inputSize = builder.inputSize;
        this.labels = builder.labels;
    }

    public static class Builder {
        private float confidenceThreshold = 0.3f;
        private int numThreads = 4;
        private FritzVisionCropAndScale cropAndScaleOption = FritzVisionCropAndScale.SCALE_TO_FIT;
        private Size inputSize = new Size(224, 224);
        public List<String> labels = LabelsManager.loadLabelsFromAssetsFile(DEFAULT_LABEL_FILENAME);

        public Builder cropAndScaleOption(FritzVisionCropAndScale cropAndScaleOption) {
            this.cropAndScaleOption = cropAndScaleOption;
            return this;
        }

        public Builder confidenceThreshold(float threshold) {
            this.confidenceThreshold = threshold;
            return this;
        }

        public Builder numThreads(int threads) {
            this.numThreads = threads;
            return this;
        }

        public Builder inputSize(Size size) {
            this.inputSize = size;
            return this;
        }

        public Builder labels(List<String> labels) {
            this.labels = labels;
            return this;
        }

        public FritzVisionLabelPredictorOptions build() {
            return new FritzVisionLabelPredictorOptions(this);
        }

    }
}
