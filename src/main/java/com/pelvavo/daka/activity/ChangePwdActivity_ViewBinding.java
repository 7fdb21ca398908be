/*
 * Connects ChangePwdActivity's view fields and click handler to the views under a given root. The
 * constructor looks up each view by id and assigns it into the activity; unbind later clears those
 * fields and detaches the listeners. Binding and unbinding each happen once, in that order.
 */
package com.pelvavo.daka.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  private View view7f090024;

  private View view7f090100;

  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.etPwdOld = Utils.findRequiredViewAsType(source, R.id.et_pwd_old, "field 'etPwdOld'", EditText.class);
    target.etPwdNew = Utils.findRequiredViewAsType(source, R.id.et_pwd_new, "field 'etPwdNew'", EditText.class);
    target.etPwdNewRe = Utils.findRequiredViewAsType(source, R.id.et_pwd_new_re, "field 'etPwdNewRe'", EditText.class);
    // Back and save share one handler, which tells them apart by view id; the debouncing listener
    // drops repeat clicks that arrive too quickly.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onViewClicked'");
    view7f090100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.etPwdOld = null;
    target.etPwdNew = null;
    target.etPwdNewRe = null;

    view7f090024.setOnClickListener(null);
    view7f090024 = null;
    view7f090100.setOnClickListener(null);
    view7f090100 = null;
  }
}
