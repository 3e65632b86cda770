/*
 * ListView that hides a refresh header above its rows with negative top padding and shows a
 * load-more footer below them. onTouchEvent turns a downward drag from the top into header padding
 * and the states PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. A release in the release
 * state calls the refresh listener, and onRefreshComplete hides the header again. Load-more fires
 * on a footer tap or, when automatic, from the scroll callbacks at the list's end. It stays
 * blocked until onLoadMoreComplete.
 */
package com.renrevel.todayvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevel.todayvideo.R;

/**
 * ListView with a pull-down-to-refresh header and a load-more footer.
 * The refresh header is the first header, so headers added by callers come after it.
 */
public class LikeNeteasePull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Header states: DONE means hidden, and only REFRESHING keeps the header fully open until
	 * onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// finger distance / header distance
	private static final int RATIO = 3;

	private View mHeader;
	private TextView mHeaderText;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private View mFooter;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;

	private int mState = DONE;
	/**
	 * Whether the current gesture counts as a pull, i.e. it started with the first row visible or
	 * reached it.
	 */
	private boolean mRecording = false;
	private int mStartY;

	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private boolean mDoRefreshOnUIChanged = false;
	private boolean mFirstRefreshDone = false;
	private boolean mLoadingMore = false;
	// item count when the last automatic load-more fired; stops repeats while nothing new arrives
	private int mLastLoadTotal = -1;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	// posted so that the footer is not changed inside a layout pass
	private final Runnable mAutoLoadMoreRun = new Runnable() {
		public void run() {
			startLoadMore();
		}
	};

	/**
	 * Both flags are checked when it runs, so at most one first refresh happens even if it is
	 * posted twice.
	 */
	private final Runnable mFirstRefresh = new Runnable() {
		public void run() {
			if (mDoRefreshOnUIChanged && !mFirstRefreshDone) {
				mFirstRefreshDone = true;
				startRefresh();
			}
		}
	};

	public LikeNeteasePull2RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public LikeNeteasePull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LikeNeteasePull2RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull2refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull2refresh_header_text);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull2refresh_header_time);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull2refresh_header_progress);
		// Measured unconstrained before any layout to learn its natural height, which the hidden
		// state uses as negative padding.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Not selectable, so taps on it give no item click.
		addHeaderView(mHeader, null, false);

		mFooter = inflater.inflate(R.layout.pull2refresh_footer, this, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.pull2refresh_footer_text);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull2refresh_footer_progress);
		mFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);

		// Start hidden: DONE collapses the header, and mCanLoadMore false hides the footer.
		updateHeader();
		updateFooter();
		// The list listens to its own scrolling; a caller's setOnScrollListener would replace this
		// and stop automatic load-more.
		super.setOnScrollListener(this);
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFooter();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		updateFooter();
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mMoveToFirstItemAfterRefresh = move;
	}

	/** Refresh once as soon as the list is laid out (the listener may be set after this call). */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
		// If the list is already laid out, onSizeChanged may not fire again, so the refresh is
		// posted here.
		if (doRefresh && getWidth() > 0 && getHeight() > 0) {
			post(mFirstRefresh);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** Shows the refreshing header and asks the listener for new data. */
	public void pull2RefreshManually() {
		startRefresh();
	}

	/** Shows "last update: time" next to the header's text. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.p2r_last_update, time));
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/** The load-more footer, so callers can remove it and add it back. */
	public View getFooterView() {
		return mFooter;
	}

	public void onRefreshComplete() {
		mState = DONE;
		// Forgets the last load count so that reaching the end after a refresh can load more even
		// at the same count.
		mLastLoadTotal = -1;
		updateHeader();
		if (mMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		updateFooter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mDoRefreshOnUIChanged && !mFirstRefreshDone && w > 0 && h > 0) {
			post(mFirstRefresh);
		}
	}

	private void startRefresh() {
		// A second refresh request during one is ignored, so the listener gets one onRefresh per
		// cycle.
		if (mState == REFRESHING) {
			return;
		}
		mState = REFRESHING;
		updateHeader();
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// mLoadingMore stays set until onLoadMoreComplete, so a caller that never calls it gets no
		// further loads.
		if (!mCanLoadMore || mLoadingMore || mLoadMoreListener == null) {
			return;
		}
		mLoadingMore = true;
		updateFooter();
		mLoadMoreListener.onLoadMore();
	}

	private void updateHeader() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mHeaderText.setText(R.string.p2r_pull_to_refresh);
			mHeaderProgress.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			mHeaderText.setText(R.string.p2r_release_to_refresh);
			mHeaderProgress.setVisibility(View.GONE);
			break;
		case REFRESHING:
			mHeaderText.setText(R.string.p2r_refreshing);
			mHeaderProgress.setVisibility(View.VISIBLE);
			// Zero padding shows the full header while refreshing.
			mHeader.setPadding(0, 0, 0, 0);
			break;
		default:
			mHeaderText.setText(R.string.p2r_pull_to_refresh);
			mHeaderProgress.setVisibility(View.GONE);
			// Negative padding of the full height pulls the header out of view.
			mHeader.setPadding(0, -mHeaderHeight, 0, 0);
			break;
		}
	}

	private void updateFooter() {
		mFooter.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
		mFooterText.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(mCanLoadMore && mLoadingMore ? View.VISIBLE : View.GONE);
		mFooterText.setText(mLoadingMore ? R.string.p2r_loading : R.string.p2r_load_more);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or when refresh is disabled, touches go straight to the list.
		if (mCanRefresh && mState != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRecording = getFirstVisiblePosition() == 0;
				mStartY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that scrolls the list to its top mid-gesture starts measuring from that
				// point.
				if (!mRecording && getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = y;
				}
				if (mRecording) {
					// E.g. a drag of 300 px gives offset 100; with an 80 px header the state is
					// RELEASE_TO_REFRESH and the top padding is 20.
					int offset = (y - mStartY) / RATIO;
					if (offset > 0) {
						mState = offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						updateHeader();
						mHeader.setPadding(0, offset - mHeaderHeight, 0, 0);
						// The list is pinned to its top and the event consumed, so the list itself
						// doesn't scroll while the header grows.
						setSelection(0);
						return true;
					} else if (mState != DONE) {
						mState = DONE;
						updateHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mRecording = false;
				// A cancelled gesture never refreshes, even past the threshold.
				if (mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else if (mState != DONE) {
					mState = DONE;
					updateHeader();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// the user scrolled to the end again: allow another load even with an unchanged count
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore && isAtEnd()) {
			startLoadMore();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. reaching the end with 23 items fires once and stores 23. More scroll events at 23
		// do nothing until the count changes or the list goes idle at the end.
		if (mAutoLoadMore && totalItemCount != mLastLoadTotal && isAtEnd()) {
			mLastLoadTotal = totalItemCount;
			post(mAutoLoadMoreRun);
		}
	}

	// true when the last row is visible and the list holds rows besides its headers and footers
	private boolean isAtEnd() {
		int total = getCount();
		// Without data rows, the header and footer alone fill the list, and its last position
		// would always look like the end.
		if (total - getHeaderViewsCount() - getFooterViewsCount() <= 0 || getChildCount() == 0) {
			return false;
		}
		// The last position includes the footer, so the footer must come into view.
		return getLastVisiblePosition() >= total - 1;
	}
}
