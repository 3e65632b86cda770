/*
 * Shows a list of items as a vertical stack of row views, one per list element, and reports row
 * clicks to a listener by position. b() creates the inner adapter once and then calls a(), which
 * clears the layout and asks the adapter for a fresh row per position. Each row is added with a
 * fixed height and gets a background chosen by its place in the list. Each row's position is
 * stored as its tag, and the static helpers read it back to call the listener. Icons set through
 * a(List) only show after the next rebuild.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

public final class a extends LinearLayout {
	/**
	 * Callback for row events; the int is the row's position, read from the view tag.
	 */
	public interface b {
		void a(int index);

		void b(int index);
	}

	private Context b = null;
	private List c = null;
	private ItemAdapter adapter = null;
	/**
	 * Row height in pixels; -1 means defaultItemHeight is used.
	 */
	private int e = -1;
	b f = null;
	private Drawable g = null;
	private List h = null;
	private Drawable i = null;
	private final static int defaultItemHeight = com.unionpay.mobile.android.global.a.y;

	public a(final Context context, final List items,
			b listener) {
		super(context);

		b = context;
		c = items;
		f = listener;
		setOrientation(VERTICAL);
	}

	/**
	 * The cast needs every element of c to be of model type c, whose c() gives the row text.
	 */
	static String getItemText(a listView, int position) {
		return ((com.unionpay.mobile.android.model.c) listView.c.get(position)).c();
	}

	// Forwards a click on an item view to the listener, using the position stored as tag
	static void performItemClick(a listView, View item) {
		if (listView.f != null) {
			listView.f.a((Integer) item.getTag());
		}
	}

	/**
	 * Same lookup as a click, but it calls the listener's b(int).
	 */
	static void performItemDelete(a listView, View item) {
		if (listView.f != null) {
			listView.f.b((Integer) item.getTag());
		}
	}

	final class ItemAdapter extends BaseAdapter {
		public final int getCount() {
			// A null or empty list gives zero rows.
			return (c == null || c.size() <= 0) ? 0 : c.size();
		}

		public final Object getItem(final int position) {
			return null;
		}

		public final long getItemId(final int position) {
			return 0;
		}

		public final View getView(final int position, final View asView,
				final ViewGroup parent) {
			// a() passes a null parent, so the guard is needed there.
			if (parent != null) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}

			View v = asView;
			d item = null;

			// a() always passes null here, so each rebuild makes new rows; only the first icon in
			// h is used, and only for items whose d() is 0.
			if (v == null) {
				Drawable icon = null;
				if (((com.unionpay.mobile.android.model.c) c.get(position)).d() == 0
						&& h != null) {
					icon = (Drawable) h.get(0);
				}
				item = new d(b, g, icon, i);
				v = item;
				item.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			} else {
				item = (d) v;
			}

			// performItemClick and performItemDelete read this tag back, so it must be set on
			// every reuse.
			v.setTag(Integer.valueOf(position));
			item.a(((com.unionpay.mobile.android.model.c) c.get(position)).c());
			item.a(new c(this));
			item.a(position);

			return v;
		}
	}

	/**
	 * The adapter must already exist; b() creates it first, and calling a() before b() throws a
	 * NullPointerException.
	 */
	public final void a() {
		this.removeAllViews();

		int count = adapter.getCount();
		int height = e == -1 ? defaultItemHeight : e;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, height);

		Drawable normal = null, selected = null;
		for (int i = 0; i < count; ++i) {
			View v = adapter.getView(i, null, null);
			v.setOnClickListener(new com.unionpay.mobile.android.nocard.views.listview.b(this));

			addView(v, p);

			// With three rows, row 0 gets the shape argument 3, row 1 gets 0 and row 2 gets 12; a
			// single row uses the a(boolean) pair instead.
			if (count == 1) {
				normal = com.unionpay.mobile.android.utils.d.a(true);
				selected = com.unionpay.mobile.android.utils.d.a(false);
			} else {
				if (i == 0) {
					normal = com.unionpay.mobile.android.utils.d.b(-787971, 3);
					selected = com.unionpay.mobile.android.utils.d.b(-12607521, 3);
				} else if (i == count - 1) {
					normal = com.unionpay.mobile.android.utils.d.b(-787971, 12);
					selected = com.unionpay.mobile.android.utils.d.b(-12607521, 12);
				} else {
					normal = com.unionpay.mobile.android.utils.d.b(-787971, 0);
					selected = com.unionpay.mobile.android.utils.d.b(-12607521, 0);
				}
			}

			v.setBackgroundDrawable(com.unionpay.mobile.android.utils.d.a(normal, selected));
		}
	}

	/**
	 * Clears g and i and stores the icon list; rows pick it up on the next a() or b().
	 */
	public final void a(final List icons) {
		g = null;
		h = icons;
		i = null;
	}

	public final void b() {
		if (adapter == null) {
			adapter = new ItemAdapter();
		}

		a();
	}
}
