/*
 * Wires a SleepFrag to its inflated layout. The constructor looks up each view under source by id
 * and stores it in the fragment's field. For four of those views it also attaches listeners that
 * forward clicks to fragment methods. It keeps references to those four views so that unbind can
 * later detach the listeners and clear every field it set. The constructor must run once on the UI
 * thread before the fragment uses these fields, and unbind runs once afterwards.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.gadget.CircleGrade;
import com.jalvivo.cloudpillow.gadget.CircleImageView;
import com.jalvivo.cloudpillow.gadget.HorizontalListView;

public class SleepFrag_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value afterwards marks the binding as
   * already released.
   */
  private SleepFrag target;

  /**
   * Kept only so unbind can remove the click listener; the three view fields below follow the same
   * pattern.
   */
  private View sidebarOperView;

  private View startSleepBgView;

  private View musicOperBgView;

  private View sosView;

  @UiThread
  public SleepFrag_ViewBinding(final SleepFrag target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the method and field if the layout lacks this
    // id. The optional lookups below simply leave the field null.
    view = Utils.findRequiredView(source, R.id.ibtn_sleep_sidebarOper, "method 'sleep_sidebarOper'");
    target.mIbtnSidebarOper = Utils.castView(view, R.id.ibtn_sleep_sidebarOper, "field 'mIbtnSidebarOper'", ImageButton.class);
    sidebarOperView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so
    // sleep_sidebarOper runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sleep_sidebarOper(p0);
      }
    });
    target.mStartSleepTag = Utils.findOptionalViewAsType(source, R.id.tv_sleep_startSleepTag, "field 'mStartSleepTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sleep_startSleepBg, "method 'sleep_startSleepBg'");
    target.mStartSleepBg = Utils.castView(view, R.id.iv_sleep_startSleepBg, "field 'mStartSleepBg'", ImageView.class);
    startSleepBgView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The fragment's return value goes back to the framework: true consumes the long press,
        // and false lets normal click handling continue.
        return target.sleep_startSleepBg();
      }
    });
    target.mCircleGrade = Utils.findOptionalViewAsType(source, R.id.SleepCircleGrade, "field 'mCircleGrade'", CircleGrade.class);
    target.mMusicTagLayout = Utils.findOptionalViewAsType(source, R.id.sleepMainMusicTagLayout, "field 'mMusicTagLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.civ_sleep_musicOperBg, "method 'sleep_musicOperBg'");
    target.mCivMusicOper = Utils.castView(view, R.id.civ_sleep_musicOperBg, "field 'mCivMusicOper'", CircleImageView.class);
    musicOperBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sleep_musicOperBg(p0);
      }
    });
    target.mIvMusicOper = Utils.findOptionalViewAsType(source, R.id.iv_sleep_musicOper, "field 'mIvMusicOper'", ImageView.class);
    target.mMusicOperLayout = Utils.findOptionalViewAsType(source, R.id.sleepMainMusicBgLayout, "field 'mMusicOperLayout'", LinearLayout.class);
    target.mMusicViewPager = Utils.findOptionalViewAsType(source, R.id.sleepMusicHorizontalListView, "field 'mMusicViewPager'", HorizontalListView.class);
    view = Utils.findRequiredView(source, R.id.btn_sleep_sos, "method 'sleep_sos'");
    target.mBtnSOS = Utils.castView(view, R.id.btn_sleep_sos, "field 'mBtnSOS'", Button.class);
    sosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sleep_sos(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepFrag target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIbtnSidebarOper = null;
    target.mStartSleepTag = null;
    target.mStartSleepBg = null;
    target.mCircleGrade = null;
    target.mMusicTagLayout = null;
    target.mCivMusicOper = null;
    target.mIvMusicOper = null;
    target.mMusicOperLayout = null;
    target.mMusicViewPager = null;
    target.mBtnSOS = null;

    // Listeners are removed as well as the field references, so the views no longer hold the
    // anonymous listeners that point at the fragment.
    sidebarOperView.setOnClickListener(null);
    sidebarOperView = null;
    startSleepBgView.setOnLongClickListener(null);
    startSleepBgView = null;
    musicOperBgView.setOnClickListener(null);
    musicOperBgView = null;
    sosView.setOnClickListener(null);
    sosView = null;
  }
}
