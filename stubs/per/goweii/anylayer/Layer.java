/*
 * Stand-in for AnyLayer's Layer (per.goweii.anylayer), an outside dialog library that no registry
 * serves: the base of the layers and their listener types.
 */
package per.goweii.anylayer;

import android.view.View;

public abstract class Layer {

    public interface OnClickListener {
        void onClick(Layer layer, View v);
    }

    public interface OnBackClickListener {
        void onBackClick(Layer layer);
    }
}
