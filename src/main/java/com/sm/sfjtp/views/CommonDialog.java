/*
 * Builds a dialog in two phases: the chained setters only store values, onCreate inflates the
 * layout and finds the views, and show copies the stored values onto those views each time it is
 * called. Because Dialog runs onCreate inside the first show, the views exist only after that
 * call, and the layout id is read just once. Button clicks go to one OnClickBottomListener and
 * never dismiss the dialog by themselves.
 */
package com.sm.sfjtp.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sm.sfjtp.R;

/**
 * A dialog of a title, a message and one or two buttons, from dialog_common or the layout given
 * by setLayoutId (ids title, message, positive, negtive, column_line). The setters return the
 * dialog, so they chain; the texts are set on the views when it shows.
 */
public class CommonDialog extends Dialog {
    /**
     * Read once in onCreate, so a later setLayoutId has no effect on a dialog that has already
     * been shown.
     */
    int layoutId = R.layout.dialog_common;
    String title;
    String message;
    String positive;
    String negtive;
    boolean single;
    OnClickBottomListener onClickBottomListener;
    /**
     * Null until onCreate; a custom layout needs all five ids, because show uses every view
     * without a null check.
     */
    TextView tvTitle;
    TextView tvMessage;
    TextView btnPositive;
    TextView btnNegtive;
    View columnLine;

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // A transparent window background means only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.message);
        btnPositive = findViewById(R.id.positive);
        btnNegtive = findViewById(R.id.negtive);
        columnLine = findViewById(R.id.column_line);
        // Clicks only call the listener, so to close the dialog the listener must call dismiss.
        btnPositive.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        btnNegtive.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    @Override
    public void show() {
        // super.show comes first because it runs onCreate on the first call; setting texts before
        // it would reach null views.
        super.show();
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        // Empty or null texts fall back to 确定 and 取消.
        btnPositive.setText(TextUtils.isEmpty(positive) ? "确定" : positive);
        btnNegtive.setText(TextUtils.isEmpty(negtive) ? "取消" : negtive);
        btnNegtive.setVisibility(single ? View.GONE : View.VISIBLE);
        columnLine.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    /**
     * Null until the dialog has been shown once.
     */
    public TextView getMessageTextView() {
        return tvMessage;
    }

    public CommonDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it; the String goes to the
     * layout's title view, which show hides when it is empty.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    /**
     * true: only the positive button.
     */
    public CommonDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
