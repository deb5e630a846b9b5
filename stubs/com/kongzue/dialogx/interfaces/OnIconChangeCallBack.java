// Stand-in for DialogX's OnIconChangeCallBack (not served as a jar): gives the icon resource id of
// each PopMenu item (0 for none).
package com.kongzue.dialogx.interfaces;

public interface OnIconChangeCallBack<D> {
    int getIcon(D dialog, int index, String menuText);
}
