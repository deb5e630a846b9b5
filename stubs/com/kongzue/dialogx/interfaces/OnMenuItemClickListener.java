// Stand-in for DialogX's OnMenuItemClickListener (not served as a jar): a PopMenu item callback;
// returning false lets the menu close, true keeps it open.
package com.kongzue.dialogx.interfaces;

public interface OnMenuItemClickListener<D> {
    boolean onClick(D dialog, CharSequence text, int index);
}
