package ai.fritz.vision.poseestimation;

import java.nio.ByteBuffer;

/**
 * View over the model's heatmap output [1, gridHeight, gridWidth, numParts] of floats: how likely
 * each part is at each grid cell.
 */
public class HeatmapScores {

    private final ByteBuffer buffer;
    private final int gridHeight;
    private final int gridWidth;
    private final int numParts;

    public HeatmapScores(ByteBuffer buffer, int gridHeight, int gridWidth, int numParts) {
        this.buffer = buffer;
        this.gridHeight = gridHeight;
        this.gridWidth = gridWidth;
        this.numParts = numParts;
    }

    public float getScore(int row, int col, int part) {
        return buffer.getFloat(((row * gridWidth + col) * numParts + part) * Float.BYTES);
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getNumParts() {
        return numParts;
    }
}
