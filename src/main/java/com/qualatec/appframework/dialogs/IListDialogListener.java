/*
 * Callback for a list dialog's chosen text and index, or for its cancel.
 */
package com.qualatec.appframework.dialogs;

public interface IListDialogListener {
    void onListItemSelected(String value, int number);

    void onCancelled();
}
