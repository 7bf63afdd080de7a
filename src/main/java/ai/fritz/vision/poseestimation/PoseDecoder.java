package ai.fritz.vision.poseestimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the poses of several people in the model's outputs. Positions are in model input pixels.
 */
public class PoseDecoder {

    private final HeatmapScores heatmapScores;
    private final Offsets offsets;
    private final Displacements displacementsFwd;
    private final Displacements displacementsBwd;

    public PoseDecoder(HeatmapScores heatmapScores, Offsets offsets,
                       Displacements displacementsFwd, Displacements displacementsBwd) {
        this.heatmapScores = heatmapScores;
        this.offsets = offsets;
        this.displacementsFwd = displacementsFwd;
        this.displacementsBwd = displacementsBwd;
    }

    /**
     * Every part score that is at least minPartThreshold and the highest within localMaxRadius
     * cells (of the same part) is a candidate root. From the highest candidate down, a root within
     * nmsRadius pixels of the same part of a pose already found is skipped; any other grows into a
     * new pose. Stops at maxPoses poses.
     */
    public List<Pose> decodeMultiplePoses(int outputStride, int maxPoses, float minPartThreshold,
                                          int nmsRadius, int localMaxRadius) {
        List<float[]> candidates = new ArrayList<>(); // {score, row, col, part}
        int gridHeight = heatmapScores.getGridHeight();
        int gridWidth = heatmapScores.getGridWidth();
        for (int row = 0; row < gridHeight; row++) {
            for (int col = 0; col < gridWidth; col++) {
                for (int part = 0; part < heatmapScores.getNumParts(); part++) {
                    float score = heatmapScores.getScore(row, col, part);
                    if (score >= minPartThreshold && isLocalMaximum(score, row, col, part, localMaxRadius)) {
                        candidates.add(new float[]{score, row, col, part});
                    }
                }
            }
        }
        Collections.sort(candidates, new Comparator<float[]>() {
            @Override
            public int compare(float[] a, float[] b) {
                return Float.compare(b[0], a[0]);
            }
        });

        List<Pose> poses = new ArrayList<>();
        for (float[] candidate : candidates) {
            if (poses.size() >= maxPoses) {
                break;
            }
            int row = (int) candidate[1];
            int col = (int) candidate[2];
            int part = (int) candidate[3];
            float y = row * outputStride + offsets.getY(row, col, part);
            float x = col * outputStride + offsets.getX(row, col, part);
            if (isNearSamePart(poses, part, x, y, nmsRadius)) {
                continue;
            }
            poses.add(decodePose(new Pose.Keypoint(part, x, y, candidate[0]), outputStride));
        }
        return poses;
    }

    private boolean isLocalMaximum(float score, int row, int col, int part, int radius) {
        for (int r = Math.max(0, row - radius); r <= Math.min(heatmapScores.getGridHeight() - 1, row + radius); r++) {
            for (int c = Math.max(0, col - radius); c <= Math.min(heatmapScores.getGridWidth() - 1, col + radius); c++) {
                if (heatmapScores.getScore(r, c, part) > score) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isNearSamePart(List<Pose> poses, int part, float x, float y, int nmsRadius) {
        for (Pose pose : poses) {
            Pose.Keypoint keypoint = pose.getKeypoints()[part];
            float dx = keypoint.getX() - x;
            float dy = keypoint.getY() - y;
            if (dx * dx + dy * dy <= nmsRadius * nmsRadius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grows a pose from its root: backwards along the edges (child to parent) up to the nose, then
     * forwards (parent to child) to every other part.
     */
    private Pose decodePose(Pose.Keypoint root, int outputStride) {
        int[][] edges = PoseTypes.PARENT_TO_CHILD_EDGES;
        Pose.Keypoint[] keypoints = new Pose.Keypoint[heatmapScores.getNumParts()];
        keypoints[root.getPart()] = root;

        for (int edge = edges.length - 1; edge >= 0; edge--) {
            int parent = edges[edge][0];
            int child = edges[edge][1];
            if (keypoints[child] != null && keypoints[parent] == null) {
                keypoints[parent] = traverse(edge, keypoints[child], parent, displacementsBwd, outputStride);
            }
        }
        for (int edge = 0; edge < edges.length; edge++) {
            int parent = edges[edge][0];
            int child = edges[edge][1];
            if (keypoints[parent] != null && keypoints[child] == null) {
                keypoints[child] = traverse(edge, keypoints[parent], child, displacementsFwd, outputStride);
            }
        }

        float sum = 0;
        for (Pose.Keypoint keypoint : keypoints) {
            sum += keypoint.getScore();
        }
        return new Pose(keypoints, sum / keypoints.length);
    }

    /**
     * The edge's displacement at the source's grid cell points to the target part's cell; the
     * offset there gives its position and the heatmap its score.
     */
    private Pose.Keypoint traverse(int edge, Pose.Keypoint source, int targetPart,
                                   Displacements displacements, int outputStride) {
        int sourceRow = nearestCell(source.getY(), outputStride, heatmapScores.getGridHeight());
        int sourceCol = nearestCell(source.getX(), outputStride, heatmapScores.getGridWidth());
        float y = source.getY() + displacements.getY(sourceRow, sourceCol, edge);
        float x = source.getX() + displacements.getX(sourceRow, sourceCol, edge);
        int row = nearestCell(y, outputStride, heatmapScores.getGridHeight());
        int col = nearestCell(x, outputStride, heatmapScores.getGridWidth());
        return new Pose.Keypoint(targetPart,
                col * outputStride + offsets.getX(row, col, targetPart),
                row * outputStride + offsets.getY(row, col, targetPart),
                heatmapScores.getScore(row, col, targetPart));
    }

    private static int nearestCell(float position, int outputStride, int gridSize) {
        int cell = Math.round(position / outputStride);
        return Math.max(0, Math.min(gridSize - 1, cell));
    }
}
