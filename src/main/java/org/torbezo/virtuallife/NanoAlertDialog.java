/*
 * Shows a non-cancelable Android alert with up to three buttons. The pressed button's index and
 * the caller's tag are reported to native code on the GL thread. The last dialog created is kept
 * in a static field so that cancelAlert can dismiss it.
 */
package org.torbezo.virtuallife;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NanoAlertDialog {
    /**
     * Holds only the most recent dialog, and earlier dialogs are not tracked.
     */
    static AlertDialog dialog;

    public static native void buttonClicked(int index, int tag);

    public static void cancelAlert() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The first button is always the negative button with index 0. The other two are added only
     * when their text is non-empty, and null text throws. For example, ("Quit", "", "Help") shows
     * indices 0 and 2 only.
     */
    public void createDialog(final String title, final String message, final String buttonText, final String buttonText2, final String buttonText3, final int tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Cocos2dxActivity.getContext(), android.R.style.Theme_DeviceDefault_Dialog));
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setNegativeButton(buttonText, (dialogInterface, i) -> ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(() -> buttonClicked(0, tag)));
        if (!buttonText2.isEmpty()) {
            builder.setPositiveButton(buttonText2, (dialogInterface, i) -> ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(() -> buttonClicked(1, tag)));
        }
        if (!buttonText3.isEmpty()) {
            builder.setNeutralButton(buttonText3, (dialogInterface, i) -> ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(() -> buttonClicked(2, tag)));
        }
        try {
            dialog = builder.create();
            // Back presses and outside touches cannot close the dialog, so it closes through a
            // button press or through cancelAlert.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ignored) {
        }
    }
}
