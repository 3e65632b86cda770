/*
 * Horizontal scroll view whose single child is expected to be a ViewGroup holding the pages; only
 * the page count is computed here.
 */
package com.welvidor.natives.zcommon.chatroom.viewflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Pages side by side in the scroll view's one child. A FlowIndicator reads their count and the
 * flow's width.
 */
public class ViewFlow extends HorizontalScrollView {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
    }

    public int getViewsCount() {
        // Zero before the container is added; a first child that is not a ViewGroup throws
        // ClassCastException.
        return getChildCount() == 0 ? 0 : ((ViewGroup) getChildAt(0)).getChildCount();
    }
}
