// Stand-in for DialogX's MessageDialog (not served as a jar): a real android.app.AlertDialog with a
// title, a message, an optional custom view (OnBindView) and OK / Cancel buttons. It is shown on the
// next main-loop turn over the top activity that DialogX.init tracks, so chained setters apply first.
// An OK listener returning false closes the dialog, true keeps it open; Cancel closes it.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class MessageDialog extends PendingDialog {
    protected CharSequence title;
    protected CharSequence message;
    protected String okText;
    protected String cancelText;
    protected boolean cancelable = true;
    private OnDialogButtonClickListener<MessageDialog> okListener;
    private OnBackPressedListener<MessageDialog> backPressedListener;
    private OnBindView<MessageDialog> onBindView;

    public MessageDialog(CharSequence title, CharSequence message) {
        this.title = title;
        this.message = message;
    }

    public static MessageDialog show(CharSequence title, CharSequence message) {
        return new MessageDialog(title, message).show();
    }

    public static MessageDialog show(CharSequence title, CharSequence message, String okText) {
        MessageDialog dialog = new MessageDialog(title, message);
        dialog.okText = okText;
        return dialog.show();
    }

    public static MessageDialog show(CharSequence title, CharSequence message, String okText, String cancelText) {
        MessageDialog dialog = new MessageDialog(title, message);
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        return dialog.show();
    }

    /** Shows the dialog on the next main-loop turn; does nothing if it is already showing or about to. */
    public MessageDialog show() {
        showLater();
        return this;
    }

    public MessageDialog setOkButton(String okText) {
        this.okText = okText;
        refresh();
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener<MessageDialog> listener) {
        this.okListener = listener;
        return this;
    }

    public MessageDialog setOkButton(String okText, OnDialogButtonClickListener<MessageDialog> listener) {
        this.okListener = listener;
        return setOkButton(okText);
    }

    public MessageDialog setOkButtonClickListener(OnDialogButtonClickListener<MessageDialog> listener) {
        this.okListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String cancelText) {
        this.cancelText = cancelText;
        refresh();
        return this;
    }

    public MessageDialog setOnBackPressedListener(OnBackPressedListener<MessageDialog> listener) {
        this.backPressedListener = listener;
        return this;
    }

    public MessageDialog setCustomView(OnBindView<MessageDialog> onBindView) {
        this.onBindView = onBindView;
        refresh();
        return this;
    }

    public View getCustomView() {
        return onBindView != null ? onBindView.getCustomView() : null;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        DialogX.runOnMain(() -> {
            if (alertDialog != null) {
                alertDialog.setCancelable(cancelable);
                alertDialog.setCanceledOnTouchOutside(cancelable);
            }
        });
        return this;
    }

    /** A setter called while the dialog is on screen rebuilds it, so the change shows. */
    protected void refresh() {
        DialogX.runOnMain(() -> {
            if (isShowing()) {
                alertDialog.dismiss();
                build();
            }
        });
    }

    /** The view placed under the message: the bound custom layout, or null. */
    protected View createContentView(Context context) {
        return onBindView != null ? onBindView.createView(this, context) : null;
    }

    /** OK was tapped; true keeps the dialog open. */
    protected boolean onOkClick(View v) {
        return okListener != null && okListener.onClick(this, v);
    }

    @Override
    protected void build() {
        Activity activity = DialogX.getTopActivity();
        if (activity == null) {
            Log.e("DialogX", "No activity to show the dialog on: call DialogX.init(context) in Application.onCreate");
            return;
        }
        AlertDialog dialog = new AlertDialog(activity) {
            @SuppressWarnings("deprecation")
            @Override
            public void onBackPressed() {
                if (backPressedListener != null) {
                    if (backPressedListener.onBackPressed(MessageDialog.this)) {
                        MessageDialog.this.dismiss();
                    }
                } else if (cancelable) {
                    super.onBackPressed();
                }
            }
        };
        dialog.setTitle(title);
        dialog.setMessage(message);
        View content = createContentView(activity);
        if (content != null) {
            dialog.setView(content);
        }
        if (okText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, (DialogInterface.OnClickListener) null);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        alertDialog = dialog;
        dialog.show();
        DialogX.dismissWithActivity(activity, dialog);
        // The buttons exist once shown; their own listeners replace AlertDialog's auto-dismiss.
        if (okText != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (!onOkClick(v)) {
                    dismiss();
                }
            });
        }
        if (cancelText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> dismiss());
        }
    }
}
