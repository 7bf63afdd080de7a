/*
 * Runs a style-transfer model on one image: predict scales the image to the configured resolution,
 * preprocess packs its pixels into a direct input buffer as interleaved RGB floats, the inherited
 * interpreter fills an output buffer of the same size, and postprocess turns those floats back
 * into opaque ARGB ints for the result. The pixel array and both buffers are allocated once in the
 * constructor from the options' resolution and reused on every call, so each prediction overwrites
 * the previous one's data.
 */
package ai.fritz.vision.styletransfer;

import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.base.FritzVisionTFLitePredictor;
import ai.fritz.vision.base.PreparedImage;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FritzVisionStylePredictor extends FritzVisionTFLitePredictor<FritzVisionStyleResult> {
    private static final String TAG = FritzVisionStylePredictor.class.getSimpleName();

    private static final int NUM_CHANNELS = 3;

    /**
     * Read on every predict for the resolution and crop mode; setOptions replaces it.
     */
    private FritzVisionStylePredictorOptions options;

    private ByteBuffer outputByteBuffer;
    private ByteBuffer inputByteBuffer;

    /**
     * Scratch space for one frame's ARGB pixels, width * height entries, refilled by preprocess.
     */
    private int[] pixelValues;

    public FritzVisionStylePredictor(
            FritzOnDeviceModel fritzOnDeviceModel,
            FritzVisionStylePredictorOptions options) {
        super(fritzOnDeviceModel);

        this.options = options;
        // The thread count is applied before the first run.
        interpreter.setNumThreads(options.getNumThreads());
        initializeBuffers(options);
    }

    private void initializeBuffers(FritzVisionStylePredictorOptions options) {
        int width = options.getResolution().getWidth();
        int height = options.getResolution().getHeight();

        pixelValues = new int[width * height];

        // Four bytes per float; at 300x400 each buffer is 400 * 4 * 300 * 3 = 1,440,000 bytes.
        int byteSize = Float.SIZE / Byte.SIZE;
        int numTotalBytes = height * byteSize * width * NUM_CHANNELS;

        this.inputByteBuffer = ByteBuffer.allocateDirect(numTotalBytes);
        // Native order matches how the native interpreter reads the floats written by putFloat.
        this.inputByteBuffer.order(ByteOrder.nativeOrder());

        this.outputByteBuffer = ByteBuffer.allocateDirect(numTotalBytes);
        this.outputByteBuffer.order(ByteOrder.nativeOrder());
    }

    public void setOptions(FritzVisionStylePredictorOptions options) {
        this.options = options;
        // Only the options and thread count change; the buffers and pixel array keep the size
        // allocated in the constructor.
        this.interpreter.setNumThreads(options.getNumThreads());
    }

    @Override
    public FritzVisionStyleResult predict(FritzVisionImage image) {
        PreparedImage preparedImage = PreparedImage.create(image, options.getCropAndScaleOption(),
                options.getResolution());

        // Fills inputByteBuffer, which run reads next.
        preprocess(preparedImage.getBitmapForModel());

        // The timing only feeds the debug log below.
        long start = System.currentTimeMillis();
        interpreter.run(this.inputByteBuffer, this.outputByteBuffer);
        long finish = System.currentTimeMillis();

        Log.d(TAG, "INFERENCE TOOK: " + (finish - start) + "ms");
        int[] resultData = postprocess();

        // The result gets the caller's original image, the styled pixels at model resolution and
        // the prepared image's target inference size.
        return new FritzVisionStyleResult(image, resultData, options.getResolution(),
                preparedImage.getTargetInferenceSize());
    }

    private int[] postprocess() {
        int width = options.getResolution().getWidth();
        int height = options.getResolution().getHeight();

        int[] pixels = new int[width * height];
        outputByteBuffer.rewind();
        for (int y = 0; y < height; y++) {
            int rowOffset = y * width;

            int byteSize = Float.SIZE / Byte.SIZE;
            // The buffer holds three floats per pixel, row-major; for width 300, pixel (1, 2)
            // starts at (600 * 3 * 4) + (1 * 3 * 4) = 7212.
            int rowByteOffset = rowOffset * NUM_CHANNELS * byteSize;

            for (int x = 0; x < width; x++) {
                int colByteOffset = (x * NUM_CHANNELS * byteSize);
                int byteOffset = rowByteOffset + colByteOffset;

                // The cast truncates toward zero and out-of-range values are clamped to 0..255:
                // 256.7 gives 255 and -1.2 gives 0.
                int red = Math.max(0, Math.min(255, (int)outputByteBuffer.getFloat(byteOffset)));
                int green = Math.max(0, Math.min(255, (int)outputByteBuffer.getFloat(byteOffset + byteSize)));
                int blue = Math.max(0, Math.min(255, (int)outputByteBuffer.getFloat(byteOffset + (2 * byteSize))));
                // Alpha is always 0xFF, and each channel sits in its own byte, so adding gives the
                // same value as OR.
                pixels[rowOffset + x] = 0xFF000000 + (red << 16) + (green << 8) + blue;
            }
        }

        return pixels;
    }

    private void preprocess(final Bitmap bitmap) {
        // Copies with a stride equal to the bitmap width; the loops below index by the configured
        // resolution, so the bitmap is expected to have that size.
        bitmap.getPixels(this.pixelValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Rewinding makes the relative putFloat calls start at byte 0 on every call.
        this.inputByteBuffer.rewind();
        int width = options.getResolution().getWidth();
        int height = options.getResolution().getHeight();

        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                int idx = i * width + j;
                final int val = pixelValues[idx];
                // Channels go in R, G, B order as raw 0..255 values without normalisation.
                this.inputByteBuffer.putFloat((float)(((val>>16) & 0xFF)));
                this.inputByteBuffer.putFloat((float)(((val>>8) & 0xFF)));
                this.inputByteBuffer.putFloat((float)((val & 0xFF)));
            }
        }
    }
}
