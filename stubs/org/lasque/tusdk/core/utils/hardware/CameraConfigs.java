// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// camera settings.
package org.lasque.tusdk.core.utils.hardware;

public class CameraConfigs {
    public enum CameraFacing {
        Front
    }
}
