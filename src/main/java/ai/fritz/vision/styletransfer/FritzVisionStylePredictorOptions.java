/*
 * Immutable settings for the style predictor: interpreter thread count, target resolution and
 * crop-and-scale mode. They are built only through the nested Builder, whose values the private
 * constructor copies, and any Builder setter left uncalled keeps its default.
 */
package ai.fritz.vision.styletransfer;

import ai.fritz.vision.FritzVisionCropAndScale;
import ai.fritz.vision.base.FritzVisionPredictorOptions;

import android.util.Size;

public class FritzVisionStylePredictorOptions extends FritzVisionPredictorOptions {


    private int numThreads;

    /**
     * The constructor always replaces this with the builder's value, which also defaults to 300
     * wide by 400 high.
     */
    private Size resolution = new Size(300, 400);

    private FritzVisionStylePredictorOptions(Builder builder) {
        super(builder.cropAndScaleOption);
        this.numThreads = builder.numThreads;
        this.resolution = builder.resolution;

    }

    public int getNumThreads() {
        return this.numThreads;
    }

    public Size getResolution() {
        return resolution;
    }

    public static class Builder {
        /**
         * Defaults to one thread per processor the runtime reports.
         */
        private int numThreads = Runtime.getRuntime().availableProcessors();
        private FritzVisionCropAndScale cropAndScaleOption = FritzVisionCropAndScale.SCALE_TO_FIT;
        private Size resolution = new Size(300, 400);

        public Builder() {}

        public Builder cropAndScaleOption(FritzVisionCropAndScale cropAndScaleOption) {
            this.cropAndScaleOption = cropAndScaleOption;
            return this;
        }

        public Builder numThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Builder resolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public FritzVisionStylePredictorOptions build() {
            return new FritzVisionStylePredictorOptions(this);
        }

    }
}
