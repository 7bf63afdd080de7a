// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// its message hub shows texts as toasts and the filter manager is ready at once.
package org.lasque.tusdk.core;

import android.content.Context;
import android.widget.Toast;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class TuSdk {
    private static final MessageHub HUB = new MessageHub();
    private static final FilterManager FILTER_MANAGER = new FilterManager();

    public static MessageHub messageHub() {
        return HUB;
    }

    public static void checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
        delegate.onFilterManagerInited(FILTER_MANAGER);
    }

    /** The SDK's status display. */
    public static class MessageHub {
        public void setStatus(Context context, int stringRes) {
            Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
        }

        public void showSuccess(Context context, int stringRes) {
            Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
        }
    }
}
