package ai.fritz.vision;

/**
 * How a picture is fitted into the model's input size (see PreparedImage).
 */
public enum FritzVisionCropAndScale {
    /**
     * The whole picture is scaled, keeping its aspect ratio, to fit inside the target size and
     * centered there; the rest of the target stays black.
     */
    SCALE_TO_FIT
}
