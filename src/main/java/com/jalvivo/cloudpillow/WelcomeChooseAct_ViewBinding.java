/*
 * Wires WelcomeChooseAct's views: it fills the optional multiAutoCompleteTextView field and routes
 * clicks on btn_choose_entre to chooseEntre. unbind clears both and works once, after the
 * constructor.
 */
package com.jalvivo.cloudpillow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeChooseAct_ViewBinding implements Unbinder {
  private WelcomeChooseAct target;

  private View view;

  @UiThread
  public WelcomeChooseAct_ViewBinding(WelcomeChooseAct target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeChooseAct_ViewBinding(final WelcomeChooseAct target, View source) {
    this.target = target;
    View view;
    // Optional lookup: the field is null when the layout has no such view, so code in
    // WelcomeChooseAct may see null.
    target.multiAutoCompleteTextView = Utils.findOptionalViewAsType(source, R.id.multiAutoTextView, "field 'multiAutoCompleteTextView'", MultiAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_choose_entre, "method 'chooseEntre'");
    // Kept so unbind can drop the listener.
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.chooseEntre(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeChooseAct target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.multiAutoCompleteTextView = null;
    view.setOnClickListener(null);
    view = null;
  }
}
