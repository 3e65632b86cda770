/*
 * Checks the emcee screens. These are ImiActivity's four pager tabs against seed.json's emcees,
 * ImiSearchActivity's name search over the local table, and the main screen's gallery. It also
 * checks how ImiMessageHandler's parsed replies are stored through ImiDao. Every launch is checked
 * by assertRoom, which fixes the intent a room opened from these screens must carry. emcees, grid
 * and text are also used by EggTest and GiftTest, so changes here reach those tests.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.DBHelper;
import com.renrevel.todayvideo.imi.ImiActivity;
import com.renrevel.todayvideo.imi.ImiDao;
import com.renrevel.todayvideo.imi.ImiData;
import com.renrevel.todayvideo.imi.ImiMessageHandler;
import com.renrevel.todayvideo.imi.ImiSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The emcee tabs, the search in the local table and the room opened from tabs, search and gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EmceeTest extends ServerTest {

	@Before
	public void loggedOut() {
		// Starting logged out makes the room intents carry IS_SUCCESS 0 and no USER_ID, as
		// assertRoom requires.
		Video_Data.getInstance().user.setLoginStatus(0);
	}

	@Test
	public void tabsShowTheirListsAndOpenTheRoom() throws Exception {
		ImiActivity imi = Robolectric.buildActivity(ImiActivity.class).setup().get();
		ViewPager pager = (ViewPager) imi.findViewById(R.id.imi_pager);
		// Pager index i must show the seed list lists[i]; the order is fixed.
		String[] lists = { "full", "hot", "new", "recommended" };
		GridView grid = null;
		for (int i = 0; i < lists.length; i++) {
			pager.setCurrentItem(i, false);
			// grid waits for the tab's view and adapter, so the counts below are read after the
			// tab has loaded.
			grid = grid(((FragmentPagerAdapter) pager.getAdapter()).getItem(i));
			// Once data is in, the last loading dialog must be closed. This expects some dialog to
			// have been shown, since getLatestDialog is not null-checked.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			List<JSONObject> want = emcees(lists[i], "");
			assertEquals(want.size(), grid.getCount());
			for (int j = 0; j < want.size(); j++) {
				JSONObject e = want.get(j);
				View row = grid.getAdapter().getView(j, null, grid);
				assertEquals(e.getString("nickName"), text(row, R.id.people_nikname));
				// A live emcee shows roomPeople; any other shows 休息中. For example, isLive "0" with
				// roomPeople 12 still shows 休息中.
				assertEquals("1".equals(e.getString("isLive")) ? "" + e.getInt("roomPeople") : "休息中",
						text(row, R.id.people_number));
			}
		}
		// After the loop, grid is the last tab's (recommended), so this click opens that list's
		// first emcee.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imi_iv).performClick();
		assertRoom(shadowOf(imi).getNextStartedActivity(), emcees("recommended", "").get(0));
	}

	@Test
	public void searchFindsStoredEmceesByName() throws Exception {
		ImiActivity imi = Robolectric.buildActivity(ImiActivity.class).setup().get();
		// Loading tab 0 first fills the local table with the full list that the search queries.
		grid(((FragmentPagerAdapter) ((ViewPager) imi.findViewById(R.id.imi_pager)).getAdapter()).getItem(0));
		imi.findViewById(R.id.imgButton_search).performClick();
		ImiSearchActivity search = Robolectric
				.buildActivity(ImiSearchActivity.class, shadowOf(imi).getNextStartedActivity()).setup().get();
		EditText words = (EditText) search.findViewById(R.id.imi_search_keywords);
		GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.gridsearch_imi)).getRefreshableView();
		// A name with no match must empty the grid. The button and the IME search action are both
		// used to start a search.
		words.setText("没有这个人");
		search.findViewById(R.id.imi_search_button).performClick();
		assertEquals(0, grid.getCount());
		words.setText("小");
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Results are expected to be the full list's emcees whose names contain the word, in seed
		// order.
		List<JSONObject> want = emcees("full", "小");
		assertEquals(want.size(), grid.getCount());
		for (int j = 0; j < want.size(); j++) {
			assertEquals(want.get(j).getString("nickName"),
					text(grid.getAdapter().getView(j, null, grid), R.id.people_nikname));
		}
		// Position 1 needs at least two matching names in want.
		grid.performItemClick(null, 1, 1);
		assertRoom(shadowOf(search).getNextStartedActivity(), want.get(1));
		// A search after a hit must clear the earlier results.
		words.setText("没有这个人");
		search.findViewById(R.id.imi_search_button).performClick();
		assertEquals(0, grid.getCount());
		search.findViewById(R.id.imi_search_back).performClick();
		assertEquals(ImiActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryOpensTheRoomOfALiveEmcee() throws Exception {
		Video_MainActivity main = startMain();
		Video_MainActivity.images_ga.performItemClick(null, 0, 0);
		// the gallery holds the live ones among the first eight recommended
		List<JSONObject> rec = emcees("recommended", "");
		JSONObject live = null;
		// The loop stops at the first live emcee among the first eight. If there is none, live
		// stays null and assertRoom fails.
		for (int i = 0; live == null && i < 8; i++) {
			live = "1".equals(rec.get(i).getString("isLive")) ? rec.get(i) : null;
		}
		assertRoom(shadowOf(main).getNextStartedActivity(), live);
	}

	/** Replies are stored per list; a stored emcee takes the latest state; an empty list stores nothing. */
	@Test
	public void storedEmceesFollowTheReplies() throws Exception {
		// The handler is driven directly with hand-built replies; no activity takes part.
		ImiMessageHandler h = new ImiMessageHandler(null);
		ImiDao dao = Video_Data.getInstance().imiDao;
		try {
			// The same uid arrives first live in full, then offline in hot. Both stored rows must
			// then show the later state.
			h.parseFullPageList(reply("{'fullList':[{'uid':90001,'nickName':'测试甲','isLive':'1','roomPeople':5}]}"));
			h.parseHotPageList(reply("{'hotList':[{'uid':90001,'nickName':'测试甲','isLive':'0','roomPeople':0}]}"));
			// An empty newerList must leave no row for the test uid in "new".
			h.parseNewPageList(reply("{'newerList':[]}"));
			for (String type : new String[] { "full", "hot" }) {
				List<ImiData> stored = byUid(dao.getImiListByType(type));
				assertEquals(1, stored.size());
				assertEquals("0", stored.get(0).getIsLive());
				assertEquals(0, stored.get(0).getRoomPeople());
			}
			assertEquals(0, byUid(dao.getImiListByType("new")).size());
			// A name query must return a single row even though the uid appears in two lists.
			assertEquals(1, dao.getImiListByName("测试甲").size());
		} finally {
			// Rows for uid 90001 are removed even when an assertion fails, so the seed's rows stay
			// as the other tests expect.
			DBHelper.getInstance().getSqldb().delete("imi", "uid=90001", null);
		}
	}

	/** The seed's emcees in the given list whose name contains the word. */
	static List<JSONObject> emcees(String list, String word) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = seed().getJSONArray("emcees");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			// Matching the quoted name in the lists array's JSON text stops one list name from
			// matching inside a longer one. An empty word matches every name.
			if (e.getJSONArray("lists").toString().contains("\"" + list + "\"") && e.getString("nickName").contains(word)) {
				out.add(e);
			}
		}
		return out;
	}

	/** The tab's grid once the tab has its data. */
	static GridView grid(final Fragment tab) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the view and its grid's adapter are polled, because either may still be
				// missing while the tab loads.
				return tab.getView() != null && grid(tab.getView()).getAdapter() != null;
			}
		});
		return grid(tab.getView());
	}

	static GridView grid(View tab) {
		return ((PullToRefreshGridView) tab.findViewById(R.id.fg_bookShelf)).getRefreshableView();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void assertRoom(Intent room, JSONObject emcee) throws Exception {
		assertEquals("com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity", room.getComponent().getClassName());
		// The -1 defaults make a missing extra fail the comparison.
		assertEquals(emcee.getInt("uid"), room.getIntExtra("EMCEE_ID", -1));
		assertEquals(0, room.getIntExtra("IS_SUCCESS", -1));
		assertNull(room.getStringExtra("USER_ID"));
	}

	static Message reply(String json) {
		// Single quotes become double quotes, so tests can write JSON literals without escaping.
		// The text goes out as the message's obj with what 0.
		return Message.obtain(null, 0, json.replace('\'', '"'));
	}

	static List<ImiData> byUid(List<ImiData> rows) {
		List<ImiData> out = new ArrayList<ImiData>();
		for (ImiData d : rows) {
			// Only the test's uid counts, so the seed's own rows in the same lists are ignored.
			if (d.getUid() == 90001) {
				out.add(d);
			}
		}
		return out;
	}
}
