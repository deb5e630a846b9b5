/*
 * Binds three views of the StartActivity layout to its fields and sends their clicks to its single
 * onClick method, and unbind undoes this. The constructor finds each view by id under the source
 * view and casts it. It stores the view in the target field and also keeps its own reference, so
 * unbind can detach the listener later. unbind may run only once per binding.
 */
package com.sm.sfjtp.splash;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.sfjtp.R;
import com.sm.views.TickerTextView;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  /**
   * Held here, apart from the target's fields, so unbind can still reach them after nulling those
   * fields; pnl_mid has no field on the target at all.
   */
  private View ttvView;
  private View tvInfoView;
  private View pnlMidView;

  public StartActivity_ViewBinding(StartActivity target) {
    // Searches the whole window decor view, so the activity's content must already be set, or
    // findRequiredView throws for the first missing id.
    this(target, target.getWindow().getDecorView());
  }

  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ttv, "field 'tickerTextView' and method 'onClick'");
    target.tickerTextView = Utils.castView(view, R.id.ttv, "field 'tickerTextView'", TickerTextView.class);
    ttvView = view;
    // Butter Knife's debouncing listener drops further clicks until the main thread has handled
    // the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_info, "field 'tvInfo' and method 'onClick'");
    target.tvInfo = Utils.castView(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
    tvInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_version gets a field but no click listener, so unbind only nulls the field.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pnl_mid, "method 'onClick'");
    pnlMidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    // The first call nulls target, so a second call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tickerTextView = null;
    target.tvInfo = null;
    target.tvVersion = null;

    ttvView.setOnClickListener(null);
    ttvView = null;
    tvInfoView.setOnClickListener(null);
    tvInfoView = null;
    pnlMidView.setOnClickListener(null);
    pnlMidView = null;
  }
}
