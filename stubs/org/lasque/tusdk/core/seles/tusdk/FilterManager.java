// Stand-in for TuSDK (org.lasque.tusdk), a vendor camera and photo-editor SDK that no registry serves:
// the filter manager, ready as soon as it is asked for.
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {
    public interface FilterManagerDelegate {
        void onFilterManagerInited(FilterManager filterManager);
    }
}
