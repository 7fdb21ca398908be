/*
 * Butter Knife-style binding for the login screen. The constructor looks up the status view, the
 * two input fields and the loading layout by id and stores them into the activity's fields. It
 * also wires the login button to target.onViewClicked(). unbind() reverses this once, and a second
 * call throws.
 */
package com.pelvavo.daka;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewBtnLogin;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the activity's decor view. findRequiredView throws when an id is missing, so
    // the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    viewBtnLogin = view;
    // The debouncing listener ignores a repeat click until the current one has been handled, so a
    // double tap starts one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // this.target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.etUserName = null;
    target.etPwd = null;
    target.layoutLoading = null;

    // The button has no field on the activity, so the private copy viewBtnLogin is the only way to
    // reach it and detach its listener.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
  }
}
