package ai.fritz.vision.base;

import ai.fritz.vision.FritzVisionImage;

/**
 * A predictor runs a model on a picture. Each subclass returns its own kind of result.
 */
public abstract class FritzVisionPredictorBase {

    public abstract Object predict(FritzVisionImage image);

    public abstract void close();
}
