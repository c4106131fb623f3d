/*
 * Two static dialogs built on AlertDialog. One checks a typed PIN against the one saved in the
 * app's preferences and reports the outcome through a DialogCallback. The other asks yes or no
 * before a delete and calls its OnConfirmListener only on yes.
 */
package io.nn.lpop;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.ixsalin.iptv.android.MyApplication;

/** The parental PIN dialog and the delete confirmation. */
public class ParentalControlDialog {

    /** Asks for the parental PIN: onConfirm when it matches the saved one, onCancel otherwise. */
    public static void show(Context context, DialogCallbacks.DialogCallback callback) {
        EditText pin = new EditText(context);
        // Numeric keypad, with the digits masked as they are typed.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The one-element array lets the button lambdas reach the dialog, which exists only once
        // show() returns; the buttons can't be pressed before then.
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setTitle("Enter parental control PIN")
                .setView(pin)
                .setPositiveButton("OK", (d, which) -> {
                    // An empty entry is compared like any other text, and a wrong PIN calls
                    // onCancel just as the Cancel button does.
                    if (pin.getText().toString().equals(MyApplication.getInstance().getPrefManager().getParentalPin())) {
                        callback.onConfirm(dialog[0]);
                    } else {
                        callback.onCancel(dialog[0]);
                    }
                })
                .setNegativeButton("Cancel", (d, which) -> callback.onCancel(dialog[0]))
                .show();
    }

    /** Asks to confirm a delete: onConfirm on yes. */
    public static void show(Context context, String name, DialogCallbacks.OnConfirmListener listener) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setMessage(("Delete " + name).trim() + "?")
                .setPositiveButton("Yes", (d, which) -> listener.onConfirm(dialog[0]))
                .setNegativeButton("No", null)
                .show();
    }
}
