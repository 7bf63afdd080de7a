// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// the editor's modules.
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSticker
}
