/*
 * Builds and shows a confirmation dialog at once and routes each button to one method of the
 * caller's listener. Closing it with back or a touch outside calls neither method, since no cancel
 * listener is set.
 */
package com.camera.photocollage.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public interface ConfirmDialogOnClickListener {
        void onOKButtonOnClick();

        void onCancelButtonOnClick();
    }

    /**
     * Shows a title, a message and OK / Cancel buttons that call the matching listener method.
     */
    public static void showConfirmDialog(Context context, int titleResId, int messageResId,
                                         final ConfirmDialogOnClickListener listener) {
        // Title and message are resource ids; the button labels are the platform's OK and Cancel
        // strings.
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOKButtonOnClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelButtonOnClick();
                    }
                })
                .show();
    }
}
