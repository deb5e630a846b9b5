// Stand-in for DialogX's OnDialogButtonClickListener (not served as a jar): a button callback;
// returning false lets the dialog close, true keeps it open.
package com.kongzue.dialogx.interfaces;

import android.view.View;

public interface OnDialogButtonClickListener<D> {
    boolean onClick(D dialog, View v);
}
