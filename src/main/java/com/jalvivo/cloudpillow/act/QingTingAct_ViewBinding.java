/*
 * Binds a QingTingAct's views to its fields and connects three click targets to its methods, using
 * ButterKnife's lookup helpers. The one-argument constructor searches the window's decor view, and
 * the two-argument one searches under source. Each clickable view is also kept in a field of this
 * object so that unbind can detach its listener. Calling unbind clears the activity's fields and
 * those listeners; calling it a second time throws.
 */
package com.jalvivo.cloudpillow.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.gadget.CircleImageView;
import com.jalvivo.cloudpillow.gadget.CustomDrawerLayout;

public class QingTingAct_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null means the bindings have already been cleared.
   */
  private QingTingAct target;

  /**
   * Holds the play icon view so that unbind can remove its click listener.
   */
  private View view7f0900e8;

  private View view7f0900cb;

  private View view7f0900cc;

  @UiThread
  public QingTingAct_ViewBinding(QingTingAct target) {
    // Uses the whole window content as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QingTingAct_ViewBinding(final QingTingAct target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the layout lacks the id, so these views may be
    // absent without failing the bind.
    target.mDrawerLayout = Utils.findOptionalViewAsType(source, R.id.qtCustomDrawerLayout, "field 'mDrawerLayout'", CustomDrawerLayout.class);
    target.mSidebarLayout = Utils.findOptionalViewAsType(source, R.id.qtSidebarLayout, "field 'mSidebarLayout'", LinearLayout.class);
    target.mTabLayout = Utils.findOptionalViewAsType(source, R.id.QtTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.qtViewPager, "field 'mViewPager'", ViewPager.class);
    target.mSidebarIcon = Utils.findOptionalViewAsType(source, R.id.civ_qtSidebar_icon, "field 'mSidebarIcon'", CircleImageView.class);
    target.mSidebarTitle = Utils.findOptionalViewAsType(source, R.id.tv_qtSidebar_title, "field 'mSidebarTitle'", TextView.class);
    target.mSidebarList = Utils.findOptionalViewAsType(source, R.id.lv_qtSidebar_list, "field 'mSidebarList'", XRecyclerView.class);
    // A required lookup throws when the id is missing. The quoted text names the method and
    // appears in that error.
    view = Utils.findRequiredView(source, R.id.iv_qtPlay_icon, "method 'playOperateIcon'");
    target.mPlayIcon = Utils.castView(view, R.id.iv_qtPlay_icon, "field 'mPlayIcon'", ImageView.class);
    view7f0900e8 = view;
    // The debouncing listener drops a second click that arrives before ButterKnife re-enables
    // clicks, so a quick double tap calls playOperateIcon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOperateIcon(p0);
      }
    });
    target.PlayOperateName = Utils.findOptionalViewAsType(source, R.id.tv_qtPlay_name, "field 'PlayOperateName'", TextView.class);
    target.PlayOperateSpecial = Utils.findOptionalViewAsType(source, R.id.tv_qtPlay_special, "field 'PlayOperateSpecial'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibtn_qtPlay_operate, "method 'play'");
    target.mPlayOperate = Utils.castView(view, R.id.ibtn_qtPlay_operate, "field 'mPlayOperate'", ImageButton.class);
    view7f0900cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play(p0);
      }
    });
    // The back button is bound only to a method. No activity field receives it, so unbind has only
    // its listener to clear.
    view = Utils.findRequiredView(source, R.id.ibtn_qt_back, "method 'QtBack'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.QtBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QingTingAct target = this.target;
    // A second unbind fails here instead of running into nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as spent before the fields are reset.
    this.target = null;

    target.mDrawerLayout = null;
    target.mSidebarLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mSidebarIcon = null;
    target.mSidebarTitle = null;
    target.mSidebarList = null;
    target.mPlayIcon = null;
    target.PlayOperateName = null;
    target.PlayOperateSpecial = null;
    target.mPlayOperate = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    view7f0900e8.setOnClickListener(null);
    view7f0900e8 = null;
    view7f0900cb.setOnClickListener(null);
    view7f0900cb = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
