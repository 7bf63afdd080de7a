// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// the turn-and-cut editor screen with its options and image.
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.ImageSqlInfo;

public class TuEditTurnAndCutFragment {
    private final TuEditTurnAndCutOption option;
    private ImageSqlInfo imageSqlInfo;

    TuEditTurnAndCutFragment(TuEditTurnAndCutOption option) {
        this.option = option;
    }

    public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
        this.imageSqlInfo = imageSqlInfo;
    }

    @Override
    public String toString() {
        return "TuEditTurnAndCutFragment{image=" + imageSqlInfo + ", option=" + option + "}";
    }
}
