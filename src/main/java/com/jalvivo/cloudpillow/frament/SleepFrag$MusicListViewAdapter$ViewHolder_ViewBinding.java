/*
 * Connects a music tile's ViewHolder to its row layout: the constructor looks up R.id.iv_vp_music1
 * in the row view and stores it as the holder's imageView, and unbind clears that field again.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvivo.cloudpillow.R;

public class SleepFrag$MusicListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SleepFrag.MusicListViewAdapter.ViewHolder target;

  @UiThread
  public SleepFrag$MusicListViewAdapter$ViewHolder_ViewBinding(SleepFrag.MusicListViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_vp_music1, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepFrag.MusicListViewAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is already null; target is cleared before the view
    // field so the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
