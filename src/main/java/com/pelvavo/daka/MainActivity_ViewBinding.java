/*
 * Binds the main screen's three bottom radio buttons, their radio group and the content pager into
 * MainActivity. Each button is stored as a field and also gets a debounced click listener. That
 * listener forwards the clicked view to target.onViewClicked(View), so a single handler tells the
 * tabs apart by the view. unbind() may run at most once; it clears the fields and then the
 * listeners.
 */
package com.pelvavo.daka;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvavo.daka.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewMainRbFind;

  private View viewMainRbHome;

  private View viewMainRbMine;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The find-then-cast pair keeps the raw View for the listener and for unbind, while the cast
    // copy fills the typed field. castView throws if the view under this id is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.main_rb_find, "field 'mainRbFind' and method 'onViewClicked'");
    target.mainRbFind = Utils.castView(view, R.id.main_rb_find, "field 'mainRbFind'", RadioButton.class);
    viewMainRbFind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the button that was clicked, so onViewClicked can branch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_rb_home, "field 'mainRbHome' and method 'onViewClicked'");
    target.mainRbHome = Utils.castView(view, R.id.main_rb_home, "field 'mainRbHome'", RadioButton.class);
    viewMainRbHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_rb_mine, "field 'mainRbMine' and method 'onViewClicked'");
    target.mainRbMine = Utils.castView(view, R.id.main_rb_mine, "field 'mainRbMine'", RadioButton.class);
    viewMainRbMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager must be the custom NoScrollViewPager found under id_content; another class throws
    // here.
    target.mainRadiogroup = Utils.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'mainRadiogroup'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_content, "field 'viewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing this.target first makes any later unbind call fail fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRbFind = null;
    target.mainRbHome = null;
    target.mainRbMine = null;
    target.mainRadiogroup = null;
    target.viewPager = null;

    // Listeners are removed through the stored views because the matching fields on target were
    // already nulled above.
    viewMainRbFind.setOnClickListener(null);
    viewMainRbFind = null;
    viewMainRbHome.setOnClickListener(null);
    viewMainRbHome = null;
    viewMainRbMine.setOnClickListener(null);
    viewMainRbMine = null;
  }
}
