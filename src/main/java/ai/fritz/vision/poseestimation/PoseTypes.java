package ai.fritz.vision.poseestimation;

/**
 * The body parts, in the order of the model's heatmap and offset channels, and the body's tree of
 * edges, each {parent part, child part}, in the order of the displacement channels. The tree grows
 * from the nose; every part but the nose is the child of exactly one edge.
 */
public class PoseTypes {

    private static final int NOSE = 0;
    private static final int LEFT_EYE = 1;
    private static final int RIGHT_EYE = 2;
    private static final int LEFT_EAR = 3;
    private static final int RIGHT_EAR = 4;
    private static final int LEFT_SHOULDER = 5;
    private static final int RIGHT_SHOULDER = 6;
    private static final int LEFT_ELBOW = 7;
    private static final int RIGHT_ELBOW = 8;
    private static final int LEFT_WRIST = 9;
    private static final int RIGHT_WRIST = 10;
    private static final int LEFT_HIP = 11;
    private static final int RIGHT_HIP = 12;
    private static final int LEFT_KNEE = 13;
    private static final int RIGHT_KNEE = 14;
    private static final int LEFT_ANKLE = 15;
    private static final int RIGHT_ANKLE = 16;

    public static final String[] PART_NAMES = {
            "nose", "leftEye", "rightEye", "leftEar", "rightEar",
            "leftShoulder", "rightShoulder", "leftElbow", "rightElbow", "leftWrist", "rightWrist",
            "leftHip", "rightHip", "leftKnee", "rightKnee", "leftAnkle", "rightAnkle"};

    public static final int[][] PARENT_TO_CHILD_EDGES = {
            {NOSE, LEFT_EYE},
            {LEFT_EYE, LEFT_EAR},
            {NOSE, RIGHT_EYE},
            {RIGHT_EYE, RIGHT_EAR},
            {NOSE, LEFT_SHOULDER},
            {LEFT_SHOULDER, LEFT_ELBOW},
            {LEFT_ELBOW, LEFT_WRIST},
            {LEFT_SHOULDER, LEFT_HIP},
            {LEFT_HIP, LEFT_KNEE},
            {LEFT_KNEE, LEFT_ANKLE},
            {NOSE, RIGHT_SHOULDER},
            {RIGHT_SHOULDER, RIGHT_ELBOW},
            {RIGHT_ELBOW, RIGHT_WRIST},
            {RIGHT_SHOULDER, RIGHT_HIP},
            {RIGHT_HIP, RIGHT_KNEE},
            {RIGHT_KNEE, RIGHT_ANKLE}};
}
