/*
 * Renames the API of LikeNeteasePull2RefreshListView: each method forwards to one inherited call.
 * setXListViewListener registers a single listener for both refresh and load-more, which is why
 * IXListViewListener extends both listener types.
 */
package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renrevel.todayvideo.view.LikeNeteasePull2RefreshListView;

/**
 * The module's name for the app's pull-to-refresh list: one refresh header (so item positions
 * are one ahead of the adapter's) and a load-more footer, under the module's method names.
 */
public class XListView extends LikeNeteasePull2RefreshListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullRefreshEnable(boolean enable) {
		setCanRefresh(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		setCanLoadMore(enable);
	}

	public void setXListViewListener(IXListViewListener listener) {
		// The same object is registered twice, so one implementation answers both the header and
		// the footer.
		setOnRefreshListener(listener);
		setOnLoadListener(listener);
	}

	/**
	 * Ends a refresh through the inherited onRefreshComplete; stopLoadMore does the same for the
	 * footer.
	 */
	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}

	/** Pull down to refresh; load more from the footer or at the end of the list. */
	public interface IXListViewListener extends OnRefreshListener, OnLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
