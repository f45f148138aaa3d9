/*
 * A SwipeRefreshLayout that declines to intercept a gesture once it becomes mainly horizontal. The
 * swipe then stays with a child ViewPager instead of turning into a pull-to-refresh.
 */
package com.elvolio.smartcommunityclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** 内嵌ViewPager的下拉刷新:横向拖动交给ViewPager,不触发刷新 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The platform's minimum finger travel in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    private float startX, startY;
    /**
     * Set once a gesture is classed as horizontal. It stays set until the next down, up or cancel.
     */
    private boolean dragHorizontal;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each new gesture starts unclassified.
                dragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once horizontal, the rest of the gesture is never intercepted, even if the
                // finger later drifts vertically.
                if (dragHorizontal) return false;
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                // Both conditions must hold. With a slop of 24, dx 30 and dy 10 count as
                // horizontal, while dx 30 and dy 40 stay with the refresh logic.
                if (dx > touchSlop && dx > dy) {
                    dragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHorizontal = false;
                break;
        }
        // Down events and vertical or small moves fall through to the normal refresh interception.
        return super.onInterceptTouchEvent(ev);
    }
}
