/*
 * Connects SettingSOSAct's number field and its back and confirm buttons to the activity. The
 * field lookup is optional, while the two buttons must exist or construction throws. The buttons
 * are kept here so that unbind can remove their listeners after it nulls the activity's field. A
 * repeat unbind throws.
 */
package com.jalvivo.cloudpillow.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvivo.cloudpillow.R;

public class SettingSOSAct_ViewBinding implements Unbinder {
  private SettingSOSAct target;

  /**
   * Back button view, held so that unbind can remove its listener.
   */
  private View view2131296452;

  /**
   * Confirm button view, held for the same reason.
   */
  private View view2131296344;

  @UiThread
  public SettingSOSAct_ViewBinding(SettingSOSAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingSOSAct_ViewBinding(final SettingSOSAct target, View source) {
    this.target = target;

    View view;
    // Null if the layout has no such id.
    target.mSOSnum = Utils.findOptionalViewAsType(source, R.id.edt_SOS_num, "field 'mSOSnum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ibtn_SOS_back, "method 'SOS_back'");
    view2131296452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SOS_back(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_SOS_affirm, "method 'SOS_affirm'");
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SOS_affirm(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingSOSAct target = this.target;
    // Throws on a second call, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSOSnum = null;

    // Detaching the listeners drops their references to the activity.
    view2131296452.setOnClickListener(null);
    view2131296452 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
