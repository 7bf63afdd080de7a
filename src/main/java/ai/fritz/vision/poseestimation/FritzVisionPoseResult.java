/*
 * Keeps, from one prediction's poses, those scoring at least the minimum pose score, in their
 * given order, next to the original picture held by the base result; the filtering happens once,
 * in the constructor.
 */
package ai.fritz.vision.poseestimation;

import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.base.FritzVisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The poses found in a picture whose score reaches the minimum pose score.
 */
public class FritzVisionPoseResult extends FritzVisionResult {

    private final List<Pose> poses = new ArrayList<>();

    public FritzVisionPoseResult(FritzVisionImage originalImage, List<Pose> poses, float minPoseThreshold) {
        super(originalImage);
        for (Pose pose : poses) {
            // The comparison is inclusive: with a threshold of 0.2, a pose scoring 0.2 stays and
            // one scoring 0.19 is dropped.
            if (pose.getScore() >= minPoseThreshold) {
                this.poses.add(pose);
            }
        }
    }

    public List<Pose> getPoses() {
        return poses;
    }
}
