/*
 * Click callback carrying the DialogX MessageDialog and an int result code.
 */
package com.sm.sfjtp.inter;

import com.kongzue.dialogx.dialogs.MessageDialog;

public interface OnDialogxClickListener {
    void onClick(MessageDialog dialog, int result);
}
