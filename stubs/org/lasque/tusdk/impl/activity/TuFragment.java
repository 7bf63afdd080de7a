// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// the component screen handed to a delegate; nothing is shown, so ending it only logs that it is dismissed.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.util.Log;

import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class TuFragment {
    private static final String TAG = "TuSdk";

    private final Activity activity;

    public TuFragment(Activity activity) {
        this.activity = activity;
    }

    public void pushFragment(TuEditTurnAndCutFragment fragment) {
        Log.i(TAG, "pushFragment over " + activity.getClass().getSimpleName() + ": " + fragment);
    }

    public void hubDismissRightNow() {
        Log.i(TAG, "hubDismissRightNow");
    }

    public void dismissActivityWithAnim() {
        Log.i(TAG, "dismissActivityWithAnim: component over " + activity.getClass().getSimpleName() + " dismissed");
    }
}
