// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// what a component hands its delegate when the user is done.
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.struct.ImageSqlInfo;

public class TuSdkResult {
    public ImageSqlInfo imageSqlInfo;
}
