/*
 * A ViewPager that never handles or intercepts touches, so swipes do nothing and the page changes
 * only when code sets the current item.
 */
package com.pelvavo.daka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能滑动的 ViewPager，只能通过底部按钮切换页面
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the child views of each page.
        return false;
    }
}
