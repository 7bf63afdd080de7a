/*
 * Runs a TensorFlow Lite depth model on an image: predict scales the image to the model input
 * size, packs its pixels as normalized floats into a direct buffer, runs the interpreter, and
 * turns each output float into meters inside a FritzVisionDepthMap. The pixel array and both
 * buffers are sized once in the constructor from the options' input size and reused by every call,
 * so concurrent calls on one instance would share them.
 */
package ai.fritz.vision.depthestimation;

import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.base.FritzVisionTFLitePredictor;
import ai.fritz.vision.base.PreparedImage;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FritzVisionDepthPredictor extends FritzVisionTFLitePredictor<FritzVisionDepthMap> {

    private static final String TAG = FritzVisionDepthPredictor.class.getSimpleName();

    private FritzVisionDepthPredictorOptions options;

    private int[] intValues;
    private ByteBuffer input, output;

    public FritzVisionDepthPredictor(FritzOnDeviceModel onDeviceModel, FritzVisionDepthPredictorOptions options) {
        super(onDeviceModel);

        this.options = options;

        // One packed ARGB int per model input pixel, filled by getPixels in preprocess.
        intValues = new int[options.modelInputSize.getWidth() * options.modelInputSize.getHeight()];

        interpreter.setNumThreads(options.numThreads);
        // Three floats (red, green, blue) per pixel, in the native byte order of the direct buffer
        // handed to the interpreter.
        input = ByteBuffer.allocateDirect(Float.BYTES * options.modelInputSize.getWidth() * options.modelInputSize.getHeight() * 3);
        input.order(ByteOrder.nativeOrder());

        // One float per pixel: the model's raw output, later converted to meters.
        output = ByteBuffer.allocateDirect(Float.BYTES * options.modelInputSize.getWidth() * options.modelInputSize.getHeight());
        output.order(ByteOrder.nativeOrder());
    }

    /**
     * Change predictor options.
     */
    public void setOptions(FritzVisionDepthPredictorOptions options) {
        // Only this field is replaced; intValues, input, output and the interpreter thread count
        // keep what the constructor's options gave them.
        this.options = options;
    }

    public FritzVisionDepthMap predict(FritzVisionImage visionImage) {
        // Rewinds so the interpreter writes from the start; postprocess reads with absolute byte
        // offsets.
        output.rewind();

        Bitmap bitmap = PreparedImage.create(visionImage, options.getCropAndScaleOption(), options.modelInputSize).getBitmapForModel();
        preprocess(bitmap);

        long startTime = System.currentTimeMillis();
        interpreter.run(input, output);
        long time = System.currentTimeMillis() - startTime;
        Log.d(TAG, "Inference Took: " + time + "ms");

        return postprocess();
    }

    private FritzVisionDepthMap postprocess() {
        float[][] depthValues = new float[options.modelInputSize.getHeight()][options.modelInputSize.getWidth()];
        for (int i = 0; i < options.modelInputSize.getHeight(); i++) {
            for (int j = 0; j < options.modelInputSize.getWidth(); j++) {
                // getFloat(int) takes a byte offset, so the pixel index is multiplied by
                // Float.BYTES.
                int index = (j + i * options.modelInputSize.getWidth()) * Float.BYTES;
                float pixelVal = output.getFloat(index);
                // The raw value is inverted and scaled: with maxDepthInMeters 10, a raw 2.0 gives
                // 10 / 2.0 = 5 meters, and a raw 0 gives infinity.
                depthValues[i][j] = options.maxDepthInMeters / pixelVal;
            }
        }
        return new FritzVisionDepthMap(depthValues, options.maxDepthInMeters);
    }

    private void preprocess(Bitmap bitmap) {
        // The loop below indexes intValues by modelInputSize, so the prepared bitmap is expected
        // to have that size.
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Rewinds so each call writes the pixels from the buffer start.
        input.rewind();

        // Normalization of input: (pixel / 255.0f) - 0.5f
        for (int i = 0; i < options.modelInputSize.getHeight(); i++) {
            for (int j = 0; j < options.modelInputSize.getWidth(); j++) {
                int val = intValues[j + i * options.modelInputSize.getWidth()];
                // Example: a channel of 255 gives 1.0 - 0.5 = 0.5 and a channel of 0 gives -0.5,
                // so every value lies between -0.5 and 0.5.
                input.putFloat(((val >> 16) & 0xFF) / 255.0f - 0.5f);
                input.putFloat(((val >> 8) & 0xFF) / 255.0f - 0.5f);
                input.putFloat((val & 0xFF) / 255.0f - 0.5f);
            }
        }
    }

}
