/*
 * Wraps TranslateAnimation setup in a single static call.
 */
package com.elvolio.smartcommunityclient.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /** 平移动画 */
    public static void translateView(View view, float fromX, float toX, float fromY, float toY, int duration,
                                     boolean fillAfter, Animation.AnimationListener listener) {
        // The four-float constructor uses absolute offsets, in pixels relative to the view's
        // current position.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        // With fillAfter set, the view keeps drawing at the end offset, but its layout position
        // and touch area do not move.
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
