/*
 * Binds the calendar field of HealthMonthFrag to the view with the calendar id, leaving the field
 * null if the layout lacks it; unbind clears that field once and throws if it is called again.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.calendar.CommonCalendarView;

public class HealthMonthFrag_ViewBinding implements Unbinder {
  private HealthMonthFrag target;

  @UiThread
  public HealthMonthFrag_ViewBinding(HealthMonthFrag target, View source) {
    this.target = target;

    target.mCalendarCardView = Utils.findOptionalViewAsType(source, R.id.calendar, "field 'mCalendarCardView'", CommonCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated unbind throw instead of silently running twice.
    HealthMonthFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarCardView = null;
  }
}
