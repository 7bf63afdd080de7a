/*
 * Holds the intermediate outputs of one pose prediction. The predictor stores the prepared image
 * and preprocessed input through the base class, then the score, offset and displacement views and
 * the final result through these setters. Each field stays null until its stage runs with this
 * object passed in.
 */
package ai.fritz.vision.poseestimation;

import ai.fritz.vision.base.ModelDebugOutput;

/**
 * Wrapper class for all intermediate pose data. Filled in by debug prediction functions.
 */
public class PoseDebugOutput extends ModelDebugOutput {
    /**
     * Package-private, so classes in this package can read these fields without the getters.
     */
    HeatmapScores heatmapScores;
    Displacements displacementsFwd;
    Displacements displacementsBwd;
    Offsets offsets;

    FritzVisionPoseResult result;

    public void setHeatmapScores(HeatmapScores heatmapScores) {
        this.heatmapScores = heatmapScores;
    }

    public void setDisplacementsFwd(Displacements displacementsFwd) {
        this.displacementsFwd = displacementsFwd;
    }

    public void setDisplacementsBwd(Displacements displacementsBwd) {
        this.displacementsBwd = displacementsBwd;
    }

    public void setOffsets(Offsets offsets) {
        this.offsets = offsets;
    }

    public void setResult(FritzVisionPoseResult result) {
        this.result = result;
    }

    public HeatmapScores getHeatmapScores() {
        return heatmapScores;
    }

    public Displacements getDisplacementsFwd() {
        return displacementsFwd;
    }

    public Displacements getDisplacementsBwd() {
        return displacementsBwd;
    }

    public Offsets getOffsets() {
        return offsets;
    }

    public FritzVisionPoseResult getResult() {
        return result;
    }
}
