/*
 * Wires HealthDayFrag's annotated fields and click handlers to the views under a given root, and
 * undoes that wiring in unbind. Most fields are looked up as optional and may be left null. The
 * two arrow views are required, and each gets a DebouncingOnClickListener that calls
 * dayHealth_right or dayHealth_left. Those two views are kept in fields so unbind can clear their
 * listeners. unbind may run only once; a second call throws IllegalStateException.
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

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.gadget.CircleGrade;

public class HealthDayFrag_ViewBinding implements Unbinder {
  private HealthDayFrag target;

  /**
   * Right-arrow view, kept only so unbind can remove its click listener.
   */
  private View view2131296481;

  /**
   * Left-arrow view, kept for the same reason.
   */
  private View view2131296480;

  @UiThread
  public HealthDayFrag_ViewBinding(final HealthDayFrag target, View source) {
    this.target = target;

    View view;
    target.mDate = Utils.findOptionalViewAsType(source, R.id.iv_dayHealth_sleepDate, "field 'mDate'", TextView.class);
    // Required lookup: a missing id throws here instead of leaving null. The same view is also
    // cast into mDayRight.
    view = Utils.findRequiredView(source, R.id.iv_dayHealth_right, "method 'dayHealth_right'");
    target.mDayRight = Utils.castView(view, R.id.iv_dayHealth_right, "field 'mDayRight'", ImageView.class);
    view2131296481 = view;
    // ButterKnife's debouncing listener ignores rapid repeat taps, so one tap moves the day once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dayHealth_right(p0);
      }
    });
    target.mTime = Utils.findOptionalViewAsType(source, R.id.tv_dayHealth_sleepTime, "field 'mTime'", TextView.class);
    target.mChart = Utils.findOptionalViewAsType(source, R.id.HealthDayCircleGrade, "field 'mChart'", CircleGrade.class);
    target.mGradeBg = Utils.findOptionalViewAsType(source, R.id.iv_dayHealth_gradeBg, "field 'mGradeBg'", ImageView.class);
    target.mGrade = Utils.findOptionalViewAsType(source, R.id.tv_dayHealth_grade, "field 'mGrade'", TextView.class);
    target.mDeepTime = Utils.findOptionalViewAsType(source, R.id.tv_dayHealth_deepTime, "field 'mDeepTime'", TextView.class);
    target.mShallowTime = Utils.findOptionalViewAsType(source, R.id.tv_dayHealth_shallowTime, "field 'mShallowTime'", TextView.class);
    target.mWakeTime = Utils.findOptionalViewAsType(source, R.id.tv_dayHealth_wakeTime, "field 'mWakeTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_dayHealth_left, "method 'dayHealth_left'");
    view2131296480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dayHealth_left(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthDayFrag target = this.target;
    // target doubles as the "still bound" flag; clearing it first is what makes a second unbind
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Because these fields are nulled, HealthDayFrag must not touch its views after onDestroyView.
    target.mDate = null;
    target.mDayRight = null;
    target.mTime = null;
    target.mChart = null;
    target.mGradeBg = null;
    target.mGrade = null;
    target.mDeepTime = null;
    target.mShallowTime = null;
    target.mWakeTime = null;

    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
  }
}
