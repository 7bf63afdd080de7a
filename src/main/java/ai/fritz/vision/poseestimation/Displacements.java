package ai.fritz.vision.poseestimation;

import java.nio.ByteBuffer;

/**
 * View over a displacements output [1, gridHeight, gridWidth, 2 * numEdges] of floats: for a part
 * found at a grid cell, how far the other part of an edge lies, in model input pixels. It has the
 * layout of the offsets, indexed by edge instead of part: channel edge holds the y displacement,
 * channel numEdges + edge the x displacement.
 */
public class Displacements extends Offsets {

    public Displacements(ByteBuffer buffer, int gridHeight, int gridWidth, int numEdges) {
        super(buffer, gridHeight, gridWidth, numEdges);
    }
}
