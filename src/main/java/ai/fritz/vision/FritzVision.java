package ai.fritz.vision;

import ai.fritz.core.FritzManagedModel;
import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.vision.base.FeatureBase;
import ai.fritz.vision.styletransfer.FritzVisionStylePredictor;
import ai.fritz.vision.styletransfer.FritzVisionStylePredictorOptions;

/**
 * Entry point to the vision features.
 */
public class FritzVision {

    public static final StyleTransferFeature StyleTransfer = new StyleTransferFeature();

    public static class StyleTransferFeature extends FeatureBase<FritzVisionStylePredictor,
            FritzVisionStylePredictorOptions, FritzOnDeviceModel, FritzManagedModel> {

        @Override
        public FritzVisionStylePredictor getPredictor(FritzOnDeviceModel onDeviceModel,
                                                      FritzVisionStylePredictorOptions options) {
            return new FritzVisionStylePredictor(onDeviceModel, options);
        }

        /**
         * There is no model server, so checkForLatestModel changes nothing: the predictor is built
         * for the managed model's on-device model and handed to the listener right away.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void loadPredictor(FritzManagedModel managedModel, FritzVisionStylePredictorOptions options,
                                  PredictorStatusListener predictorStatusListener, boolean checkForLatestModel) {
            predictorStatusListener.onPredictorReady(getPredictor(managedModel.getOnDeviceModel(), options));
        }

        @Override
        protected FritzVisionStylePredictorOptions getDefaultOptions() {
            return new FritzVisionStylePredictorOptions.Builder().build();
        }
    }
}
