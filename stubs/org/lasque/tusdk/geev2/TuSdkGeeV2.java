// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// makes the components.
package org.lasque.tusdk.geev2;

import android.app.Activity;

import org.lasque.tusdk.geev2.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.geev2.impl.components.TuRichEditComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV2 {
    public static TuAlbumMultipleComponent albumMultipleCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuAlbumMultipleComponent(activity, delegate);
    }

    public static TuRichEditComponent richEditCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuRichEditComponent(activity, delegate);
    }
}
