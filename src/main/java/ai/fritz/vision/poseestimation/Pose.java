package ai.fritz.vision.poseestimation;

import android.util.Size;

/**
 * One person's pose: a keypoint for every part (indexed by part, see PoseTypes) and the pose's
 * score, the mean of the keypoint scores.
 */
public class Pose {

    public static class Keypoint {
        private final int part;
        private float x;
        private float y;
        private final float score;

        public Keypoint(int part, float x, float y, float score) {
            this.part = part;
            this.x = x;
            this.y = y;
            this.score = score;
        }

        public int getPart() {
            return part;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScore() {
            return score;
        }
    }

    private final Keypoint[] keypoints;
    private final float score;

    public Pose(Keypoint[] keypoints, float score) {
        this.keypoints = keypoints;
        this.score = score;
    }

    public Keypoint[] getKeypoints() {
        return keypoints;
    }

    public float getScore() {
        return score;
    }

    /**
     * Takes the keypoints from the model's input, where the picture took targetInferenceSize at
     * (offsetX, offsetY) inside targetSize, back to the picture itself, at the scale where it fills
     * targetSize. Example: a picture fitted at 300x150 with offset y 125 into 300x400 moves a
     * keypoint at (150, 200) to (150, 200).
     */
    public void calculateScaledPose(Size targetSize, Size targetInferenceSize, int offsetX, int offsetY) {
        float scaleX = (float) targetSize.getWidth() / targetInferenceSize.getWidth();
        float scaleY = (float) targetSize.getHeight() / targetInferenceSize.getHeight();
        for (Keypoint keypoint : keypoints) {
            keypoint.x = (keypoint.x - offsetX) * scaleX;
            keypoint.y = (keypoint.y - offsetY) * scaleY;
        }
    }
}
