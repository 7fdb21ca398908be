/*
 * Binds the "mine" tab into MineFragment. The head image and the name, work code and department
 * labels become fields. The info, setting and password entries become fields with click listeners,
 * while the health, food and community entries get listeners only. All six debounced listeners
 * send the clicked view to onViewClicked(View), which must branch on its id. Only the two-argument
 * constructor exists, so the caller must pass the fragment's inflated root view as source.
 */
package com.pelvavo.daka.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.R;
import com.pelvavo.daka.widget.circle.CircleSquareImageView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View viewTvInfo;

  private View viewTvHealth;

  private View viewTvFood;

  private View viewTvCommunity;

  private View viewTvSetting;

  private View viewTvPwd;

  /**
   * source must be the inflated fragment layout; any missing id throws here rather than later.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // These four have no listener, so findRequiredViewAsType finds and casts in one step.
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleSquareImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvWorkCode = Utils.findRequiredViewAsType(source, R.id.tv_work_code, "field 'tvWorkCode'", TextView.class);
    target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
    // tvInfo, tvSetting and tvPwd each need a field and a listener, so each is found once, cast
    // for the field, and kept raw for unbind.
    view = Utils.findRequiredView(source, R.id.tv_info, "field 'tvInfo' and method 'onViewClicked'");
    target.tvInfo = Utils.castView(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
    viewTvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    viewTvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pwd, "field 'tvPwd' and method 'onViewClicked'");
    target.tvPwd = Utils.castView(view, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
    viewTvPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Health, food and community have no field on target, so only viewTvHealth, viewTvFood and
    // viewTvCommunity keep them for unbind.
    view = Utils.findRequiredView(source, R.id.tv_health, "method 'onViewClicked'");
    viewTvHealth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_food, "method 'onViewClicked'");
    viewTvFood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community, "method 'onViewClicked'");
    viewTvCommunity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws here, because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civHead = null;
    target.tvName = null;
    target.tvWorkCode = null;
    target.tvDeptName = null;
    target.tvInfo = null;
    target.tvSetting = null;
    target.tvPwd = null;

    // All six anonymous listeners capture target; clearing each one drops those references once
    // the fragment is unbound.
    viewTvInfo.setOnClickListener(null);
    viewTvInfo = null;
    viewTvHealth.setOnClickListener(null);
    viewTvHealth = null;
    viewTvFood.setOnClickListener(null);
    viewTvFood = null;
    viewTvCommunity.setOnClickListener(null);
    viewTvCommunity = null;
    viewTvSetting.setOnClickListener(null);
    viewTvSetting = null;
    viewTvPwd.setOnClickListener(null);
    viewTvPwd = null;
  }
}
