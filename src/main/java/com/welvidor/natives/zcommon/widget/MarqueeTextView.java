/*
 * Sets up a single line that scrolls without end. isFocused always answers true, because TextView
 * runs its marquee only for a focused or selected view. Text arrives through setMarqueeText, which
 * defers the update to the UI thread.
 */
package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One-line broadcast text that scrolls across the room. setMarqueeText may be called from any
 * thread (the chat messages arrive on the connection's thread); the text is set on the UI thread.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scroll forever.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setMarqueeText(final CharSequence text) {
        // post queues the update on the UI thread, so calls from the connection's thread never
        // touch the view directly.
        post(new Runnable() {
            @Override
            public void run() {
                setText(text);
                setVisibility(View.VISIBLE);
                // Selecting restarts the marquee for the new text; the view becomes visible only
                // once it has text.
                setSelected(true);
            }
        });
    }

    /** Scrolls whenever it is shown, not only while it has focus. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
