package ai.fritz.vision.base;

import ai.fritz.core.FritzManagedModel;
import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.vision.PredictorStatusListener;

/**
 * Base for a feature's predictor factory. Every convenience overload fills in getDefaultOptions()
 * and/or checkForLatestModel = false, then calls one of the two abstract methods.
 */
public abstract class FeatureBase<Predictor extends FritzVisionPredictorBase, Options extends FritzVisionPredictorOptions, OnDeviceModel extends FritzOnDeviceModel, ManagedModel extends FritzManagedModel> {
    /***
     * Gets compatible FritzVisionPredictor with a given onDeviceModel
     *
     * @param onDeviceModel An on device model
     * @return FritzVisionPredictor with default options set for on device inference
     */
    public Predictor getPredictor(final OnDeviceModel onDeviceModel) {
        // getDefaultOptions() is called again on each call, so the options object comes from the
        // subclass every time.
        return getPredictor(onDeviceModel, getDefaultOptions());
    }

    /***
     * Get compatible FritzVisionPredictor Asynchronously with a given ManagedModel
     *
     * @param managedModel An model with cloud bindings
     * @param predictorStatusListener The listener to be notified of the status of the predictor
     */
    public void loadPredictor(final ManagedModel managedModel, final PredictorStatusListener predictorStatusListener) {
        // Passes false, so this overload never asks the server for a newer model.
        loadPredictor(managedModel, getDefaultOptions(), predictorStatusListener, false);
    }

    /**
     * Synchronous path: the on-device model is already present, so the predictor is returned
     * directly.
     */
    public abstract Predictor getPredictor(OnDeviceModel onDeviceModel, Options options);

    /**
     * Get compatible FritzVisionPredictor Asynchronously with a given ManagedModel
     *
     * @param managedModel            An model with cloud bindings
     * @param predictorStatusListener The listener to be notified of the status of the predictor
     * @param checkForLatestModel     If true, this will check the cloud server for the latest model
     */
    public void loadPredictor(final ManagedModel managedModel, final PredictorStatusListener predictorStatusListener, boolean checkForLatestModel) {
        // Same as the four-argument overload, using the feature's default options.
        loadPredictor(managedModel, getDefaultOptions(), predictorStatusListener, checkForLatestModel);
    }

    /***
     * Get compatible FritzVisionPredictor Asynchronously with a given ManagedModel
     *
     * @param managedModel An model with cloud bindings
     * @param options configuration for predictor
     * @param predictorStatusListener The listener to be notified of the status of the predictor
     */
    public void loadPredictor(final ManagedModel managedModel, final Options options, final PredictorStatusListener predictorStatusListener) {
        // Passes false, so no check is made for a newer model.
        loadPredictor(managedModel, options, predictorStatusListener, false);
    }

    /**
     * Get compatible FritzVisionPredictor Asynchronously with a given ManagedModel
     *
     * @param managedModel            An model with cloud bindings
     * @param options                 configuration for predictor
     * @param predictorStatusListener The listener to be notified of the status of the predictor
     * @param checkForLatestModel     If true, this will check the cloud server for the latest model
     */
    public abstract void loadPredictor(final ManagedModel managedModel, final Options options, final PredictorStatusListener predictorStatusListener, final boolean checkForLatestModel);

    /**
     * @return Default configuration options for predictor
     */
    protected abstract Options getDefaultOptions();


}
