// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// a width and a height.
package org.lasque.tusdk.core.struct;

public class TuSdkSize {
    public int width;
    public int height;

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
