/*
 * A single-line TextView whose overflowing text scrolls as a marquee without ever needing real
 * input focus.
 */
package com.elvolio.smartcommunityclient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 跑马灯TextView:始终视为获得焦点,文字超长时滚动 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end rather than stop after a set
        // number of passes.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // The platform only runs the marquee on a view that reports focus, so claiming focus here
        // keeps the text scrolling in a list or layout where it never gets focus.
        return true;
    }
}
