/*
 * Drives a live room's gift panel against the stub server and the chat relay. open logs in or
 * stays a guest, launches RoomLayoutInitActivity for the first full-list emcee, and waits for the
 * GiftPanel and, for a user, the stock in CommonData.gifts_store. The tests then pick tabs and
 * gifts through tap and send and wait for visible results: the gold label, stock counts, toasts,
 * tip dialogs and the chat WebViews' last URL. CommonData's gift lists are static and shared with
 * the app, so open clears gifts_store and storeTab detects a refetch by object identity. open,
 * balance and text are also used by EggTest.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrevel.todayvideo.data.Video_Data;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ChatEmotion;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPanel;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.rtmp.ChatRelay;

/** The room's gift jobs: catalogue and stock, the panel, sending and the server's refusals, stock, packages, playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GiftTest extends ServerTest {

	@Test
	public void catalogueAndStockLoadWithTheRoomIntoPagesAndTabs() throws Exception {
		RoomLayoutInitActivity room = open(true);
		JSONArray list = seed().getJSONObject("live").getJSONObject("gifts").getJSONArray("list");
		int hot = 0;
		for (int i = 0; i < list.length(); i++) {
			// Counts the catalogue's categoryId 1 entries, which must equal the hot list's size.
			hot += list.getJSONObject(i).getInt("categoryId") == 1 ? 1 : 0;
		}
		assertEquals(hot, CommonData.gifts_hot.size());
		// Index 1 of the hot list follows seed order.
		assertEquals("玫瑰", CommonData.gifts_hot.get(1).getGiftName());
		assertTrue(store(9002) != null); // the user's stock (ACID 1101): a package that stays
		// 9 hot gifts make 2 pages of 8 with 2 dots; the lucky tab starts on page 2, with 1 dot
		ViewGroup dots = (ViewGroup) room.findViewById(R.id.ll_dots);
		assertEquals(View.VISIBLE, dots.getChildAt(1).getVisibility());
		room.findViewById(R.id.tv_giftlucky).performClick();
		assertEquals(2, ((ViewPager) room.findViewById(R.id.vp_gift)).getCurrentItem());
		assertEquals(View.GONE, dots.getChildAt(1).getVisibility());
		// loaded again (as every room does), the emotion list stays the catalogue's size
		CommonData.initGifts(room, room);
		assertEquals(CommonData.giftDisplayList.size() + CommonData.giftNoDisplayList.size(), ChatEmotion.giftList.size());
		// the SWF folder that the server names, with the module's android/
		assertEquals(seed().getJSONObject("live").getJSONObject("gifts").getString("swfFilePath") + "android/", CommonData.swfFilePath);
	}

	@Test
	public void aGiftWithCountAndRecipientIsSentThenPlaysAndTheBalanceFalls() throws Exception {
		RoomLayoutInitActivity room = open(true);
		// The panel is opened before the balance is read, so before is the label the panel shows.
		room.findViewById(R.id.btn_room_gift).performClick();
		long before = balance(room);
		room.findViewById(R.id.tv_giftNum).performClick();
		pick(1); // PopMenu: 5
		room.findViewById(R.id.tv_giftUser).performClick();
		pick(0); // PopListView: the host
		// The count label must show the popup item picked above.
		assertEquals("5", text(room, R.id.tv_giftNum));
		// At count 5, gift 1106 is expected to cost 5 gold in all, as the wait below shows.
		send(room, 1106);
		// The gold label changes only after the server replies, so it is polled rather than
		// asserted at once.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return balance(room) == before - 5;
			}
		});
		// the server's gift line reaches the chat, and the gift's GIF overlays the show
		playedLine(room, "鼓掌");
		// The gift's animation loads into the shared giftWebView, named by gift id.
		assertTrue(shadowOf(CommonData.giftWebView).getLastLoadedUrl().contains("1106.gif"));
	}

	@Test
	public void quickModeAsksOnceThenATapSends() throws Exception {
		RoomLayoutInitActivity room = open(true);
		room.findViewById(R.id.btn_room_gift).performClick();
		long before = balance(room);
		// Turning quick mode on asks once; after confirming, the send row is hidden and one tap on
		// 1508 sends, costing 2.
		room.findViewById(R.id.ll_quickMode).performClick();
		confirm();
		assertEquals(View.GONE, room.findViewById(R.id.rl_sendGift).getVisibility());
		tap(room, 1508);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return balance(room) == before - 2;
			}
		});
		playedLine(room, "棒棒糖");
	}

	@Test
	public void aGiftToOneselfIsRefused() throws Exception {
		RoomLayoutInitActivity room = open(true);
		room.findViewById(R.id.btn_room_gift).performClick();
		panel(room).addGiftUser(CommonData.getUserInfo(room).uid, CommonData.getUserInfo(room).nickName); // 10064
		// The refusal for sending to oneself comes back as a toast, so the test polls the latest
		// toast text.
		send(room, 1106);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return room.getString(R.string.imi_const_tip_sendgift_notself).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aGuestIsAskedToLogInWhenSending() throws Exception {
		RoomLayoutInitActivity room = open(false);
		room.findViewById(R.id.btn_room_gift).performClick();
		send(room, 1106);
		// Idling runs the click's handlers, so the login prompt is the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(room.getString(R.string.imi_login_prompt_dlg_msg), dialogMessage());
		confirm();
		// The class name is the app module's login screen, which the room starts after confirming.
		assertEquals("com.renrevel.todayvideo.activity.Video_LoginActivity",
				shadowOf(room).getNextStartedActivity().getComponent().getClassName());
	}

	/** The user is rich level 3 and VIP 1 (seed): GiftUtil's and GiftPackageDialog's limits stop these. */
	@Test
	public void vipAndRichLevelLimitsOfGiftsAndPackages() throws Exception {
		RoomLayoutInitActivity room = open(true);
		room.findViewById(R.id.btn_room_gift).performClick();
		room.findViewById(R.id.tv_giftlove).performClick();
		// The seeded user's VIP and rich levels are below what these gifts need, so each send
		// returns a tip dialog's text.
		assertEquals(room.getString(R.string.gift_VIP_5), refused(room, 1520));
		// The expected text is the two strings around the level number 3.
		assertEquals(room.getString(R.string.gift_vip_to) + 3 + room.getString(R.string.gift_could_use), refused(room, 1808));
		room.findViewById(R.id.tv_giftinterest).performClick();
		assertEquals(room.getString(R.string.gift_richlevel_to) + UserLevelUtils.richLevelName[5]
				+ room.getString(R.string.gift_could_use), refused(room, 1620));
		// Package items are in the store list, so the store tab is loaded before tapping them.
		storeTab(room);
		assertEquals(room.getString(R.string.imi_good_num_limit), refused(room, 9003)); // package type 11: VIP 5
		send(room, 9002); // package type 1001: rich level 7 to claim
		// Sending 9002 is not refused. It opens the package popup, and the rich-level refusal
		// comes only on claiming, with the popup left open.
		PopupWindow pkg = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pkg.getContentView().findViewById(R.id.btn_getgifts).performClick();
		assertEquals(room.getString(R.string.toast_giftpackage_limit_7), ShadowToast.getTextOfLatestToast());
		assertTrue(pkg.isShowing());
	}

	@Test
	public void aStockGiftLowersTheStockAndAtZeroTheStoreIsFetchedAgain() throws Exception {
		RoomLayoutInitActivity room = open(true);
		room.findViewById(R.id.btn_room_gift).performClick();
		storeTab(room);
		GiftInfo rose = store(1501);
		// Sends once per stock item and waits for each drop. For example, a stock of 3 waits for
		// 2, 1 and then 0, each with its chat line.
		for (int left = rose.getStoreNum() - 1; left >= 0; left--) {
			send(room, 1501);
			// A final copy lets the anonymous Callable read the loop's current value.
			final int now = left;
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return rose.getStoreNum() == now;
				}
			});
			playedLine(room, "玫瑰");
		}
		// At zero the rose is missing from the refetched store rather than listed with count 0.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return store(1501) == null;
			}
		}); // at 0: 1015, the store again (ACID 1101), 1009
	}

	/** A god-wealth prop goes one at a time (1021) and starts the panel's timer (1019, 1017, ACID 2124, 1018). */
	@Test
	public void aGodWealthPropGoesOneAtATimeAndRunsTheTimer() throws Exception {
		RoomLayoutInitActivity room = open(true);
		room.findViewById(R.id.btn_room_gift).performClick();
		room.findViewById(R.id.tv_giftNum).performClick();
		pick(2); // 10
		storeTab(room);
		GiftInfo prop = store(8001);
		int had = prop.getStoreNum();
		// The count was set to 10 first, so the checks below show the prop being forced to 1.
		send(room, 8001);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return room.findViewById(R.id.rl_godWealth).getVisibility() == View.VISIBLE;
			}
		});
		// After sending, the count is back to 1, one prop is used, and the gift button's text has
		// the plain text colour.
		assertEquals("1", text(room, R.id.tv_giftNum));
		assertEquals(had - 1, prop.getStoreNum());
		assertEquals(room.getResources().getColor(R.color.text_color), ((TextView) room.findViewById(R.id.btn_room_gift)).getCurrentTextColor());
	}

	@Test
	public void aClaimedPackagePutsItsItemsIntoTheStore() throws Exception {
		RoomLayoutInitActivity room = open(true);
		room.findViewById(R.id.btn_room_gift).performClick();
		storeTab(room);
		long before = balance(room);
		send(room, 9001); // 3 bananas and 100 gold: GiftPackageDialog, claimed (ACID 1102)
		// The claim button in the package popup sends the claim.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_getgifts).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return balance(room) == before + 100;
			}
		});
		// store(1601) must exist after the claim, or this throws; the claimed package itself
		// leaves the store.
		assertEquals(3, store(1601).getStoreNum());
		assertNull(store(9001));
	}

	/** Gift lines of another user: a luxury gift plays through GiftThread, 50 or more as the mass animation. */
	@Test
	public void luxuryAndMassGiftsPlayWhenTheirLinesArrive() throws Exception {
		RoomLayoutInitActivity room = open(true);
		// The static surface is captured before the relay, so the wait watches the room's own
		// luxury view.
		GLSurfaceView luxury = RoomLayoutInitActivity.mGLSurfaceView;
		relayGift(1901, 1, CommonData.SWF_DIR + "1901.swf"); // the SWF from the module's own path
		// Becoming visible marks that the luxury play has started.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return luxury.getVisibility() == View.VISIBLE;
			}
		}); // played, and the queue moved on
		// A count of 99 is above the 50 named above, so a new GLSurfaceView is expected on top of
		// fl_room_effects.
		relayGift(1505, 99, CommonData.PNG32_DIR + "1505.png");
		ViewGroup effects = (ViewGroup) room.findViewById(R.id.fl_room_effects);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return effects.getChildCount() > 0 && effects.getChildAt(effects.getChildCount() - 1) instanceof GLSurfaceView;
			}
		});
	}

	// ---- the room as a user uses it ----

	/** The first emcee's room, opened from the app by its logged-in user "demo" or a guest, once its gift lists are in. */
	static RoomLayoutInitActivity open(boolean user) throws Exception {
		if (user) {
			AccountTest.logIn("demo", "123456");
		}
		// Clearing the shared stock lets the wait below tell this room's store from one left by an
		// earlier test.
		CommonData.gifts_store = null;
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RoomLayoutInitActivity.class)
				.putExtra("EMCEE_ID", EmceeTest.emcees("full", "").get(0).getInt("uid")).putExtra("IS_SUCCESS", user ? 1 : 0)
				.putExtra("USER_ID", Video_Data.getInstance().user.getUserid());
		RoomLayoutInitActivity room = Robolectric.buildActivity(RoomLayoutInitActivity.class, it).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A guest waits only for the panel; a user also waits for a non-empty store.
				return panel(room) != null && (!user || (CommonData.gifts_store != null && !CommonData.gifts_store.isEmpty()));
			}
		});
		return room;
	}

	/** The store tab, once the store it fetches (1015, ACID 1101, 1009) is in. */
	static void storeTab(RoomLayoutInitActivity room) throws Exception {
		// Needs a non-empty gifts_store, as open(true) leaves it. A new object at index 0 marks
		// the refetch, even when it is the same gift.
		GiftInfo first = CommonData.gifts_store.get(0);
		room.findViewById(R.id.tv_store).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.gifts_store.get(0) != first;
			}
		});
	}

	static GiftPanel panel(RoomLayoutInitActivity room) {
		ViewGroup panels = (ViewGroup) room.findViewById(R.id.fl_room_panels);
		for (int i = 0; i < panels.getChildCount(); i++) {
			if (panels.getChildAt(i) instanceof GiftPanel) {
				return (GiftPanel) panels.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps a gift on the pages the panel has built (its tab chosen before). */
	static void tap(RoomLayoutInitActivity room, int giftId) {
		shadowOf(Looper.getMainLooper()).idle();
		// Every fragment's gv_gift is searched, including other tabs' pages, and the first match
		// is clicked.
		for (Fragment f : room.getSupportFragmentManager().getFragments()) {
			GridView grid = f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.gv_gift);
			// Fragments without a view, grid or adapter are skipped.
			for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				if (((GiftInfo) grid.getAdapter().getItem(i)).getGiftId() == giftId) {
					grid.getAdapter().getView(i, null, grid).performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		// Fails the test when no built page holds the gift.
		fail("no gift " + giftId + " on the pages");
	}

	static void send(RoomLayoutInitActivity room, int giftId) {
		tap(room, giftId);
		// The send button acts on whatever tap just selected.
		room.findViewById(R.id.btn_sendGift).performClick();
	}

	/** The tip dialog's message after sending this gift. */
	private static String refused(RoomLayoutInitActivity room, int giftId) {
		send(room, giftId);
		return dialogMessage();
	}

	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's ids come from the app module's R, not the ivp module's R used for the
		// room's views.
		return d == null ? null : ((TextView) d.findViewById(com.renrevel.todayvideo.R.id.custom_dialog_message)).getText().toString();
	}

	static void confirm() {
		// Expects a dialog to have been shown; there is no null check.
		ShadowDialog.getLatestDialog().findViewById(com.renrevel.todayvideo.R.id.custom_dialog_positive).performClick();
	}

	/** An item of the popup list shown last (PopMenu, PopListView). */
	static void pick(int position) {
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewWithTag("listView")).performItemClick(null, position, position);
	}

	static GiftInfo store(int giftId) {
		// Returns null when the gift is absent; a null gifts_store throws here.
		for (GiftInfo g : CommonData.gifts_store) {
			if (g.getGiftId() == giftId) {
				return g;
			}
		}
		return null;
	}

	static String text(RoomLayoutInitActivity room, int id) {
		return ((TextView) room.findViewById(id)).getText().toString();
	}

	static long balance(RoomLayoutInitActivity room) {
		// The label is parsed as a long, so a label that is not a number throws
		// NumberFormatException.
		return Long.parseLong(text(room, R.id.tv_myGoldBeanNum));
	}

	/** Waits for the server's gift line of that gift in the public chat. */
	static void playedLine(RoomLayoutInitActivity room, String giftName) throws Exception {
		WebView pub = (WebView) room.findViewById(R.id.wv_room_pub_msg);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(shadowOf(pub).getLastLoadedUrl()).contains(giftName);
			}
		});
	}

	/** Another user's gift line as the chat server relays it to the room; again once its file has come. */
	static void relayGift(int giftId, int num, String file) throws Exception {
		JSONObject host = EmceeTest.emcees("full", "").get(0);
		// The msg field is URL-encoded, like the room's other chat lines; giftId and num are the
		// parts the tests vary.
		String line = new JSONObject().put("code", 0).put("type", 4).put("act", 0).put("roomId", host.getString("roomId"))
				.put("fi", 30001).put("fn", "阿明").put("ti", host.getInt("uid")).put("tn", host.getString("nickName"))
				.put("info", "0").put("msg", URLEncoder.encode(giftId + ".png|" + num + "|" + giftId + "|0", "UTF-8")).toString();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ChatRelay.sendMsg(host.getInt("uid"), line);
			}
		}); // once the room's chat is connected
		// The first relay makes the room fetch the gift's file. After it exists, the same line is
		// relayed again, and this time sendMsg must succeed at once.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new File(file).isFile();
			}
		});
		assertTrue(ChatRelay.sendMsg(host.getInt("uid"), line));
	}
}
