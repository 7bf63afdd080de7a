// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// presenting an editor shows nothing; it is only logged.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.util.Log;

import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class TuSdkHelperComponent {
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public void presentModalNavigationActivity(TuEditTurnAndCutFragment fragment) {
        Log.i(TuSdkComponent.TAG, "presentModalNavigationActivity over " + activity.getClass().getSimpleName() + ": " + fragment);
    }
}
