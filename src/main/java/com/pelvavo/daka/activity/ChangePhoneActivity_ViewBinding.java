/*
 * Wires ChangePhoneActivity's fields to its layout views and sends clicks on the send-code, back
 * and save views to onViewClicked. The constructor looks up each view, failing if one is missing,
 * and keeps the three clickable views in fields so that unbind can detach their listeners. unbind
 * then sets every field to null and may run only once.
 */
package com.pelvavo.daka.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  private View view7f090024;

  private View view7f090100;

  private View view7f090189;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.tvPhoneNow = Utils.findRequiredViewAsType(source, R.id.tv_phone_now, "field 'tvPhoneNow'", TextView.class);
    target.tvPhoneNew = Utils.findRequiredViewAsType(source, R.id.tv_phone_new, "field 'tvPhoneNew'", EditText.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", EditText.class);
    // One lookup serves both as the field value and as the click source; castView checks that it
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    view7f090189 = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    ChangePhoneActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.tvPhoneNow = null;
    target.tvPhoneNew = null;
    target.tvCode = null;
    target.tvSendCode = null;

    // Removing the listeners means the views no longer reference the activity through the
    // anonymous click listeners.
    view7f090189.setOnClickListener(null);
    view7f090189 = null;
    view7f090024.setOnClickListener(null);
    view7f090024 = null;
    view7f090100.setOnClickListener(null);
    view7f090100 = null;
  }
}
