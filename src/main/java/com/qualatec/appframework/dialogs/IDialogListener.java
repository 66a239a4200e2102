/*
 * Callback for a message dialog's positive or negative button, tagged with its request code.
 */
package com.qualatec.appframework.dialogs;

public interface IDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);
}
