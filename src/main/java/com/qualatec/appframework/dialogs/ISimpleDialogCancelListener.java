/*
 * Callback for a dialog cancelled by back or by an outside touch, with its request code.
 */
package com.qualatec.appframework.dialogs;

public interface ISimpleDialogCancelListener {
    void onCancelled(int requestCode);
}
