/*
 * Callback for a single touch, taking no arguments and returning nothing.
 */
package com.elvolio.smartcommunityclient.video.listener;

public interface IOnSingleTouchListener {
    void onSingleTouch();
}
