// Stand-in for DialogX's PopMenu (not served as a jar): a list dialog (android.app.AlertDialog holding
// a ListView) over the top activity. A tap calls (dialog, text, index); false closes the menu, true
// keeps it open. An OnIconChangeCallBack gives each row's icon.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.OnIconChangeCallBack;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Copies the item list, and after show() builds an android.app.AlertDialog holding a ListView
 * whose rows are TextViews, each with the callback's icon at the start; a tap closes the menu
 * unless the listener returns true. In this stub the menu is a separate Dialog window over the top
 * activity, unlike DialogX, which draws its PopMenu as a styled view inside the activity's own
 * layout rather than in a Dialog window.
 */
public class PopMenu extends PendingDialog {
    private final List<CharSequence> menuList;
    private OnMenuItemClickListener<PopMenu> onMenuItemClickListener;
    private OnIconChangeCallBack<PopMenu> onIconChangeCallBack;
    private BaseAdapter adapter;

    public PopMenu(List<? extends CharSequence> menuList) {
        this.menuList = new ArrayList<>(menuList);
    }

    public static PopMenu show(CharSequence[] menuList) {
        return new PopMenu(Arrays.asList(menuList)).show();
    }

    public static PopMenu show(List<? extends CharSequence> menuList) {
        return new PopMenu(menuList).show();
    }

    /** Shows the menu on the next main-loop turn; does nothing if it is already showing or about to. */
    public PopMenu show() {
        showLater();
        return this;
    }

    public PopMenu setOnMenuItemClickListener(OnMenuItemClickListener<PopMenu> listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public PopMenu setOnIconChangeCallBack(OnIconChangeCallBack<PopMenu> callBack) {
        this.onIconChangeCallBack = callBack;
        DialogX.runOnMain(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        return this;
    }

    @Override
    protected void build() {
        Activity activity = DialogX.getTopActivity();
        if (activity == null) {
            Log.e("DialogX", "No activity to show the menu on: call DialogX.init(context) in Application.onCreate");
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return menuList.size();
            }

            @Override
            public Object getItem(int position) {
                return menuList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                row.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setText(menuList.get(position));
                int icon = onIconChangeCallBack != null
                        ? onIconChangeCallBack.getIcon(PopMenu.this, position, String.valueOf(menuList.get(position))) : 0;
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
                row.setCompoundDrawablePadding(icon != 0 ? pad / 2 : 0);
                return row;
            }
        };
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            boolean keepOpen = onMenuItemClickListener != null
                    && onMenuItemClickListener.onClick(this, menuList.get(position), position);
            if (!keepOpen) {
                dismiss();
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(listView).create();
        dialog.setCanceledOnTouchOutside(true);
        alertDialog = dialog;
        dialog.show();
        DialogX.dismissWithActivity(activity, dialog);
    }
}
