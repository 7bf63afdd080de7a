/*
 * Stand-in for AnyLayer (per.goweii.anylayer), an outside dialog library that no registry serves.
 * Written from the app's use: AnyLayer.dialog(activity) gives a DialogLayer shown over the
 * activity's content.
 */
package per.goweii.anylayer;

import android.app.Activity;

public class AnyLayer {

    public static DialogLayer dialog(Activity activity) {
        return new DialogLayer(activity);
    }
}
