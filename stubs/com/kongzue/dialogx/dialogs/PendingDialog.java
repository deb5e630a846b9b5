// Not a DialogX class: what the MessageDialog and PopMenu stand-ins share. show() waits for the next
// main-loop turn, so chained setters apply first, then build() makes the android.app.AlertDialog over
// the top activity that DialogX.init tracks; dismiss() also drops a show still waiting.
package com.kongzue.dialogx.dialogs;

import android.app.AlertDialog;

import com.kongzue.dialogx.DialogX;

abstract class PendingDialog {
    protected AlertDialog alertDialog;
    private boolean showPending;

    /** Builds the dialog on the next main-loop turn; does nothing if it is already showing or about to. */
    protected void showLater() {
        if (showPending || isShowing()) {
            return;
        }
        showPending = true;
        DialogX.post(() -> {
            if (showPending) {
                showPending = false;
                build();
            }
        });
    }

    public void dismiss() {
        showPending = false;
        DialogX.runOnMain(() -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
    }

    protected boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /** Makes alertDialog and shows it. */
    protected abstract void build();
}
