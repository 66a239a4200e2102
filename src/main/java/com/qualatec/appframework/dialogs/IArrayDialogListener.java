/*
 * Callback for a list dialog's choice, with the id of its string array, or for its cancel.
 */
package com.qualatec.appframework.dialogs;

public interface IArrayDialogListener {
    void onListItemSelected(int itemsArrayResID, String value, int number);

    void onCancelled();
}
