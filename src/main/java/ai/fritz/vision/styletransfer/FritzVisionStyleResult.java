package ai.fritz.vision.styletransfer;

import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.base.FritzVisionResult;

import android.graphics.Bitmap;
import android.util.Size;

/**
 * The styled picture: the model's output pixels (modelResolution, row by row) in which the picture
 * took targetInferenceSize, centered as PreparedImage placed it.
 */
public class FritzVisionStyleResult extends FritzVisionResult {

    private final int[] pixels;
    private final Size modelResolution;
    private final Size targetInferenceSize;

    public FritzVisionStyleResult(FritzVisionImage originalImage, int[] pixels, Size modelResolution,
                                  Size targetInferenceSize) {
        super(originalImage);
        this.pixels = pixels;
        this.modelResolution = modelResolution;
        this.targetInferenceSize = targetInferenceSize;
    }

    /**
     * @return the styled picture, without the model's borders, scaled to outputSize
     */
    public Bitmap toBitmap(Size outputSize) {
        int modelWidth = modelResolution.getWidth();
        int modelHeight = modelResolution.getHeight();
        Bitmap output = Bitmap.createBitmap(pixels, modelWidth, modelHeight, Bitmap.Config.ARGB_8888);
        Bitmap picture = Bitmap.createBitmap(output,
                (modelWidth - targetInferenceSize.getWidth()) / 2,
                (modelHeight - targetInferenceSize.getHeight()) / 2,
                targetInferenceSize.getWidth(), targetInferenceSize.getHeight());
        return Bitmap.createScaledBitmap(picture, outputSize.getWidth(), outputSize.getHeight(), true);
    }
}
