package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.picture.ImageActivity;
import com.renrevel.beauty.gif.GifActivity;
import com.renrevel.todayvideo.activity.Video_JokeActivity;
import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.renrevel.todayvideo.activity.Video_PictureActivity;
import com.renrevel.todayvideo.activity.Video_PlayActivity;
import com.renrevel.todayvideo.activity.Video_VideoActivity;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.model.FirstData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's recommended list, the video and picture tabs and the jokes, each run from the
 * main screen against the stub server: pages (refresh replaces, load more at the end appends),
 * taps opening the player or the viewer that the chapters' extend chooses, and thumbs on each kind
 * of row. Expected rows come from stubs/data/seed.json; pages hold five rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListsTest extends ServerTest {

	@Test
	public void recommendedListPagesAndOpensRows() throws Exception {
		Video_MainActivity main = startMain();
		ListView lv = (ListView) main.findViewById(R.id.mListView);
		List<JSONObject> rec = new ArrayList<JSONObject>();
		JSONArray ids = seed().getJSONArray("reclist");
		for (int i = 0; i < ids.length(); i++) {
			rec.add(item(ids.getInt(i)));
		}
		assertEquals(ids(rec, 5), settled(lv));
		// picture rows open the viewer their extend names, video rows the player with their path
		for (int i = 0; i < 5; i++) {
			JSONObject item = rec.get(i);
			View row = row(lv, i);
			if (item.has("path")) {
				row.findViewById(R.id.video_iv_item_img).performClick();
				assertPlayer(item.getString("path"), shadowOf(main).getNextStartedActivity());
			} else {
				row.findViewById(R.id.video_pic_item_img).performClick();
				assertViewer(item, next(main));
			}
		}
		// showing the fifth row reached the end: the second page was appended
		assertEquals(ids(rec, 10), settled(lv));
		pull(lv);
		assertEquals(ids(rec, 5), settled(lv));
	}

	@Test
	public void videoTabsPageAndPlay() throws Exception {
		Video_VideoActivity va = open(startMain(), R.id.hxqz_video_frist_rb3, Video_VideoActivity.class);
		ViewPager pager = (ViewPager) va.findViewById(R.id.video_pager);
		String[] names = { "全部", "搞笑", "美女" };
		List<List<JSONObject>> tabs = new ArrayList<List<JSONObject>>();
		for (int t = 0; t < names.length; t++) {
			assertEquals(names[t], pager.getAdapter().getPageTitle(t));
			tabs.add(seedItems("videos", t == 0 ? null : "typeName", names[t]));
		}
		ListView lv = firstTab(pager, tab0(va, R.id.video_pager, R.id.videolistView), tabs.get(0));
		row(lv, 0).findViewById(R.id.video_iv_item_img).performClick();
		assertPlayer(tabs.get(0).get(0).getString("path"), shadowOf(va).getNextStartedActivity());
		otherTabs(pager, R.id.videolistView, tabs);
	}

	@Test
	public void pictureTabsPageAndOpenViewers() throws Exception {
		Video_PictureActivity pa = open(startMain(), R.id.hxqz_video_frist_rb4, Video_PictureActivity.class);
		ListView lv = tab0(pa, R.id.pager, R.id.pictureListView);
		ViewPager pager = (ViewPager) pa.findViewById(R.id.pager);
		// tab titles: 全部, then gettitle's types
		JSONArray types = seed().getJSONArray("types");
		assertEquals(types.length() + 1, pager.getAdapter().getCount());
		assertEquals("全部", pager.getAdapter().getPageTitle(0));
		List<List<JSONObject>> tabs = new ArrayList<List<JSONObject>>();
		tabs.add(seedItems("books", null, null));
		for (int t = 0; t < types.length(); t++) {
			assertEquals(types.getJSONObject(t).getString("typeName"), pager.getAdapter().getPageTitle(t + 1));
			tabs.add(seedItems("books", "typeId", types.getJSONObject(t).get("typeId")));
		}
		firstTab(pager, lv, tabs.get(0));
		row(lv, 0).findViewById(R.id.imi_iv).performClick();
		assertViewer(tabs.get(0).get(0), next(pa));
		lv = otherTabs(pager, R.id.pictureListView, tabs);
		// the last tab's rows are GIF books
		row(lv, 0).findViewById(R.id.imi_iv).performClick();
		assertViewer(tabs.get(tabs.size() - 1).get(0), next(pa));
	}

	@Test
	public void jokesPageAndShowText() throws Exception {
		Video_JokeActivity ja = open(startMain(), R.id.hxqz_video_frist_rb5, Video_JokeActivity.class);
		ListView lv = (ListView) ja.findViewById(R.id.joke_ListView);
		List<JSONObject> all = seedItems("articles", null, null);
		// five short rows leave the end in sight, so the second page follows the first by itself
		assertEquals(ids(all, 10), settled(lv));
		assertEquals(all.get(0).getString("content"),
				((TextView) row(lv, 0).findViewById(R.id.hxqz_video_frist_art)).getText().toString());
		pull(lv);
		assertEquals(ids(all, 10), settled(lv));
	}

	/** Thumbs on picture and video rows of the main list, video tab rows, picture tab rows, jokes. */
	@Test
	public void thumbsOnEachKindOfRow() throws Exception {
		Video_MainActivity main = startMain();
		ListView lv = (ListView) main.findViewById(R.id.mListView);
		settled(lv);
		vote(lv, 0, R.id.img_ding, R.id.img_ding_num);
		vote(lv, 2, R.id.img_cai, R.id.img_cai_num);
		lv = tab0(open(main, R.id.hxqz_video_frist_rb3, Video_VideoActivity.class), R.id.video_pager, R.id.videolistView);
		settled(lv);
		vote(lv, 2, R.id.img_ding, R.id.img_ding_num);
		lv = tab0(open(main, R.id.hxqz_video_frist_rb4, Video_PictureActivity.class), R.id.pager, R.id.pictureListView);
		settled(lv);
		vote(lv, 1, R.id.img_ding, R.id.img_ding_num);
		lv = (ListView) open(main, R.id.hxqz_video_frist_rb5, Video_JokeActivity.class).findViewById(R.id.joke_ListView);
		settled(lv);
		vote(lv, 0, R.id.img_cai, R.id.img_cai_num);
	}

	/**
	 * Logged out the row refuses with the toast; logged in the server counts the thumb once and the
	 * row shows its count, one more than the list's, also when bound again; a thumb on the next row
	 * sent before that reply keeps to its own row; a repeat is answered "重复点击".
	 */
	static void vote(final ListView lv, final int i, int button, final int count) throws Exception {
		View row = row(lv, i);
		View next = lv.getChildAt(lv.indexOfChild(row) + 1);
		final TextView n = (TextView) row.findViewById(count);
		final String before = n.getText().toString();
		final String nextBefore = ((TextView) next.findViewById(count)).getText().toString();
		Video_Data.getInstance().user.setLoginStatus(0);
		row.findViewById(button).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(before, n.getText().toString());
		Video_Data.getInstance().user.setUserid(seed().getJSONArray("users").getJSONObject(0).getString("userid"));
		Video_Data.getInstance().user.setLoginStatus(1);
		row.findViewById(button).performClick();
		next.findViewById(button).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(lv, i, count).equals(before) && !shown(lv, i + 1, count).equals(nextBefore);
			}
		});
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(shown(lv, i, count)));
		assertEquals(Integer.parseInt(nextBefore) + 1, Integer.parseInt(shown(lv, i + 1, count)));
		assertEquals(shown(lv, i, count), ((TextView) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv)
				.findViewById(count)).getText().toString());
		row(lv, i).findViewById(button).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "重复点击".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(shown(lv, i, count)));
		Video_Data.getInstance().user.setLoginStatus(0);
	}

	/**
	 * Tab 0: first page, load more at the end appends the rest, a look at the next tab keeps them,
	 * refresh after that shows page 1 again.
	 */
	static ListView firstTab(ViewPager pager, ListView lv, List<JSONObject> all) throws Exception {
		assertEquals(ids(all, 5), settled(lv));
		lv.setSelection(lv.getCount() - 2);
		assertEquals(ids(all, 10), settled(lv));
		pager.setCurrentItem(1);
		idle();
		pager.setCurrentItem(0);
		idle();
		assertEquals(ids(all, 10), settled(lv));
		pull(lv);
		assertEquals(ids(all, 5), settled(lv));
		return lv;
	}

	/**
	 * Walks tabs 1 to the last, back one and to the last again (a walk in which a view shared by the
	 * fragments handed one tab's list to another): each tab lists its own type in its own list; the
	 * last tab's pull and load more (nothing further) keep its rows.
	 */
	static ListView otherTabs(ViewPager pager, int listId, List<List<JSONObject>> tabs) throws Exception {
		int last = tabs.size() - 1;
		ListView lv = null;
		for (int step = 1; step <= last + 2; step++) {
			int t = step <= last ? step : step == last + 1 ? last - 1 : last;
			pager.setCurrentItem(t);
			idle();
			lv = list(pager, t, listId);
			assertEquals(ids(tabs.get(t), 5), settled(lv));
		}
		pull(lv);
		assertEquals(ids(tabs.get(last), 5), settled(lv));
		lv.setSelection(lv.getCount() - 2);
		assertEquals(ids(tabs.get(last), 5), settled(lv));
		return lv;
	}

	/** The player is handed that link, and the server serves a video there. */
	static void assertPlayer(String url, Intent it) throws Exception {
		assertEquals(Video_PlayActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(url, it.getStringExtra("url"));
		HttpURLConnection video = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("video/mp4", video.getContentType());
		video.disconnect();
	}

	/** extend 0 opens the picture viewer with the chapters handed over, any other the GIF viewer. */
	static void assertViewer(JSONObject book, Intent it) throws Exception {
		List<String> chapters = new ArrayList<String>();
		for (int i = 0; i < book.getJSONArray("chapters").length(); i++) {
			chapters.add(book.getJSONArray("chapters").getString(i));
		}
		boolean gif = book.getInt("extend") != 0;
		assertEquals((gif ? GifActivity.class : ImageActivity.class).getName(), it.getComponent().getClassName());
		assertEquals(chapters, gif ? it.getStringArrayListExtra("urlist") : com.dalveno.picture.Helper.getList());
	}

	static <T extends Activity> T open(Activity from, int button, Class<T> c) {
		from.findViewById(button).performClick();
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(c, it).setup().get();
	}

	static Intent next(final Activity a) throws Exception {
		final Intent[] it = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (it[0] = shadowOf(a).getNextStartedActivity()) != null;
			}
		});
		return it[0];
	}

	static ListView list(ViewPager pager, int tab, int listId) {
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(listId);
	}

	/** The first tab's list once the tabs are there. */
	static ListView tab0(Activity a, int pagerId, int listId) throws Exception {
		final ViewPager pager = (ViewPager) a.findViewById(pagerId);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null;
			}
		});
		return list(pager, 0, listId);
	}

	/** Row i, scrolled into view. */
	static View row(ListView lv, int i) {
		lv.setSelection(i + lv.getHeaderViewsCount());
		idle();
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** The text of that view in row i. */
	static String shown(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	/** A finger pulling the list down from its top. */
	static void pull(ListView lv) {
		lv.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 1500; y += 50) {
			lv.onTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t + 1550, MotionEvent.ACTION_UP, 50, 1500, 0));
	}

	/** The ids of the list's rows once they have not changed for 1.5 s (longer than a request takes). */
	static List<Integer> settled(ListView lv) throws Exception {
		List<Integer> ids = null;
		long since = 0, end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle();
			ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
			List<Integer> now = new ArrayList<Integer>();
			for (int i = 0; i < a.getCount(); i++) {
				now.add(((FirstData) a.getItem(i)).getId());
			}
			if (!now.equals(ids)) {
				ids = now;
				since = System.currentTimeMillis();
			} else if (!ids.isEmpty() && System.currentTimeMillis() - since > 1500) {
				return ids;
			}
			Thread.sleep(20);
		}
		return ids;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The seed's rows under key whose field equals value (all of them for a null field). */
	static List<JSONObject> seedItems(String key, String field, Object value) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = seed().getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			if (field == null || all.getJSONObject(i).get(field).equals(value)) {
				out.add(all.getJSONObject(i));
			}
		}
		return out;
	}

	static JSONObject item(int id) throws Exception {
		for (String key : new String[] { "books", "videos", "articles" }) {
			for (JSONObject o : seedItems(key, "id", id)) {
				return o;
			}
		}
		return null;
	}

	/** Ids of the first n items. */
	static List<Integer> ids(List<JSONObject> items, int n) throws Exception {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < n && i < items.size(); i++) {
			out.add(items.get(i).getInt("id"));
		}
		return out;
	}
}
