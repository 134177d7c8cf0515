/*
 * Binds UserinfoAct's views: an optional nickname field, a round head image, four Buttons for sex,
 * age, height and weight, and back and finish buttons. Each click goes to the userinfo_ method of
 * the same name. Each clickable view is also kept in a view field, so unbind can clear all seven
 * listeners along with the six fields. unbind works once; a second call throws.
 */
package com.jalvivo.cloudpillow.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.gadget.CircleImageView;

public class UserinfoAct_ViewBinding implements Unbinder {
  private UserinfoAct target;

  /**
   * The seven view fields are private to this binding and exist only so unbind can reach the
   * clicked views.
   */
  private View view2131296453;

  private View view2131296372;

  private View view2131296391;

  private View view2131296388;

  private View view2131296389;

  private View view2131296392;

  private View view2131296454;

  @UiThread
  public UserinfoAct_ViewBinding(UserinfoAct target) {
    // Ids resolve under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserinfoAct_ViewBinding(final UserinfoAct target, View source) {
    this.target = target;

    View view;
    // Optional: et_nickname stays null when the layout lacks the view, while every other lookup
    // here throws instead.
    target.et_nickname = Utils.findOptionalViewAsType(source, R.id.et_userinfo_nickname, "field 'et_nickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ibtn_userinfo_back, "method 'userinfo_back'");
    view2131296453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userinfo_back(p0);
      }
    });
    // This view is both a field and a click target: it is found once, then castView checks that it
    // is a CircleImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.civ_userinfo_head, "field 'civ_head' and method 'userinfo_head'");
    target.civ_head = Utils.castView(view, R.id.civ_userinfo_head, "field 'civ_head'", CircleImageView.class);
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userinfo_head(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_userinfo_sex, "field 'et_sex' and method 'userinfo_sex'");
    // Bound as a Button, so the view with id et_userinfo_sex must be a Button or a subclass;
    // castView throws otherwise.
    target.et_sex = Utils.castView(view, R.id.et_userinfo_sex, "field 'et_sex'", Button.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userinfo_sex(p0);
      }
    });
    // Age, height and weight follow the same find, cast and click pattern as sex.
    view = Utils.findRequiredView(source, R.id.et_userinfo_age, "field 'et_age' and method 'userinfo_age'");
    target.et_age = Utils.castView(view, R.id.et_userinfo_age, "field 'et_age'", Button.class);
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userinfo_age(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_userinfo_height, "field 'et_height' and method 'userinfo_height'");
    target.et_height = Utils.castView(view, R.id.et_userinfo_height, "field 'et_height'", Button.class);
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userinfo_height(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_userinfo_weight, "field 'et_weight' and method 'userinfo_weight'");
    target.et_weight = Utils.castView(view, R.id.et_userinfo_weight, "field 'et_weight'", Button.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userinfo_weight(p0);
      }
    });
    // Finish, like back, is only a click target and fills no field.
    view = Utils.findRequiredView(source, R.id.ibtn_userinfo_finish, "method 'userinfo_finish'");
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userinfo_finish(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserinfoAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops UserinfoAct from holding views after unbind; its code that runs
    // later sees null.
    target.civ_head = null;
    target.et_nickname = null;
    target.et_sex = null;
    target.et_age = null;
    target.et_height = null;
    target.et_weight = null;

    // Each listener is detached before the reference is dropped, so the views no longer hold the
    // listener that captures UserinfoAct.
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
  }
}
