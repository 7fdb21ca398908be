/*
 * Connects SignFragment's view fields to the inflated layout and wires its sign button, then
 * clears them again on unbind. The constructor looks up each required view by id and casts it,
 * failing with an exception that names the field if a view is missing or of the wrong type. unbind
 * nulls every field, removes the click listener, and may run only once per binding.
 */
package com.pelvavo.daka.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.R;

public class SignFragment_ViewBinding implements Unbinder {
  private SignFragment target;

  /**
   * Kept so unbind can remove the click listener set on the sign button.
   */
  private View viewTvToSign;

  public SignFragment_ViewBinding(final SignFragment target, View source) {
    this.target = target;

    View view;
    target.tvHomeDate = Utils.findRequiredViewAsType(source, R.id.tv_home_date, "field 'tvHomeDate'", TextView.class);
    target.ivWeilanStateIn = Utils.findRequiredViewAsType(source, R.id.iv_weilan_state_in, "field 'ivWeilanStateIn'", ImageView.class);
    target.ivWeilanStateOut = Utils.findRequiredViewAsType(source, R.id.iv_weilan_state_out, "field 'ivWeilanStateOut'", ImageView.class);
    target.tvHomeAddr = Utils.findRequiredViewAsType(source, R.id.tv_home_addr, "field 'tvHomeAddr'", TextView.class);
    target.tvHomeWeilan = Utils.findRequiredViewAsType(source, R.id.tv_home_weilan, "field 'tvHomeWeilan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_sign, "field 'tvToSign' and method 'onViewClicked'");
    target.tvToSign = Utils.castView(view, R.id.tv_to_sign, "field 'tvToSign'", TextView.class);
    viewTvToSign = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, then forwards the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rvSignRecord = Utils.findRequiredViewAsType(source, R.id.rv_sign_record, "field 'rvSignRecord'", RecyclerView.class);
    target.flToSign = Utils.findRequiredViewAsType(source, R.id.fl_to_sign, "field 'flToSign'", FrameLayout.class);
    target.signYes = Utils.findRequiredViewAsType(source, R.id.sign_yes, "field 'signYes'", ImageView.class);
    target.signNo = Utils.findRequiredViewAsType(source, R.id.sign_no, "field 'signNo'", ImageView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SignFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHomeDate = null;
    target.ivWeilanStateIn = null;
    target.ivWeilanStateOut = null;
    target.tvHomeAddr = null;
    target.tvHomeWeilan = null;
    target.tvToSign = null;
    target.rvSignRecord = null;
    target.flToSign = null;
    target.signYes = null;
    target.signNo = null;
    target.layoutLoading = null;

    // Removing the listener drops the reference to the fragment that the anonymous listener holds.
    viewTvToSign.setOnClickListener(null);
    viewTvToSign = null;
  }
}
