/*
 * Smooths a stream of doubles by exponential weighting, blending each new sample with the previous
 * output by alpha, which is clamped to [0, 1]. The first filter call after construction passes its
 * sample through unchanged and marks the filter initialized.
 */
package ai.fritz.vision.filter;

/**
 * Allows low frequencies to pass through the filter
 * while attenuating (reducing the amplitude of) frequencies
 * higher than the cutoff frequency.
 */
class LowPassFilter {

    double lastRaw, lastFiltered, alpha;
    boolean initialized;

    // Clamps alpha into [0, 1]
    void setAlpha(double alpha) throws Exception {
        if (alpha <= 0.0){
            this.alpha = 0.0;
        } else if (alpha > 1.0){
            this.alpha = 1.0;
        } else {
            this.alpha = alpha;
        }
    }

    public LowPassFilter(double alpha) throws Exception {
        this.init(alpha, 0.0);
    }

    public LowPassFilter(double alpha, double initval) throws Exception {
        this.init(alpha, initval);
    }

    private void init(double alpha, double initval) throws Exception {
        lastFiltered = initval;
        lastRaw = initval;
        this.setAlpha(alpha);
        initialized = false;
    }

    public double filter(double value) {
        double result;
        if (initialized) {
            // With alpha 0.5, previous output 10 and input 20, this gives 15; alpha 1 follows the
            // input and alpha 0 holds the previous output.
            result = alpha * value + (1 - alpha) * lastFiltered;
        } else {
            result = value;
            initialized = true;
        }
        lastRaw = value;

        // A NaN result is not stored, so the next blend starts from this raw input instead.
        lastFiltered = Double.isNaN(result) ? value : result;
        return result;
    }

    public double filterWithAlpha(double value, double alpha) throws Exception {
        this.setAlpha(alpha);
        return this.filter(value);
    }

    public boolean hasLastRawValue() {
        return initialized;
    }

    public double lastRawValue() {
        return this.lastRaw;
    }

}
