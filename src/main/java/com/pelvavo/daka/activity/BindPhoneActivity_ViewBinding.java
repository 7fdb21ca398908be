/*
 * Binds the phone-binding screen into BindPhoneActivity. The status view, phone and code inputs,
 * the send-code text and the loading layout become fields. The send-code, bind and back views all
 * get debounced listeners that call onViewClicked(View), so that one handler must branch on the
 * view's id. unbind() clears the fields first, then detaches the three listeners.
 */
package com.pelvavo.daka.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View viewSendCode;

  private View viewBind;

  private View viewBack;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // send_code is both a typed TextView field and a click target, hence findRequiredView followed
    // by castView on the same view.
    view = Utils.findRequiredView(source, R.id.send_code, "field 'sendCode' and method 'onViewClicked'");
    target.sendCode = Utils.castView(view, R.id.send_code, "field 'sendCode'", TextView.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
    // bind and back have no field on the activity, so only viewBind and viewBack keep them
    // reachable for unbind.
    view = Utils.findRequiredView(source, R.id.bind, "method 'onViewClicked'");
    viewBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws IllegalStateException here rather than failing later on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.etPhone = null;
    target.etCode = null;
    target.sendCode = null;
    target.layoutLoading = null;

    // The anonymous listeners capture target, so clearing them drops the last references this
    // binding leaves to the activity.
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewBind.setOnClickListener(null);
    viewBind = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
