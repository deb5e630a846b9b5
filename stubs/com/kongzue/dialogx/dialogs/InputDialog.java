// Stand-in for DialogX's InputDialog (not served as a jar): a MessageDialog with an EditText above the
// optional custom view; the OK listener receives the entered text and returns false to close the
// dialog, true to keep it open.
package com.kongzue.dialogx.dialogs;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialogx.util.InputInfo;

public class InputDialog extends MessageDialog {
    private String inputText;
    private String inputHintText;
    private InputInfo inputInfo;
    private OnInputDialogButtonClickListener<InputDialog> inputOkListener;
    private EditText editText;

    public InputDialog(CharSequence title, CharSequence message, String okText, String cancelText, String inputText) {
        super(title, message);
        this.okText = okText;
        this.cancelText = cancelText;
        this.inputText = inputText;
    }

    @Override
    public InputDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public InputDialog setCustomView(OnBindView<MessageDialog> onBindView) {
        super.setCustomView(onBindView);
        return this;
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        this.inputInfo = inputInfo;
        refresh();
        return this;
    }

    public InputDialog setInputHintText(String inputHintText) {
        this.inputHintText = inputHintText;
        DialogX.runOnMain(() -> {
            if (editText != null) {
                editText.setHint(inputHintText);
            }
        });
        return this;
    }

    public InputDialog setInputText(String text) {
        this.inputText = text;
        DialogX.runOnMain(() -> {
            if (editText != null) {
                editText.setText(text);
                editText.setSelection(editText.getText().length());
            }
        });
        return this;
    }

    public InputDialog setOkButton(OnInputDialogButtonClickListener<InputDialog> listener) {
        this.inputOkListener = listener;
        return this;
    }

    private String currentInput() {
        return editText != null ? editText.getText().toString() : inputText;
    }

    @Override
    protected boolean onOkClick(View v) {
        if (inputOkListener != null) {
            return inputOkListener.onClick(this, v, currentInput());
        }
        return super.onOkClick(v);
    }

    @Override
    protected View createContentView(Context context) {
        // Text typed so far is kept when the dialog is rebuilt or shown again.
        inputText = currentInput();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad / 2, pad, 0);
        editText = new EditText(context);
        // This stub reads only the input type from InputInfo, while DialogX's InputInfo also holds
        // options such as a maximum length.
        editText.setInputType(inputInfo != null ? inputInfo.getInputType() : InputType.TYPE_CLASS_TEXT);
        editText.setHint(inputHintText);
        if (inputText != null) {
            editText.setText(inputText);
            editText.setSelection(inputText.length());
        }
        layout.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View custom = super.createContentView(context);
        if (custom != null) {
            layout.addView(custom, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }
}
