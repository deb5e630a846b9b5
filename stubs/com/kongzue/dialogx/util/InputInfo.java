// Stand-in for DialogX's InputInfo (not served as a jar): options for InputDialog's text field.
package com.kongzue.dialogx.util;

import android.text.InputType;

public class InputInfo {
    private int inputType = InputType.TYPE_CLASS_TEXT;

    public int getInputType() {
        return inputType;
    }

    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }
}
