/*
 * Tests PoseDecoder.decodeMultiplePoses on small, hand-filled model outputs. Each test writes a
 * few scores, offsets or displacements into four zeroed direct float buffers. It then decodes them
 * with the fixed settings in decode and checks the poses' places and scores. Every buffer shares
 * the layout that put writes: row, then column, then channel.
 */
package ai.fritz.vision.poseestimation;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A 9x9 grid, stride 8 (model input 65x65), part threshold 0.5, NMS radius 20 px, local maximum
 * radius 1 cell. Parts: 0 nose, 1 left eye, 3 left ear; edges: 0 nose-left eye, 1 left eye-left ear.
 */
public class PoseDecoderTest {

    private static final int GRID = 9;
    private static final int PARTS = PoseTypes.PART_NAMES.length;
    private static final int EDGES = PoseTypes.PARENT_TO_CHILD_EDGES.length;
    private static final int STRIDE = 8;

    /**
     * One heatmap channel per part. The offsets hold the y values in channels 0 to PARTS-1 and the
     * x values in PARTS to 2*PARTS-1. The forward and backward displacements hold y in 0 to
     * EDGES-1 and x in EDGES to 2*EDGES-1.
     */
    private final ByteBuffer heatmaps = buffer(PARTS);
    private final ByteBuffer offsets = buffer(2 * PARTS);
    private final ByteBuffer forwards = buffer(2 * EDGES);
    private final ByteBuffer backwards = buffer(2 * EDGES);

    /**
     * allocateDirect starts zeroed, so every cell a test does not write has score 0 and no offset
     * or displacement. Native order matches how the decoder's wrappers are expected to read the
     * floats.
     */
    private static ByteBuffer buffer(int channels) {
        return ByteBuffer.allocateDirect(GRID * GRID * channels * Float.BYTES).order(ByteOrder.nativeOrder());
    }

    private static void put(ByteBuffer buffer, int channels, int row, int col, int channel, float value) {
        // The byte index is ((row * 9 + col) * channels + channel) * 4. For example, row 4, col 4,
        // channel 0 lands at byte 160 * channels.
        buffer.putFloat(((row * GRID + col) * channels + channel) * Float.BYTES, value);
    }

    private void score(int row, int col, int part, float score) {
        put(heatmaps, PARTS, row, col, part, score);
    }

    /**
     * A new decoder is built over the same buffers on each call, so decode can be called twice in
     * one test and see the same data.
     */
    private List<Pose> decode(int maxPoses) {
        return new PoseDecoder(new HeatmapScores(heatmaps, GRID, GRID, PARTS),
                new Offsets(offsets, GRID, GRID, PARTS),
                new Displacements(forwards, GRID, GRID, EDGES),
                new Displacements(backwards, GRID, GRID, EDGES))
                .decodeMultiplePoses(STRIDE, maxPoses, 0.5f, 20, 1);
    }

    @Test
    public void onePeakGivesOnePoseAtItsPlaceGrownAlongTheEdges() {
        // The nose peak at cell (4, 4) sits at 4 * 8 = 32 on each axis, plus its offsets: y = 32 +
        // 2 = 34 and x = 32 + 3 = 35.
        score(4, 4, 0, 0.9f);
        put(offsets, 2 * PARTS, 4, 4, 0, 2f);          // nose y offset
        put(offsets, 2 * PARTS, 4, 4, PARTS, 3f);      // nose x offset
        // The forward displacement (-8, 6) takes the nose at (y 34, x 35) to (26, 41). That is
        // near cell (3, 5), where the left eye scores 0.8. With no eye offset, the eye lands at x
        // 40, y 24.
        put(forwards, 2 * EDGES, 4, 4, 0, -8f);        // nose -> left eye, y
        put(forwards, 2 * EDGES, 4, 4, EDGES, 6f);     // nose -> left eye, x
        score(3, 5, 1, 0.8f);

        List<Pose> poses = decode(5);

        assertEquals(1, poses.size());
        Pose.Keypoint nose = poses.get(0).getKeypoints()[0];
        assertEquals(35f, nose.getX(), 1e-6);
        assertEquals(34f, nose.getY(), 1e-6);
        Pose.Keypoint leftEye = poses.get(0).getKeypoints()[1];
        assertEquals(40f, leftEye.getX(), 1e-6);
        assertEquals(24f, leftEye.getY(), 1e-6);
        assertEquals(0.8f, leftEye.getScore(), 1e-6);
        // Every other part scores 0, so the pose score is the two keypoint scores summed and
        // divided by the part count.
        assertEquals((0.9f + 0.8f) / PARTS, poses.get(0).getScore(), 1e-6);
    }

    @Test
    public void rootAwayFromTheNoseGrowsBackwards() {
        // The root is the left ear at (32, 32). Backward x -8 on edge 1 reaches cell (4, 3),
        // giving the eye at x 24. A further x -8 on edge 0 reaches cell (4, 2), giving the nose at
        // x 16, y 32.
        score(4, 4, 3, 0.9f);                          // left ear
        put(backwards, 2 * EDGES, 4, 4, EDGES + 1, -8f); // left ear -> left eye, x
        score(4, 3, 1, 0.7f);
        put(backwards, 2 * EDGES, 4, 3, EDGES, -8f);   // left eye -> nose, x
        score(4, 2, 0, 0.6f);

        Pose.Keypoint[] keypoints = decode(1).get(0).getKeypoints();

        assertEquals(24f, keypoints[1].getX(), 1e-6);
        assertEquals(0.7f, keypoints[1].getScore(), 1e-6);
        assertEquals(16f, keypoints[0].getX(), 1e-6);
        assertEquals(32f, keypoints[0].getY(), 1e-6);
        assertEquals(0.6f, keypoints[0].getScore(), 1e-6);
    }

    @Test
    public void twoFarPeaksGiveTwoPosesHighestFirstUpToTheMaximum() {
        // The two nose peaks are 6 cells, or 48 px, apart on each axis, well outside the 20 px
        // radius. Both survive, and the higher one (x 56) comes first.
        score(1, 1, 0, 0.8f);
        score(7, 7, 0, 0.9f);

        List<Pose> poses = decode(5);

        assertEquals(2, poses.size());
        assertEquals(56f, poses.get(0).getKeypoints()[0].getX(), 1e-6);
        assertEquals(8f, poses.get(1).getKeypoints()[0].getX(), 1e-6);
        // With maxPoses 1, only the 0.9 pose is kept.
        assertEquals(1, decode(1).size());
    }

    @Test
    public void nearRepeatOfTheSamePartIsSuppressed() {
        score(4, 4, 0, 0.9f);
        // The two peaks are 2 cells apart, so each is still a local maximum within radius 1. The
        // second is dropped only because 2 * 8 = 16 px is within 20 px.
        score(4, 6, 0, 0.8f);                          // 16 px away, within the 20 px radius

        assertEquals(1, decode(5).size());
    }

    @Test
    public void scoreUnderThePartThresholdGivesNoPose() {
        // 0.4 is under the 0.5 part threshold, so no cell can start a pose.
        score(4, 4, 0, 0.4f);

        assertTrue(decode(5).isEmpty());
    }
}
