/*
 * Connects MainActivity to its layout. The constructor looks up four optional views and writes
 * them into the activity's fields, then gives each of the seven sidebar buttons a click listener
 * that forwards to the matching handler method. Each button view is kept in its own field so
 * unbind can detach its listener, and unbind also clears the activity's view fields and its own
 * target, throwing if it is called twice. MainActivity reaches this class through ButterKnife.bind
 * in onCreate and calls unbind in onDestroy.
 */
package com.jalvivo.cloudpillow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvivo.cloudpillow.gadget.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131296363;

  private View view2131296361;

  private View view2131296357;

  private View view2131296359;

  private View view2131296358;

  private View view2131296360;

  private View view2131296362;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so every ID is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // An optional lookup leaves its field null when the ID is absent, which is why MainActivity
    // null-checks these views; the button lookups below throw instead.
    target.drawer = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.mSidebarLayout = Utils.findOptionalViewAsType(source, R.id.mainSidebarLayout, "field 'mSidebarLayout'", LinearLayout.class);
    target.civSidebarHead = Utils.findOptionalViewAsType(source, R.id.civ_sidebar_head, "field 'civSidebarHead'", CircleImageView.class);
    target.tvSidebarNickname = Utils.findOptionalViewAsType(source, R.id.tv_sidebar_nickname, "field 'tvSidebarNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sidebar_usermore, "method 'sidebar_usermore'");
    view2131296363 = view;
    // DebouncingOnClickListener drops any click that comes before the main thread has run the
    // re-enable step posted by the previous debounced click, across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sidebar_usermore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sidebar_sleep, "method 'sidebar_sleep'");
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sidebar_sleep(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sidebar_alarmClock, "method 'sidebar_alarmClock'");
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sidebar_alarmClock(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sidebar_health, "method 'sidebar_health'");
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sidebar_health(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sidebar_device, "method 'sidebar_device'");
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sidebar_device(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sidebar_logoff, "method 'sidebar_logoff'");
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sidebar_logoff(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sidebar_sos, "method 'sidebar_sos'");
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sidebar_sos(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Since target is cleared right after this check, a second unbind always reaches the
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.mSidebarLayout = null;
    target.civSidebarHead = null;
    target.tvSidebarNickname = null;

    // Removing each listener drops its reference to target, so the views no longer keep the
    // activity reachable.
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}
