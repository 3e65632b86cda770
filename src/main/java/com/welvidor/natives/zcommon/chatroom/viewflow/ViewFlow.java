package com.welvidor.natives.zcommon.chatroom.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Pages side by side, each as wide as the flow, that snap to whole pages when a swipe ends. The
 * scroll goes to a FlowIndicator (onScrolled) and a page change to the switch listener.
 */
public class ViewFlow extends HorizontalScrollView {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private LinearLayout mPages;
    private FlowIndicator mIndicator;
    private ViewSwitchListener mSwitchListener;
    private int mCurrent = 0;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mPages = new LinearLayout(context);
        addView(mPages);
    }

    public void setAdapter(Adapter adapter) {
        mPages.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            mPages.addView(adapter.getView(i, null, mPages), new LinearLayout.LayoutParams(getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mCurrent = 0;
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
        }
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mSwitchListener = listener;
    }

    public int getViewsCount() {
        return mPages.getChildCount();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < mPages.getChildCount(); i++) {
            mPages.getChildAt(i).getLayoutParams().width = w;
        }
        mPages.requestLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mIndicator != null) {
            mIndicator.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            int page = (getScrollX() + getWidth() / 2) / getWidth();
            smoothScrollTo(page * getWidth(), 0);
            if (page != mCurrent && page < getViewsCount()) {
                mCurrent = page;
                if (mSwitchListener != null) {
                    mSwitchListener.onSwitched(mPages.getChildAt(page), page);
                }
                if (mIndicator != null) {
                    mIndicator.onSwitched(mPages.getChildAt(page), page);
                }
            }
        }
        return handled;
    }
}
