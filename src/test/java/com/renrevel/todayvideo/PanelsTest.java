/*
 * Robolectric tests drive a live room's audience list, the toolbar its rows open, the seal panel
 * and the guard panel against the stub server, and take expected values from the seed. Each test
 * logs in, opens the first host's room through ChatTest, acts by clicking views and running the
 * main looper, and waits for server replies with idleUntil before it asserts. The audience list
 * carries one header, so a wrapped-adapter index from rowOf is shifted by one whenever it is used
 * as a list position. The tests end by pausing, stopping and destroying the room's controller.
 */
package com.renrevel.todayvideo;

import static com.renrevel.todayvideo.ChatTest.host;
import static com.renrevel.todayvideo.ChatTest.room;
import static com.renrevel.todayvideo.ChatTest.seen;
import static com.renrevel.todayvideo.ChatTest.send;
import static com.renrevel.todayvideo.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.adapter.AudienceAdapter;
import com.welvidor.natives.zcommon.chatroom.entity.AudienceInfo;
import com.welvidor.natives.zcommon.chatroom.fragment.SealFragment;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.widget.XListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room's audience list and its row toolbar, the seal panel and the guard panel, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PanelsTest extends ServerTest {

	@Test
	public void theAudienceListPagesToTheEndAndThenCountsTheOthers() throws Exception {
		AccountTest.logIn("demo", "123456");
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		ListView list = audience(c.get());
		// Position 1 of the header-wrapped adapter is the wrapped adapter's first item, because
		// the header takes position 0.
		AudienceInfo richest = (AudienceInfo) list.getAdapter().getItem(1);
		assertEquals("紫色的小雨点点", richest.getName()); // richest first: levels, VIP and seal from the server
		// The row is built fresh by the adapter rather than taken from the screen, so it can be
		// checked without scrolling.
		View row = list.getAdapter().getView(1 + rowOf(list, 30003), null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_seal).getVisibility());
		// The first page holds ten audience members.
		assertEquals(10, adapter(list).getCount());
		// remain stays null until the footer carries the remaining-count view, which marks the
		// last page; the bound of four load-mores makes a list that never ends fail instead of
		// looping.
		for (int n = 0; remain(list) == null; n++) { // load more until the last page was given
			assertTrue(n < 4);
			// The count before the click lets the wait tell a grown page apart from the arrival of
			// the final footer.
			final int had = adapter(list).getCount();
			((XListView) list).getFooterView().performClick();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return adapter(list).getCount() > had || remain(list) != null;
				}
			});
		}
		assertTrue(adapter(list).getCount() > 10);
		assertTrue(rowOf(list, CommonData.getUserInfo(c.get()).uid) >= 0); // the user who entered is there too
		TextView more = remain(list);
		JSONObject room = seed().getJSONObject("live").getJSONObject("rooms").getJSONObject(host(0).getString("uid"));
		// The footer counts everyone the room reports that the seed's audience does not list; with
		// roomPeople 120 and 40 listed it would read 还有80位观众.
		assertEquals("还有" + (host(0).getInt("roomPeople") - room.getJSONArray("audience").length()) + "位观众",
				more.getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void aRowsToolbarOpensTheProfileAddressesTheChatAndOpensTheGiftAndSealPanels() throws Exception {
		AccountTest.logIn("demo", "123456");
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		RoomLayoutInitActivity room = c.get();
		ListView list = audience(room);
		// tap returns the row it built, and the buttons below are clicked on that same view.
		View row = tap(list, 30023);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_audience_dropbar).getVisibility());
		row.findViewById(R.id.btn_profile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent profile = shadowOf(room).getNextStartedActivity();
		assertEquals(IvpProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the tapped member's uid as an int extra.
		assertEquals(30023, profile.getIntExtra("uid", 0));
		row.findViewById(R.id.btn_chat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The chat button addresses the public input to the member by setting its hint.
		assertEquals("对 紫色的小雨点点 说", ((TextView) room.findViewById(R.id.et_room_input)).getHint().toString());
		send(room, "主播好");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return seen(room, R.id.wv_room_pub_msg).matches(".*紫色的小雨点点.*主播好.*");
			}
		});
		// The whisper button sends the next message to the private pane instead of the public one.
		row.findViewById(R.id.btn_whisper).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		send(room, "悄悄说");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return seen(room, R.id.wv_room_pri_msg).matches(".*紫色的小雨点点.*悄悄说.*");
			}
		});
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return room.findViewById(R.id.tv_giftUser) != null;
			}
		}); // the gift panel is built once the gifts are loaded
		row.findViewById(R.id.btn_gift).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The recipient's seven-character name is shown as its first five characters followed by
		// three dots.
		assertEquals("紫色的小雨...", text(room, R.id.tv_giftUser)); // the recipient's name cut to fit
		GiftTest.send(room, 1106); // the server takes a gift to a member of the audience
		GiftTest.playedLine(room, "鼓掌");
		// The seal button on the same row opens the seal panel for that member.
		row.findViewById(R.id.btn_seal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(seal(room).isShow());
		assertEquals("紫色的小雨点点", text(room, R.id.tv_sealName));
		c.pause().stop().destroy();
	}

	@Test
	public void aStampCostsTheBalanceAndComesBackAsTheRoomsSealLine() throws Exception {
		AccountTest.logIn("demo", "123456");
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		RoomLayoutInitActivity room = c.get();
		ListView list = audience(room);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return room.findViewById(R.id.tv_myGoldBeanNum) != null;
			}
		});
		// The balance is read only after the gold bean view exists, so the later subtraction
		// starts from the shown value.
		long before = Long.parseLong(text(room, R.id.tv_myGoldBeanNum));
		stamp(room, list, 30005, 0, 0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return seen(room, R.id.wv_room_pub_msg).contains("imi_seal_4001.png");
			}
		});
		// The expected cost is the seed's common seal price; the wait below holds until the shown
		// balance equals the starting balance minus that price.
		long price = seed().getJSONObject("live").getJSONObject("sealPrice").getLong("common");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(room, R.id.tv_myGoldBeanNum).equals(String.valueOf(before - price));
			}
		});
		// The stamped member's row now carries the common seal's id, and the panel has closed
		// itself after the purchase.
		assertEquals(4001, ((AudienceInfo) list.getAdapter().getItem(1 + rowOf(list, 30005))).getSeal());
		assertFalse(seal(room).isShow());
		c.pause().stop().destroy();

		AccountTest.logIn(AccountTest.register("123456"), "123456"); // a new user: no balance
		c = room(host(0));
		RoomLayoutInitActivity poor = c.get();
		// A freshly registered user has no balance, so the same stamp ends in the charge tip
		// toast.
		stamp(poor, audience(poor), 30005, 0, 0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return poor.getString(R.string.imi_const_tip_charge).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		synchronized (HttpTools.class) { // the request waits for the HTTP client until the room is left
			// The second stamp is sent while this thread holds the lock on HttpTools, and the room
			// is destroyed before the lock is released.
			stamp(poor, audience(poor), 30005, 0, 0);
			c.pause().stop().destroy();
		}
		// The looper keeps running for two seconds of wall time; no assertion follows, so the test
		// passes as long as handling the late reply throws nothing.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle(); // the reply comes to a fragment that has left
		}
	}

	@Test
	public void theSealLevelRules() throws Exception {
		AccountTest.logIn("demo", "123456");
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		RoomLayoutInitActivity room = c.get();
		ListView list = audience(room);
		// 30003 wears a senior seal already, so a common stamp is refused with a toast and no
		// request is checked.
		stamp(room, list, 30003, 0, 0); // 30003 wears a senior seal
		assertEquals(room.getString(R.string.imi_room_seal_no_over_senior), ShadowToast.getTextOfLatestToast());
		// The levels are changed on the user info object that the room reads and are restored in
		// finally, so a failed assertion does not leave them changed.
		CommonData.UserInfo me = CommonData.getUserInfo(room);
		int vip = me.vipLevel, rich = me.richLevel;
		try {
			me.vipLevel = 7;
			// Page 2 is the great-seal page; VIP level 7 is refused there, while level 8 with rich
			// level 27 goes through.
			stamp(room, list, 30004, 2, 0);
			assertEquals(room.getString(R.string.imi_room_seal_senior_seal_vip_limited), ShadowToast.getTextOfLatestToast());
			me.vipLevel = 8;
			me.richLevel = 27;
			stamp(room, list, 30004, 2, 0);
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return seen(room, R.id.wv_room_pub_msg).contains("imi_seal_4301.png");
				}
			}); // 4101, the richest's kind
		} finally {
			me.vipLevel = vip;
			me.richLevel = rich;
		}
		c.pause().stop().destroy();
	}

	@Test
	public void theGuardPanelLoadsAvatarsTenAtATimeAndItsBuyButtonReachesTheRoom() throws Exception {
		AccountTest.logIn(AccountTest.register("123456"), "123456");
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		RoomLayoutInitActivity room = c.get();
		// A newly registered user opens the guard panel, so the buy button later runs into the
		// charge tip.
		room.findViewById(R.id.btn_room_guard).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return room.findViewById(R.id.ll_scroll_container) != null;
			}
		});
		// Advancing the clock by 300 ms lets delayed work posted while the panel was built run
		// before the cells are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ViewGroup guards = (ViewGroup) room.findViewById(R.id.ll_scroll_container);
		int n = seed().getJSONObject("live").getJSONObject("rooms").getJSONObject(host(0).getString("uid")).getJSONArray("guards").length();
		// The seed's room has more than ten guards, enough that an eleventh cell exists to stay
		// unloaded.
		assertTrue(guards.getChildCount() >= n && n > 10);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(guards, 9);
			}
		});
		// The first ten avatars, indexes 0 to 9, load at once, but the eleventh waits until the
		// strip is scrolled.
		assertFalse(loaded(guards, 10));
		room.findViewById(R.id.hsv_guard_list).scrollTo(400, 0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(guards, 10);
			}
		});
		room.findViewById(R.id.btn_guard_buy).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog's message view is looked up with the app's own R class, not the
				// imported library R.
				return ShadowDialog.getLatestDialog() != null && room.getString(R.string.imi_const_tip_charge).equals(
					((TextView) ShadowDialog.getLatestDialog().findViewById(com.renrevel.todayvideo.R.id.custom_dialog_message)).getText().toString());
			}
		});
		c.pause().stop().destroy();
	}

	/** The room's audience list, opened, with its first page. */
	static ListView audience(RoomLayoutInitActivity room) throws Exception {
		// The audience button both opens the panel and starts the first page's request; the wait
		// holds until that page has rows.
		room.findViewById(R.id.btn_room_audience).performClick();
		ListView list = (ListView) room.findViewById(R.id.lv_chatroom_audience);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && adapter(list).getCount() > 0;
			}
		});
		return list;
	}

	/** The footer that counts the audience not listed, once shown. */
	static TextView remain(ListView list) {
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The last position of the header-wrapped adapter is the footer; findViewById gives null
		// while that footer lacks the remaining-count view.
		return (TextView) all.getView(all.getCount() - 1, null, list).findViewById(R.id.tv_audience_remain);
	}

	static AudienceAdapter adapter(ListView list) {
		return (AudienceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int rowOf(ListView list, int uid) {
		for (int i = 0; i < adapter(list).getCount(); i++) {
			if (((AudienceInfo) adapter(list).getItem(i)).getId() == uid) {
				return i;
			}
		}
		// -1 means the uid is not in the loaded rows, which the entered-user check relies on.
		return -1;
	}

	/** Taps the row of that user (the list has a header): its toolbar opens. */
	static View tap(ListView list, int uid) {
		// The list position is the adapter index plus one for the header, and the same number is
		// passed as the row id.
		int pos = 1 + rowOf(list, uid);
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, pos);
		// Advancing the clock by 200 ms runs delayed tasks posted by the click, so the toolbar is
		// in place when the row is returned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return row;
	}

	/** Picks that user in the audience list, opens the seal panel from the row and taps a seal of a page. */
	static void stamp(RoomLayoutInitActivity room, ListView list, int uid, int page, int position) throws Exception {
		View row = tap(list, uid);
		// The panel is opened from the row only when it does not exist yet or is hidden, so a
		// second stamp with the panel still open does not click the seal button again.
		if (room.findViewById(R.id.vp_seal) == null || !seal(room).isShow()) {
			row.findViewById(R.id.btn_seal).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Page 2 selects the great-seal tab and any other value the common one.
		room.findViewById(page == 2 ? R.id.tv_great_seal : R.id.tv_common_seal).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		for (Fragment f : room.getSupportFragmentManager().getFragments()) {
			// The fragment for the chosen page is picked by its first seal id, 4101 for great
			// seals and 4001 for common ones, among fragments that have a view.
			if (f instanceof SealFragment && f.getView() != null && ((SealFragment) f).sealIds[0] == (page == 2 ? 4101 : 4001)) {
				GridView grid = (GridView) f.getView().findViewById(R.id.gv_seal);
				grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no seal page " + page);
	}

	static SealView seal(RoomLayoutInitActivity room) {
		View v = room.findViewById(R.id.vp_seal);
		// vp_seal sits inside the SealView, so the walk climbs parents until it reaches it.
		while (!(v instanceof SealView)) {
			v = (View) v.getParent();
		}
		return (SealView) v;
	}

	/** The guard cell's avatar came (scaled to 43 px). */
	static boolean loaded(ViewGroup guards, int i) {
		ImageView iv = (ImageView) ((ViewGroup) guards.getChildAt(i)).getChildAt(0);
		// Only a bitmap 43 px wide counts as the arrived avatar; any other drawable or width
		// counts as not loaded.
		return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 43;
	}
}
