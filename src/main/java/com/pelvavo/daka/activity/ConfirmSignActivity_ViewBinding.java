/*
 * Binds the sign-confirmation screen into ConfirmSignActivity. cancel and confirm become TextView
 * fields with debounced listeners that send the clicked view to onViewClicked(View). The name,
 * work code, fence, address and date labels, the image, the image container and the loading layout
 * are bound as plain fields. Every lookup is required, so a layout missing any of these ids fails
 * at bind time. unbind() nulls eleven fields and detaches two listeners.
 */
package com.pelvavo.daka.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.R;
import com.pelvavo.daka.widget.circle.CircleSquareImageView;

public class ConfirmSignActivity_ViewBinding implements Unbinder {
  private ConfirmSignActivity target;

  private View viewCancel;

  private View viewConfirm;

  public ConfirmSignActivity_ViewBinding(ConfirmSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmSignActivity_ViewBinding(final ConfirmSignActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    // Cancel needs both a field and a listener, so the same view is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Confirm follows the same pattern; both buttons share the one onViewClicked handler, which
    // must switch on the id.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain label fields: findRequiredViewAsType finds and casts in one step because no listener
    // is attached.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvWorkCode = Utils.findRequiredViewAsType(source, R.id.tv_work_code, "field 'tvWorkCode'", TextView.class);
    target.tvWeilan = Utils.findRequiredViewAsType(source, R.id.tv_weilan, "field 'tvWeilan'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The view under R.id.img must be a CircleSquareImageView; any other class throws here.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", CircleSquareImageView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ConfirmSignActivity target = this.target;
    // Nulling this.target before touching the fields means a repeated unbind stops at the check
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.cancel = null;
    target.confirm = null;
    target.tvName = null;
    target.tvWorkCode = null;
    target.tvWeilan = null;
    target.tvAddress = null;
    target.tvDate = null;
    target.img = null;
    target.layoutLoading = null;
    target.rlImg = null;

    // The cancel and confirm fields were just nulled, so the listeners are removed through the
    // private copies viewCancel and viewConfirm.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
