/*
 * Connects TestActivity to its layout with ButterKnife. The constructor looks up each required
 * view by id under the source view, casts it and stores it in the activity's fields, then routes
 * the five buttons to submit through debouncing click listeners. The one-argument constructor uses
 * the activity's decor view as the source. unbind reverses this once, nulling the fields and
 * detaching the listeners, and throws if the bindings are already cleared.
 */
package com.sm.sfjtp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  /**
   * Button references are kept so unbind can detach their listeners.
   */
  private View moveButton;
  private View initButton;
  private View pauseButton;
  private View testButton;
  private View resetButton;

  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted description names the field in that message.
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'imageView3'", ImageView.class);
    target.imageView4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'imageView4'", ImageView.class);
    target.panel = Utils.findRequiredViewAsType(source, R.id.pnl_images, "field 'panel'", ViewGroup.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_move, "method 'submit'");
    moveButton = view;
    // The debouncing listener suppresses a click that quickly follows another, so one tap calls
    // submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_init, "method 'submit'");
    initButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pause, "method 'submit'");
    pauseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test, "method 'submit'");
    testButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'submit'");
    resetButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // A second call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.panel = null;
    target.seekBar = null;

    // Clearing the listeners stops the buttons from keeping the activity reachable through the
    // click callbacks.
    moveButton.setOnClickListener(null);
    moveButton = null;
    initButton.setOnClickListener(null);
    initButton = null;
    pauseButton.setOnClickListener(null);
    pauseButton = null;
    testButton.setOnClickListener(null);
    testButton = null;
    resetButton.setOnClickListener(null);
    resetButton = null;
  }
}
