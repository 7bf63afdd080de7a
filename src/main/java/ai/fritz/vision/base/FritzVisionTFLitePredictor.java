/*
 * Base for predictors that run a TensorFlow Lite model: one interpreter is built from the
 * on-device model at construction and released in close. Subclasses use the interpreter between
 * those two points.
 */
package ai.fritz.vision.base;

import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.customtflite.FritzTFLiteInterpreter;

import org.tensorflow.lite.Interpreter;

abstract public class FritzVisionTFLitePredictor<T> extends FritzVisionPredictorBase {

    protected FritzTFLiteInterpreter interpreter;
    protected FritzOnDeviceModel onDeviceModel;

    public FritzVisionTFLitePredictor(FritzOnDeviceModel onDeviceModel) {
        // Uses freshly constructed interpreter options when the caller gives none.
        this(onDeviceModel, new Interpreter.Options());
    }

    public FritzVisionTFLitePredictor(FritzOnDeviceModel onDeviceModel, Interpreter.Options options) {
        this.onDeviceModel = onDeviceModel;
        this.interpreter = new FritzTFLiteInterpreter(onDeviceModel, options);
    }

    @Override
    public void close() {
        this.interpreter.close();
    }

}
