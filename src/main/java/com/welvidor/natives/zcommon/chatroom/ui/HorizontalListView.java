/*
 * Holds every row in one horizontal LinearLayout; setAdapter and both observer callbacks call
 * fill, which clears the row and asks the adapter for each view anew, so every change costs a full
 * rebuild.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows side by side and scrolls horizontally. The rows are built
 * again whenever the adapter reports a change.
 */
public class HorizontalListView extends HorizontalScrollView {
	private LinearLayout mRow;
	private ListAdapter mAdapter;
	/**
	 * A change and an invalidation both rebuild, so an adapter that empties itself leaves an empty
	 * strip.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaching from the old adapter first keeps its later changes from rebuilding this list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	private void fill() {
		mRow.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null, so the adapter builds a fresh view for every row on each
			// fill.
			mRow.addView(mAdapter.getView(i, null, mRow));
		}
	}
}
