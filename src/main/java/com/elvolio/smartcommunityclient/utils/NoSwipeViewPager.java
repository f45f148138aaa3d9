/*
 * A ViewPager that ignores all finger input, so pages change only when code calls setCurrentItem,
 * and then without animation.
 */
package com.elvolio.smartcommunityclient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** 禁止左右滑动的ViewPager,只通过底部标签切换 */
public class NoSwipeViewPager extends ViewPager {

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false consumes no touch events, so dragging never moves the pager.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page's own child views, such as buttons and
        // lists.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Any call to the one-argument form jumps straight to the page without smooth scrolling.
        // Callers of the two-argument overload still get the smooth flag they pass.
        super.setCurrentItem(item, false);
    }
}
