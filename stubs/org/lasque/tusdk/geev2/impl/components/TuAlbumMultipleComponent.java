// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// the album picker shows nothing and at once hands back the newest image of the media store.
package org.lasque.tusdk.geev2.impl.components;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.ImageSqlInfo;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAlbumMultipleComponent extends TuSdkComponent {
    private final ComponentOption option = new ComponentOption();

    public TuAlbumMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public ComponentOption componentOption() {
        return option;
    }

    /** The picked image goes back with no parent fragment; with no image the user is taken to have cancelled. */
    @Override
    public void showComponent() {
        Log.i(TAG, "album component shown, " + option);
        delegate.onComponentFinished(pickNewest(activity), null, null);
    }

    /** A result naming the newest image of the media store (the highest _id), or null when there is none. */
    static TuSdkResult pickNewest(Activity activity) {
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        long newestId = -1;
        String newestPath = null;
        try {
            while (cursor.moveToNext()) {
                if (cursor.getLong(0) > newestId) {
                    newestId = cursor.getLong(0);
                    newestPath = cursor.getString(1);
                }
            }
        } finally {
            cursor.close();
        }
        if (newestPath == null) {
            return null;
        }
        TuSdkResult result = new TuSdkResult();
        result.imageSqlInfo = new ImageSqlInfo(newestPath);
        return result;
    }

    public static class ComponentOption {
        private final AlbumListOption albumListOption = new AlbumListOption();

        public AlbumListOption albumListOption() {
            return albumListOption;
        }

        @Override
        public String toString() {
            return "albumListOption=" + albumListOption;
        }
    }

    public static class AlbumListOption {
        private int maxSelection;
        private String skipAlbumName;

        public void setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
        }

        public void setSkipAlbumName(String skipAlbumName) {
            this.skipAlbumName = skipAlbumName;
        }

        @Override
        public String toString() {
            return "{maxSelection=" + maxSelection + ", skipAlbumName=" + skipAlbumName + "}";
        }
    }
}
