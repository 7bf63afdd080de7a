// Stand-in for the Fritz SDK's on-device model (ai.fritz.core), an outside SDK that no registry
// serves: it gives the shapes of the model's input and output tensors, which is all the
// interpreter stand-in (ai.fritz.customtflite.FritzTFLiteInterpreter) reads from it. No model file
// is loaded.
package ai.fritz.core;

public class FritzOnDeviceModel {

    private final int[][] inputShapes;
    private final int[][] outputShapes;

    public FritzOnDeviceModel(int[][] inputShapes, int[][] outputShapes) {
        this.inputShapes = inputShapes;
        this.outputShapes = outputShapes;
    }

    public int[][] getInputShapes() {
        return inputShapes;
    }

    public int[][] getOutputShapes() {
        return outputShapes;
    }
}
