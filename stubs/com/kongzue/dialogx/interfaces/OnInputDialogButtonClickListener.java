// Stand-in for DialogX's OnInputDialogButtonClickListener (not served as a jar): an InputDialog
// button callback receiving the entered text; returning false lets the dialog close, true keeps it open.
package com.kongzue.dialogx.interfaces;

import android.view.View;

public interface OnInputDialogButtonClickListener<D> {
    boolean onClick(D dialog, View v, String inputStr);
}
