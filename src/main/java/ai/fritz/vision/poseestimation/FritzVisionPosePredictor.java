/*
 * Runs a TensorFlow Lite pose model on one image and turns its outputs into scaled poses. The
 * constructor reads the input and heatmap tensor shapes once and allocates direct, native-order
 * buffers that every later predict call reuses. predict crops and scales the image to the model
 * size, packs its pixels as normalized floats, runs the interpreter into the five output buffers,
 * wraps four of them in score, offset and displacement views, and decodes multiple poses from
 * those views. An optional PoseDebugOutput collects each stage along the way.
 */
package ai.fritz.vision.poseestimation;

import ai.fritz.core.FritzOnDeviceModel;
import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.base.FritzVisionTFLitePredictor;
import ai.fritz.vision.base.PreparedImage;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Size;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Tensor;

public class FritzVisionPosePredictor
        extends FritzVisionTFLitePredictor<FritzVisionPoseResult> {
    private static final String TAG = FritzVisionPosePredictor.class.getSimpleName();

    /**
     * Mean and scale map each 0 to 255 colour channel onto floats; for example, a channel value of
     * 192 becomes (192 - 128) / 128 = 0.5.
     */
    private static final int IMAGE_MEAN = 128;
    private static final float IMAGE_STD = 128.0f;

    private static final int OUTPUT_STRIDE = 8;
    private static final int LOCAL_MAX_RADIUS = 1;

    private static final int INPUT_IDX = 0;

    /**
     * Output tensor indices; they key the map handed to the interpreter, so each must match the
     * model's output order.
     */
    private static final int HEATMAP_IDX = 0;
    private static final int OFFSETS_IDX = 1;
    private static final int DISPLACEMENTS_FWD_IDX = 2;
    private static final int DISPLACEMENTS_BWD_IDX = 3;
    private static final int SEGMENTS_IDX = 4;

    /**
     * Part and edge counts come from PoseTypes and are passed with the grid size to the heatmap,
     * offset and displacement views.
     */
    private static final int NUM_PARTS = PoseTypes.PART_NAMES.length;
    private static final int NUM_EDGES = PoseTypes.PARENT_TO_CHILD_EDGES.length;

    private FritzVisionPosePredictorOptions options;

    private ByteBuffer inputByteBuffer;

    private ByteBuffer outputHeatmaps;
    private ByteBuffer outputOffsets;
    private ByteBuffer outputDisplacementsFwd;
    private ByteBuffer outputDisplacementsBwd;
    private ByteBuffer outputSegments;

    /**
     * Scratch ARGB pixel array, sized once to inputWidth × inputHeight and overwritten by each
     * preprocess call.
     */
    private int[] intValues;

    private int inputWidth;
    private int inputHeight;

    /**
     * Grid size is read from the heatmap output shape, and the offset and displacement views are
     * built with the same grid dimensions.
     */
    private int gridHeight;
    private int gridWidth;

    public FritzVisionPosePredictor(FritzOnDeviceModel onDeviceModel,
                                    FritzVisionPosePredictorOptions options) {
        super(onDeviceModel);
        this.options = options;

        interpreter.setNumThreads(options.numThreads);

        Tensor input = interpreter.getInputTensor(INPUT_IDX);
        int[] inputShape = input.shape();
        // The input shape is read as [batch, height, width, channels], so index 1 is the height
        // and index 2 is the width.
        inputHeight = inputShape[1];
        inputWidth = inputShape[2];

        // Sized from the tensor's element count at four bytes per float; preprocess fills it with
        // three floats per pixel.
        inputByteBuffer = ByteBuffer.allocateDirect(input.numElements() * Float.BYTES);
        // Native byte order makes the floats written by putFloat match how the interpreter reads
        // the raw bytes.
        inputByteBuffer.order(ByteOrder.nativeOrder());

        Tensor outputTensor = interpreter.getOutputTensor(HEATMAP_IDX);
        int[] outShape = outputTensor.shape();
        gridHeight = outShape[1];
        gridWidth = outShape[2];

        outputHeatmaps = ByteBuffer.allocateDirect(outputTensor.numElements() * Float.BYTES);

        outputOffsets = ByteBuffer.allocateDirect(
                interpreter.getOutputTensor(OFFSETS_IDX).numElements() * Float.BYTES);
        outputDisplacementsFwd = ByteBuffer.allocateDirect(
                interpreter.getOutputTensor(DISPLACEMENTS_FWD_IDX).numElements() * Float.BYTES);
        outputDisplacementsBwd = ByteBuffer.allocateDirect(
                interpreter.getOutputTensor(DISPLACEMENTS_BWD_IDX).numElements() * Float.BYTES);
        outputSegments = ByteBuffer.allocateDirect(
                interpreter.getOutputTensor(SEGMENTS_IDX).numElements() * Float.BYTES);

        outputHeatmaps.order(ByteOrder.nativeOrder());
        outputOffsets.order(ByteOrder.nativeOrder());
        outputDisplacementsFwd.order(ByteOrder.nativeOrder());
        outputDisplacementsBwd.order(ByteOrder.nativeOrder());
        outputSegments.order(ByteOrder.nativeOrder());

        intValues = new int[inputWidth * inputHeight];

    }

    /**
     * Replaces the thresholds, the pose limit and the crop option for later predict calls; the
     * thread count stays as it was set in the constructor.
     */
    public void setOptions(FritzVisionPosePredictorOptions options) {
        this.options = options;
    }

    @Override
    public FritzVisionPoseResult predict(FritzVisionImage fritzVisionImage) {
        // Same as the two-argument form, with no debug capture.
        return predict(fritzVisionImage, null);
    }

    public FritzVisionPoseResult predict(FritzVisionImage fritzVisionImage,
                                         PoseDebugOutput debugOutput) {
        // targetSize is the model input size; it is used both to prepare the image and later to
        // rescale the decoded poses.
        Size targetSize = new Size(inputWidth, inputHeight);
        PreparedImage preparedImage = PreparedImage.create(
                fritzVisionImage,
                options.getCropAndScaleOption(),
                targetSize);

        if (debugOutput != null) {
            debugOutput.setPreparedImage(preparedImage);
        }

        // The output buffers are reused across calls, so their positions are reset to zero before
        // the interpreter writes into them again.
        rewindOutputs();
        preprocess(preparedImage.getBitmapForModel());

        if (debugOutput != null) {
            debugOutput.setPreprocessedInput(inputByteBuffer);
        }

        long startTime = System.currentTimeMillis();
        Object[] inputArray = {inputByteBuffer};
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(HEATMAP_IDX, outputHeatmaps);
        outputMap.put(OFFSETS_IDX, outputOffsets);
        outputMap.put(DISPLACEMENTS_FWD_IDX, outputDisplacementsFwd);
        outputMap.put(DISPLACEMENTS_BWD_IDX, outputDisplacementsBwd);
        outputMap.put(SEGMENTS_IDX, outputSegments);

        // The single input sits at index 0, and the interpreter fills each buffer in outputMap at
        // its key.
        interpreter.runForMultipleInputsOutputs(inputArray, outputMap);
        long elapsedTime = System.currentTimeMillis() - startTime;
        Log.d(TAG, "Inference Took: " + elapsedTime + "ms");

        HeatmapScores heatmapScores = new HeatmapScores(
                outputHeatmaps, gridHeight, gridWidth, NUM_PARTS);
        Displacements displacementsFwd = new Displacements(
                outputDisplacementsFwd, gridHeight, gridWidth, NUM_EDGES);
        Displacements displacementsBwd = new Displacements(
                outputDisplacementsBwd, gridHeight, gridWidth, NUM_EDGES);
        Offsets offsets = new Offsets(
                outputOffsets, gridHeight, gridWidth, NUM_PARTS);

        if (debugOutput != null) {
            debugOutput.setHeatmapScores(heatmapScores);
            debugOutput.setDisplacementsFwd(displacementsFwd);
            debugOutput.setDisplacementsBwd(displacementsBwd);
            debugOutput.setOffsets(offsets);
        }

        PoseDecoder decoder = new PoseDecoder(
                heatmapScores, offsets, displacementsFwd,displacementsBwd);

        startTime = System.currentTimeMillis();

        // Decoding combines the fixed stride and local maximum radius with the current options'
        // pose limit, part threshold and NMS radius.
        List<Pose> poses =  decoder.decodeMultiplePoses(OUTPUT_STRIDE,
                                                        options.getMaxPosesToDetect(),
                                                        options.minPartThreshold,
                                                        options.nmsRadius,
                                                        LOCAL_MAX_RADIUS);
        // Each pose is rescaled from the model input size using the prepared image's inference
        // size and crop offsets.
        for(Pose pose: poses) {
            pose.calculateScaledPose(
                    targetSize,
                    preparedImage.getTargetInferenceSize(),
                    preparedImage.getOffsetX(),
                    preparedImage.getOffsetY());
        }

        elapsedTime = System.currentTimeMillis() - startTime;
        Log.d(TAG, "Decode poses took: " + elapsedTime + "ms");

        // The result keeps the original image and all decoded poses; minPoseThreshold is handed to
        // it rather than applied here.
        FritzVisionPoseResult result = new FritzVisionPoseResult(
                fritzVisionImage,
                poses,
                options.getMinPoseThreshold());

        if (debugOutput != null) {
            debugOutput.setResult(result);
        }

        return result;
    }

    /**
     * Resets all five output buffers to position zero.
     */
    private void rewindOutputs() {
        ((Buffer) outputHeatmaps).rewind();
        ((Buffer) outputOffsets).rewind();
        ((Buffer) outputDisplacementsFwd).rewind();
        ((Buffer) outputDisplacementsBwd).rewind();
        ((Buffer) outputSegments).rewind();
    }


    /**
     * Fills inputByteBuffer row by row with three floats per pixel, in red, green, blue order.
     * Indexing uses inputWidth as the row stride, so the bitmap must be exactly inputWidth ×
     * inputHeight, which is the size the prepared image is requested at.
     */
    private void preprocess(Bitmap bitmap) {
        bitmap.getPixels(
                intValues,
                0,
                bitmap.getWidth(),
                0,
                0,
                bitmap.getWidth(), bitmap.getHeight());

        ((Buffer) inputByteBuffer).rewind();

        // Normalize each RGB channel to [-1, 1)
        for (int y = 0; y < inputHeight; ++y) {
            for (int x = 0; x < inputWidth; ++x) {
                int pixelValue = intValues[y * inputWidth + x];
                // Red comes from bits 16 to 23, green from bits 8 to 15 and blue from bits 0 to 7;
                // alpha is dropped.
                inputByteBuffer.putFloat(((pixelValue >> 16 & 255) - IMAGE_MEAN) / IMAGE_STD);
                inputByteBuffer.putFloat(((pixelValue >> 8 & 255) - IMAGE_MEAN) / IMAGE_STD);
                inputByteBuffer.putFloat(((pixelValue & 255) - IMAGE_MEAN) / IMAGE_STD);
            }
        }
    }
}
