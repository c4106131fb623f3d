package io.nn.lpop;

import android.app.Dialog;

/** The answers of the app's dialogs. */
public class DialogCallbacks {

    /**
     * A two-button dialog: confirm or cancel.
     */
    public interface DialogCallback {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * A dialog that reports only a confirm.
     */
    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
