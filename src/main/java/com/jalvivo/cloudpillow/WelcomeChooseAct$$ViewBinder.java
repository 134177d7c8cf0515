package com.jalvivo.cloudpillow;

import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WelcomeChooseAct$$ViewBinder<T extends com.jalvivo.cloudpillow.WelcomeChooseAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.multiAutoTextView, null);
    target.multiAutoCompleteTextView = (MultiAutoCompleteTextView) finder.castView(view, R.id.multiAutoTextView, "field 'multiAutoCompleteTextView'");
    view = finder.findRequiredView(source, R.id.btn_choose_entre, "method 'chooseEntre'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.chooseEntre(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.multiAutoCompleteTextView = null;
  }
}
