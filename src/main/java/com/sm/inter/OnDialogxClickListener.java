/*
 * Callback for a MessageDialog button press, given the dialog and the button index.
 */
package com.sm.inter;

import com.kongzue.dialogx.dialogs.MessageDialog;

public interface OnDialogxClickListener {
    void onClick(MessageDialog dialog,int button);
}
