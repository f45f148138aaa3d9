/*
 * Throttles clicks for each listener instance using the uptime clock, which system clock changes
 * do not affect.
 */
package com.elvolio.smartcommunityclient.utils;

import android.os.SystemClock;
import android.view.View;

/** 防重复点击:间隔内的再次点击被忽略 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static final long INTERVAL = 1000;
    /**
     * Starts at minus the interval so the first click always passes, even just after boot when
     * elapsedRealtime is still small.
     */
    private long lastClick = -INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            onSingleClick();
        }
    }

    protected abstract void onSingleClick();
}
