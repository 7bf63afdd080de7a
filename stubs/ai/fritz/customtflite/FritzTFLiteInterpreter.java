// Stand-in for the Fritz SDK's TensorFlow Lite interpreter (ai.fritz.customtflite), an outside SDK
// that no registry serves; TensorFlow Lite itself is only Android native code that cannot load on
// this JVM, and the models are not to be had. This interpreter loads no model: the tensor shapes
// come from the FritzOnDeviceModel stand-in, and it runs as an identity network:
// - run(input, output) copies the input buffer's bytes into the output buffer as far as they fit;
// - runForMultipleInputsOutputs(inputs, outputs) copies input 0 the same way into every output.
// Buffers are direct ByteBuffers; the copy starts at byte 0 and leaves their positions as they are,
// so the vision code's own pre- and post-processing runs on real pixels.
package ai.fritz.customtflite;

import ai.fritz.core.FritzOnDeviceModel;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;

import java.nio.ByteBuffer;
import java.util.Map;

public class FritzTFLiteInterpreter {

    private final FritzOnDeviceModel model;

    public FritzTFLiteInterpreter(FritzOnDeviceModel model, Interpreter.Options options) {
        this.model = model;
    }

    /**
     * The identity copy runs on the calling thread, so the thread count changes nothing.
     */
    public void setNumThreads(int numThreads) {
    }

    public Tensor getInputTensor(int index) {
        return new Tensor(model.getInputShapes()[index]);
    }

    public Tensor getOutputTensor(int index) {
        return new Tensor(model.getOutputShapes()[index]);
    }

    public void run(Object input, Object output) {
        copy((ByteBuffer) input, (ByteBuffer) output);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        for (Object output : outputs.values()) {
            copy((ByteBuffer) inputs[0], (ByteBuffer) output);
        }
    }

    public void close() {
    }

    private static void copy(ByteBuffer input, ByteBuffer output) {
        ByteBuffer from = input.duplicate();
        ByteBuffer to = output.duplicate();
        from.clear();
        to.clear();
        from.limit(Math.min(from.capacity(), to.capacity()));
        to.put(from);
    }
}
