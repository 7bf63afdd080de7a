package ai.fritz.vision.depthestimation;

import ai.fritz.vision.base.FritzVisionPredictorOptions;

import android.util.Size;

/**
 * Defaults: 224x224 input, one thread per available processor, and a 10 m depth scale.
 */
public class FritzVisionDepthPredictorOptions extends FritzVisionPredictorOptions {

    // Size for images that will be given to model
    public Size modelInputSize = new Size(224, 224);

    // Number of threads for Interpreter
    public int numThreads = Runtime.getRuntime().availableProcessors();

    // Max Depth in Meters (For Scaling)
    public int maxDepthInMeters = 10;
}
