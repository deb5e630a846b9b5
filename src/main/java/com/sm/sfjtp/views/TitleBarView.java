/*
 * Inflates its layout into itself, fills the buttons and title from XML attributes, and wires the
 * two buttons: the left one finishes the host activity, and the right one calls an activity method
 * by name through reflection on each click. Callers can replace either behaviour later through
 * getLeftButton and the RightButton wrapper.
 */
package com.sm.sfjtp.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sm.sfjtp.R;

import java.lang.reflect.Method;

/**
 * The screens' title bar (layout view_titlebar): a left button that closes the screen, a title
 * in the middle, and a right button of a text. onRightButtonClick names a
 * method(View) of the activity that the right button calls, as android:onClick does.
 */
public class TitleBarView extends FrameLayout {
    TextView leftButton;
    TextView tvMid;
    RightButton rightButton;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this FrameLayout, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);
        leftButton = findViewById(R.id.title_left);
        tvMid = findViewById(R.id.title_mid);
        rightButton = new RightButton(findViewById(R.id.pnl_btn_rigth), findViewById(R.id.tv_right_text));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String leftText = a.getString(R.styleable.TitleBarView_leftText);
        // Without a leftText attribute, the text from the layout stays.
        if (leftText != null) {
            leftButton.setText(leftText);
        }
        setMidText(a.getString(R.styleable.TitleBarView_midText));
        String rightText = a.getString(R.styleable.TitleBarView_rightButtonText);
        rightButton.textView.setText(rightText);
        // INVISIBLE rather than GONE keeps the panel's space in the layout when no right text is
        // given.
        rightButton.panel.setVisibility(TextUtils.isEmpty(rightText) ? View.INVISIBLE : View.VISIBLE);
        String handlerName = a.getString(R.styleable.TitleBarView_onRightButtonClick);
        // handlerName is read before recycle releases the TypedArray.
        a.recycle();

        leftButton.setOnClickListener(v -> {
            // A context that is not an Activity, such as a wrapping context, makes the left button
            // do nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // With no onRightButtonClick attribute, the right panel gets no listener here.
        if (handlerName != null) {
            rightButton.setOnClickListener(v -> {
                try {
                    // getMethod finds only public methods, and the lookup runs on every click, so
                    // the host must declare a public method taking one View under exactly this
                    // name.
                    Method m = getContext().getClass().getMethod(handlerName, View.class);
                    m.invoke(getContext(), v);
                } catch (ReflectiveOperationException e) {
                    // Any reflection failure, including an exception thrown inside the handler
                    // itself, surfaces as an IllegalStateException on the click.
                    throw new IllegalStateException("Could not execute method " + handlerName + " of the activity", e);
                }
            });
        }
    }

    public View getLeftButton() {
        return leftButton;
    }

    public RightButton getRightImageButton() {
        return rightButton;
    }

    public void setMidText(String text) {
        tvMid.setText(text);
    }

    /**
     * The right button: its panel takes the clicks, its text shows what it does.
     */
    public static class RightButton {
        final View panel;
        final TextView textView;

        RightButton(View panel, TextView textView) {
            this.panel = panel;
            this.textView = textView;
        }

        public TextView getTextView() {
            return textView;
        }

        /**
         * Replaces any listener set from onRightButtonClick, since a view holds only one click
         * listener.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            panel.setOnClickListener(listener);
        }
    }
}
