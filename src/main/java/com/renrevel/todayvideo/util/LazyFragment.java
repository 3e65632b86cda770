/*
 * Base for pager pages that load their data only when shown: setUserVisibleHint stores the pager's
 * hint and calls the subclass's lazyLoad whenever the page becomes visible.
 */
package com.renrevel.todayvideo.util;

import android.support.v4.app.Fragment;

/**
 * Pager page that loads its data only once shown. The pager's visibility hint is kept in
 * isVisible; becoming visible calls lazyLoad(), which subclasses also call from onCreateView and
 * which must itself check that the view is ready.
 */
public abstract class LazyFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// This fires on every switch to visible, not just the first.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
