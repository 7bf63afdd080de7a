package ai.fritz.vision.poseestimation;

import java.nio.ByteBuffer;

/**
 * View over the model's offsets output [1, gridHeight, gridWidth, 2 * numParts] of floats: from a
 * grid cell's corner (row * stride, col * stride) to the part, in model input pixels. Channel part
 * holds the y offset, channel numParts + part the x offset.
 */
public class Offsets {

    private final ByteBuffer buffer;
    private final int gridWidth;
    private final int numParts;

    public Offsets(ByteBuffer buffer, int gridHeight, int gridWidth, int numParts) {
        this.buffer = buffer;
        this.gridWidth = gridWidth;
        this.numParts = numParts;
    }

    public float getY(int row, int col, int part) {
        return get(row, col, part);
    }

    public float getX(int row, int col, int part) {
        return get(row, col, numParts + part);
    }

    private float get(int row, int col, int channel) {
        return buffer.getFloat(((row * gridWidth + col) * 2 * numParts + channel) * Float.BYTES);
    }
}
