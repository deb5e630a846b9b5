// Stand-in for DialogX's PopTip (not served as a jar): a short message shown as a Toast.
package com.kongzue.dialogx.dialogs;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.kongzue.dialogx.DialogX;

public class PopTip {
    private final CharSequence message;

    private PopTip(CharSequence message) {
        this.message = message;
    }

    public static PopTip show(CharSequence message) {
        PopTip tip = new PopTip(message);
        DialogX.runOnMain(() -> {
            Context context = DialogX.getApplicationContext();
            if (context == null) {
                Log.e("DialogX", "PopTip needs DialogX.init(context) in Application.onCreate: " + message);
                return;
            }
            Toast.makeText(context, tip.message, Toast.LENGTH_SHORT).show();
        });
        return tip;
    }
}
