/*
 * Binds LoginAct's three input fields and routes clicks on the gain, login and WeChat buttons to
 * login_gain, login and login_wechat. All six views are required. unbind clears the fields and the
 * three click listeners and may run only once.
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

public class LoginAct_ViewBinding implements Unbinder {
  private LoginAct target;

  private View viewGain;

  private View viewLogin;

  private View viewWechat;

  @UiThread
  public LoginAct_ViewBinding(LoginAct target) {
    // Ids resolve under the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAct_ViewBinding(final LoginAct target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type, so a layout
    // mismatch shows up at bind time.
    target.mCountry = Utils.findRequiredViewAsType(source, R.id.et_login_country, "field 'mCountry'", EditText.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'mAccount'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.et_login_code, "field 'mCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_gain, "method 'login_gain'");
    // Kept so unbind can detach the listener.
    viewGain = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
    // network checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login_gain(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_wechat, "method 'login_wechat'");
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login_wechat(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAct target = this.target;
    // Fails on a second call, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountry = null;
    target.mAccount = null;
    target.mCode = null;

    viewGain.setOnClickListener(null);
    viewGain = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
  }
}
