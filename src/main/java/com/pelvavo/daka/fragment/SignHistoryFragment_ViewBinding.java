/*
 * Binds the sign-history tab into SignHistoryFragment. The year-month label, calendar, record list
 * and status view become fields. The previous and next buttons get debounced listeners calling
 * onViewClicked(View). Only the two-argument constructor exists, taking the fragment's inflated
 * root.
 */
package com.pelvavo.daka.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.pelvavo.daka.R;

public class SignHistoryFragment_ViewBinding implements Unbinder {
  private SignHistoryFragment target;

  private View viewPre;

  private View viewNext;

  public SignHistoryFragment_ViewBinding(final SignHistoryFragment target, View source) {
    this.target = target;

    View view;
    target.tvYearMonth = Utils.findRequiredViewAsType(source, R.id.tv_year_month, "field 'tvYearMonth'", TextView.class);
    // CalendarView here is the imported third-party calendar widget, not
    // android.widget.CalendarView; the layout must use that class.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.rvSignRecord = Utils.findRequiredViewAsType(source, R.id.rv_sign_record, "field 'rvSignRecord'", RecyclerView.class);
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    // pre and next have no field; the shared handler tells them apart by id.
    view = Utils.findRequiredView(source, R.id.pre, "method 'onViewClicked'");
    viewPre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'onViewClicked'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignHistoryFragment target = this.target;
    // Clearing this.target first makes a repeated unbind fail here at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvYearMonth = null;
    target.calendarView = null;
    target.rvSignRecord = null;
    target.statusView = null;

    // The anonymous listeners hold target, so clearing them drops that reference after unbind.
    viewPre.setOnClickListener(null);
    viewPre = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
