// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// the camera and multi-image editor show nothing and finish at once with their component screen as the parent.
package org.lasque.tusdk.geev2.impl.components;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

/**
 * Shows no camera, album or editor screen, unlike TuSDK's rich-edit component: showComponent and
 * openCamera each call the delegate at once with a null error and a new TuFragment over the
 * activity. The album path hands back the newest media-store image, or null when there is none.
 * The camera path hands back an empty TuSdkResult. The nested options and autoDismissWhenCompleted
 * are only stored and logged through toString, so they never change what happens.
 */
public class TuRichEditComponent extends TuSdkComponent {
    private final ComponentOption option = new ComponentOption();
    private boolean autoDismissWhenCompleted;

    public TuRichEditComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public ComponentOption componentOption() {
        return option;
    }

    public TuRichEditComponent setAutoDismissWhenCompleted(boolean autoDismissWhenCompleted) {
        this.autoDismissWhenCompleted = autoDismissWhenCompleted;
        return this;
    }

    /** Album first: the newest image of the media store is picked, edited and handed back. */
    @Override
    public void showComponent() {
        Log.i(TAG, "rich edit component shown from the album, autoDismiss=" + autoDismissWhenCompleted + ", " + option);
        delegate.onComponentFinished(TuAlbumMultipleComponent.pickNewest(activity), null, new TuFragment(activity));
    }

    /** Camera first: nothing is taken, so the result names no image. */
    public void openCamera() {
        Log.i(TAG, "rich edit component shown from the camera, autoDismiss=" + autoDismissWhenCompleted + ", " + option);
        delegate.onComponentFinished(new TuSdkResult(), null, new TuFragment(activity));
    }

    public static class ComponentOption {
        private final CameraOption cameraOption = new CameraOption();
        private final EditMultipleComponentOption editMultipleComponentOption = new EditMultipleComponentOption();
        private final TuAlbumMultipleComponent.ComponentOption albumMultipleComponentOption = new TuAlbumMultipleComponent.ComponentOption();

        public CameraOption cameraOption() {
            return cameraOption;
        }

        public EditMultipleComponentOption editMultipleComponentOption() {
            return editMultipleComponentOption;
        }

        public TuAlbumMultipleComponent.ComponentOption albumMultipleComponentOption() {
            return albumMultipleComponentOption;
        }

        @Override
        public String toString() {
            return "cameraOption=" + cameraOption + ", editMultipleComponentOption=" + editMultipleComponentOption
                    + ", albumMultipleComponentOption={" + albumMultipleComponentOption + "}";
        }
    }

    public static class CameraOption {
        private String saveToAlbumName;
        private List<String> filterGroup;
        private CameraConfigs.CameraFacing avPostion;
        private boolean showFilterDefault;
        private boolean disableCaptureSound;
        private boolean enableOnlineFilter;

        public void setSaveToAlbumName(String saveToAlbumName) {
            this.saveToAlbumName = saveToAlbumName;
        }

        public void setFilterGroup(List<String> filterGroup) {
            this.filterGroup = filterGroup;
        }

        public void setAvPostion(CameraConfigs.CameraFacing avPostion) {
            this.avPostion = avPostion;
        }

        public void setShowFilterDefault(boolean showFilterDefault) {
            this.showFilterDefault = showFilterDefault;
        }

        public void setDisableCaptureSound(boolean disableCaptureSound) {
            this.disableCaptureSound = disableCaptureSound;
        }

        public void setEnableOnlineFilter(boolean enableOnlineFilter) {
            this.enableOnlineFilter = enableOnlineFilter;
        }

        @Override
        public String toString() {
            return "{saveToAlbumName=" + saveToAlbumName + ", filterGroup=" + filterGroup + ", avPostion=" + avPostion
                    + ", showFilterDefault=" + showFilterDefault + ", disableCaptureSound=" + disableCaptureSound
                    + ", enableOnlineFilter=" + enableOnlineFilter + "}";
        }
    }

    public static class EditMultipleComponentOption {
        private final EditMultipleOption editMultipleOption = new EditMultipleOption();
        private final EditFilterOption editFilterOption = new EditFilterOption();
        private int maxEditImageCount;

        public EditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }

        public EditFilterOption editFilterOption() {
            return editFilterOption;
        }

        public void setMaxEditImageCount(int maxEditImageCount) {
            this.maxEditImageCount = maxEditImageCount;
        }

        @Override
        public String toString() {
            return "{editMultipleOption=" + editMultipleOption + ", editFilterOption=" + editFilterOption
                    + ", maxEditImageCount=" + maxEditImageCount + "}";
        }
    }

    public static class EditMultipleOption {
        private final List<TuEditActionType> disabledModules = new ArrayList<TuEditActionType>();
        private String saveToAlbumName;

        public void disableModule(TuEditActionType type) {
            disabledModules.add(type);
        }

        public void setSaveToAlbumName(String saveToAlbumName) {
            this.saveToAlbumName = saveToAlbumName;
        }

        @Override
        public String toString() {
            return "{disabledModules=" + disabledModules + ", saveToAlbumName=" + saveToAlbumName + "}";
        }
    }

    public static class EditFilterOption {
        private boolean enableOnlineFilter;

        public void setEnableOnlineFilter(boolean enableOnlineFilter) {
            this.enableOnlineFilter = enableOnlineFilter;
        }

        @Override
        public String toString() {
            return "{enableOnlineFilter=" + enableOnlineFilter + "}";
        }
    }
}
