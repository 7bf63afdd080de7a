/*
 * Holds the preprocessed input buffer and the prepared image from a model run, each set through
 * its own setter; both getters return null until then.
 */
package ai.fritz.vision.base;

import java.nio.ByteBuffer;

/**
 * Helper class to hold extra output from model preprocessing.
 */
public class ModelDebugOutput {

    protected ByteBuffer input;
    protected PreparedImage preparedImage;

    public PreparedImage getPreparedImage() { return preparedImage; }
    public ByteBuffer getInput() {
        return input;
    }

    public ModelDebugOutput() {}

    public void setPreprocessedInput(final ByteBuffer input) {
        this.input = input;
    }

    public void setPreparedImage(PreparedImage preparedImage) {
        this.preparedImage = preparedImage;
    }
}
