// Stand-in for DialogX's OnBindView (not served as a jar): a custom dialog layout; the layout is
// inflated when the dialog is shown and onBind is called with the inflated view.
package com.kongzue.dialogx.interfaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class OnBindView<D> {
    private final int layoutResId;
    private View customView;

    public OnBindView(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public abstract void onBind(D dialog, View v);

    public View getCustomView() {
        return customView;
    }

    /** Inflates the layout and binds it; called by the dialog each time it builds its window. */
    public View createView(D dialog, Context context) {
        customView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        onBind(dialog, customView);
        return customView;
    }
}
