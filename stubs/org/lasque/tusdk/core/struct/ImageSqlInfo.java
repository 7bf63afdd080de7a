// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// names an image of the media store.
package org.lasque.tusdk.core.struct;

public class ImageSqlInfo {
    public String path;

    public ImageSqlInfo(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "ImageSqlInfo{path=" + path + "}";
    }
}
