package ai.fritz.vision;

import ai.fritz.vision.base.FritzVisionPredictorBase;

/**
 * Told when a predictor for a managed model is ready.
 */
public interface PredictorStatusListener<T extends FritzVisionPredictorBase> {
    void onPredictorReady(T predictor);
}
