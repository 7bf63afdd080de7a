package ai.fritz.vision.poseestimation;

import java.nio.ByteBuffer;

/**
 * View over a displacements output [1, gridHeight, gridWidth, 2 * numEdges] of floats: for a part
 * found at a grid cell, how far the other part of an edge lies, in model input pixels. Channel edge
 * holds the y displacement, channel numEdges + edge the x displacement.
 */
public class Displacements {

    private final ByteBuffer buffer;
    private final int gridWidth;
    private final int numEdges;

    public Displacements(ByteBuffer buffer, int gridHeight, int gridWidth, int numEdges) {
        this.buffer = buffer;
        this.gridWidth = gridWidth;
        this.numEdges = numEdges;
    }

    public float getY(int row, int col, int edge) {
        return get(row, col, edge);
    }

    public float getX(int row, int col, int edge) {
        return get(row, col, numEdges + edge);
    }

    private float get(int row, int col, int channel) {
        return buffer.getFloat(((row * gridWidth + col) * 2 * numEdges + channel) * Float.BYTES);
    }
}
