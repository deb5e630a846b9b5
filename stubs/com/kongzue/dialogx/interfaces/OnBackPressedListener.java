// Stand-in for DialogX's OnBackPressedListener (not served as a jar): called when back is pressed
// on a dialog; returning true closes the dialog, false keeps it open.
package com.kongzue.dialogx.interfaces;

public interface OnBackPressedListener<D> {
    boolean onBackPressed(D dialog);
}
