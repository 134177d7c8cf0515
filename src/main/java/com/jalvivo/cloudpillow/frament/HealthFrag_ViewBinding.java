/*
 * Wires a HealthFrag to its layout. The constructor looks up eighteen optional views by id and
 * stores them in the fragment's fields, then finds two required buttons and routes their clicks to
 * the fragment's sidebar and calendar handlers. The two button views are kept in this binder's own
 * fields so that unbind can detach their listeners later. unbind must run once, after binding; it
 * nulls every field the constructor set and makes this binder unusable.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.czp.library.ArcProgress;
import com.jalvivo.cloudpillow.R;

/**
 * Holds the fragment until unbind; a null target marks the binding as already cleared.
 */
public class HealthFrag_ViewBinding implements Unbinder {
  private HealthFrag target;

  /**
   * Sidebar button, kept only so unbind can remove its click listener.
   */
  private View view2131296458;

  private View view2131296457;

  @UiThread
  public HealthFrag_ViewBinding(final HealthFrag target, View source) {
    this.target = target;

    View view;
    // An optional lookup leaves the field null when the id is absent from the inflated layout, so
    // fragment code must null-check these views.
    target.mFragmentViewPager = Utils.findOptionalViewAsType(source, R.id.HealthMainFrameViewPager, "field 'mFragmentViewPager'", ViewPager.class);
    target.tv_deepTime = Utils.findOptionalViewAsType(source, R.id.text_mainHealth_deepTime, "field 'tv_deepTime'", TextView.class);
    target.tv_shallowTime = Utils.findOptionalViewAsType(source, R.id.text_mainHealth_shallowTime, "field 'tv_shallowTime'", TextView.class);
    target.tv_wakeTime = Utils.findOptionalViewAsType(source, R.id.text_mainHealth_wakeTime, "field 'tv_wakeTime'", TextView.class);
    target.tv_sleepTime = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_sleepTime, "field 'tv_sleepTime'", TextView.class);
    target.tv_sleepQuality = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_sleepQuality, "field 'tv_sleepQuality'", TextView.class);
    target.tv_sleepReport = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_report, "field 'tv_sleepReport'", TextView.class);
    target.mTotalTime = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_totalTime, "field 'mTotalTime'", TextView.class);
    target.mTotalQuality = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_totalQuality, "field 'mTotalQuality'", TextView.class);
    target.mTvDeep = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_deep, "field 'mTvDeep'", TextView.class);
    target.mTvshallow = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_shallow, "field 'mTvshallow'", TextView.class);
    target.mTvWake = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_wake, "field 'mTvWake'", TextView.class);
    target.mArcprogressDeep = Utils.findOptionalViewAsType(source, R.id.ap_mainHealth_Deep, "field 'mArcprogressDeep'", ArcProgress.class);
    target.mArcprogressShallow = Utils.findOptionalViewAsType(source, R.id.ap_mainHealth_shallow, "field 'mArcprogressShallow'", ArcProgress.class);
    target.mArcprogressWake = Utils.findOptionalViewAsType(source, R.id.ap_mainHealth_wake, "field 'mArcprogressWake'", ArcProgress.class);
    target.mSnoreLine = Utils.findOptionalViewAsType(source, R.id.iv_mainHealth_snoreLine, "field 'mSnoreLine'", ImageView.class);
    target.mSnoreLayout = Utils.findOptionalViewAsType(source, R.id.HealthMainSnoreLayout, "field 'mSnoreLayout'", LinearLayout.class);
    target.mSnoreCount = Utils.findOptionalViewAsType(source, R.id.tv_mainHealth_snoreCount, "field 'mSnoreCount'", TextView.class);
    // A required lookup throws if the button is missing, unlike the optional lookups above.
    view = Utils.findRequiredView(source, R.id.ibtn_healthFrag_sidebarOper, "method 'healthFrag_sidebarOper'");
    view2131296458 = view;
    // The debouncing listener swallows repeat clicks that arrive before the previous one has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.healthFrag_sidebarOper(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_healthFrag_calendar, "method 'healthFrag_calendar'");
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.healthFrag_calendar(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthFrag target = this.target;
    // Reading and clearing target first makes a second unbind fail fast instead of touching the
    // fields of a fragment that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree, so the tree can be
    // collected after the view is destroyed.
    target.mFragmentViewPager = null;
    target.tv_deepTime = null;
    target.tv_shallowTime = null;
    target.tv_wakeTime = null;
    target.tv_sleepTime = null;
    target.tv_sleepQuality = null;
    target.tv_sleepReport = null;
    target.mTotalTime = null;
    target.mTotalQuality = null;
    target.mTvDeep = null;
    target.mTvshallow = null;
    target.mTvWake = null;
    target.mArcprogressDeep = null;
    target.mArcprogressShallow = null;
    target.mArcprogressWake = null;
    target.mSnoreLine = null;
    target.mSnoreLayout = null;
    target.mSnoreCount = null;

    // Removing the listeners breaks the path from each button back to the fragment, which the
    // anonymous listener holds.
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
  }
}
