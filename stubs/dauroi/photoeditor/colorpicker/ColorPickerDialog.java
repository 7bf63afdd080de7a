/*
 * Stand-in for dauroi.photoeditor's ColorPickerDialog, part of an outside photo-editor library
 * that no registry serves. The app only names the type and implements its listener.
 */
package dauroi.photoeditor.colorpicker;

public class ColorPickerDialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
