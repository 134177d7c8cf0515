/*
 * Binds the header text, the right arrow and the bar chart of HealthWeekFrag, and routes left and
 * right arrow clicks to weekHealth_left and weekHealth_right through debouncing listeners. The
 * right arrow is both a field and a click target, so it is found as a required view and then cast.
 * The left arrow is kept only in this binder so its listener can be removed. unbind clears the
 * three fields and both listeners, and throws if it runs twice.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.jalvivo.cloudpillow.R;

public class HealthWeekFrag_ViewBinding implements Unbinder {
  private HealthWeekFrag target;

  private View view2131296495;

  private View view2131296494;

  @UiThread
  public HealthWeekFrag_ViewBinding(final HealthWeekFrag target, View source) {
    this.target = target;

    View view;
    target.mSleepDate = Utils.findOptionalViewAsType(source, R.id.iv_weekHealth_sleepDate, "field 'mSleepDate'", TextView.class);
    // The required lookup throws when the id is missing; castView then checks that the same view
    // is an ImageView before assigning the field.
    view = Utils.findRequiredView(source, R.id.iv_weekHealth_right, "method 'weekHealth_right'");
    target.mWeekRight = Utils.castView(view, R.id.iv_weekHealth_right, "field 'mWeekRight'", ImageView.class);
    view2131296495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weekHealth_right(p0);
      }
    });
    target.mChart = Utils.findOptionalViewAsType(source, R.id.HealthWeekBarChart, "field 'mChart'", BarChart.class);
    view = Utils.findRequiredView(source, R.id.iv_weekHealth_left, "method 'weekHealth_left'");
    view2131296494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weekHealth_left(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthWeekFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSleepDate = null;
    target.mWeekRight = null;
    target.mChart = null;

    // Detaching the listeners stops the arrows from calling into the fragment after unbinding.
    view2131296495.setOnClickListener(null);
    view2131296495 = null;
    view2131296494.setOnClickListener(null);
    view2131296494 = null;
  }
}
