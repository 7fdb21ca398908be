/*
 * Binds the profile screen into MyInfoActivity. The status view and the name, code and department
 * labels are plain fields. The phone label and head image are fields that also get debounced click
 * listeners, and back gets a listener only. All three listeners forward the clicked view to
 * onViewClicked(View). unbind() reverses the binding once and throws if repeated.
 */
package com.pelvavo.daka.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.R;
import com.pelvavo.daka.widget.circle.CircleSquareImageView;

public class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  private View viewBack;

  private View viewCivHead;

  private View viewTvPhone;

  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
    // tvPhone is both shown and clickable, so one view fills the field and also receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = Utils.castView(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    viewTvPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // castView checks that civ_head is a CircleSquareImageView; a different class throws at bind
    // time.
    view = Utils.findRequiredView(source, R.id.civ_head, "field 'civHead' and method 'onViewClicked'");
    target.civHead = Utils.castView(view, R.id.civ_head, "field 'civHead'", CircleSquareImageView.class);
    viewCivHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back has no field on the activity; viewBack alone keeps it for unbind.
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
    MyInfoActivity target = this.target;
    // Clearing this.target first turns a second unbind into an immediate exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.tvName = null;
    target.tvCode = null;
    target.tvDeptName = null;
    target.tvPhone = null;
    target.civHead = null;

    // The private view copies are used because back has no field on target and the other fields
    // were just nulled.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCivHead.setOnClickListener(null);
    viewCivHead = null;
    viewTvPhone.setOnClickListener(null);
    viewTvPhone = null;
  }
}
