// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// the turn-and-cut editor's options, kept as set.
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.TuSdkSize;

/**
 * Unlike TuSDK's turn-and-cut editor options, these setters only store values that nothing but
 * toString reads. fragment() wraps this option in a fragment that is never shown.
 */
public class TuEditTurnAndCutOption {
    private boolean saveToAlbum;
    private String saveToAlbumName;
    private boolean enableFilters;
    private boolean enableFiltersHistory;
    private boolean enableOnlineFilter;
    private TuSdkSize cutSize;
    private boolean autoRemoveTemp;
    private boolean showResultPreview;
    private boolean displayFiltersSubtitles;

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void setSaveToAlbumName(String saveToAlbumName) {
        this.saveToAlbumName = saveToAlbumName;
    }

    public void setEnableFilters(boolean enableFilters) {
        this.enableFilters = enableFilters;
    }

    public void setEnableFiltersHistory(boolean enableFiltersHistory) {
        this.enableFiltersHistory = enableFiltersHistory;
    }

    public void setEnableOnlineFilter(boolean enableOnlineFilter) {
        this.enableOnlineFilter = enableOnlineFilter;
    }

    public void setCutSize(TuSdkSize cutSize) {
        this.cutSize = cutSize;
    }

    public void setAutoRemoveTemp(boolean autoRemoveTemp) {
        this.autoRemoveTemp = autoRemoveTemp;
    }

    public void setShowResultPreview(boolean showResultPreview) {
        this.showResultPreview = showResultPreview;
    }

    public void setDisplayFiltersSubtitles(boolean displayFiltersSubtitles) {
        this.displayFiltersSubtitles = displayFiltersSubtitles;
    }

    public TuEditTurnAndCutFragment fragment() {
        return new TuEditTurnAndCutFragment(this);
    }

    @Override
    public String toString() {
        return "{saveToAlbum=" + saveToAlbum + ", saveToAlbumName=" + saveToAlbumName
                + ", enableFilters=" + enableFilters + ", enableFiltersHistory=" + enableFiltersHistory
                + ", enableOnlineFilter=" + enableOnlineFilter + ", cutSize=" + cutSize
                + ", autoRemoveTemp=" + autoRemoveTemp + ", showResultPreview=" + showResultPreview
                + ", displayFiltersSubtitles=" + displayFiltersSubtitles + "}";
    }
}
