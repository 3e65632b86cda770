/*
 * Plays the room's egg game end to end against the stub server and chat relay. start relays
 * another user's egg prize line through ChatRelay and waits for its link in the private chat. It
 * then calls the page's JavaScript callback and returns the EggView once the GL surface and the
 * panel are visible. The tests click an egg and check the hammer count, the gold balance and the
 * award popup against what seed.json predicts, or post straight to the view's handler.
 * CommonData.mEggNum is static and shared with the game code, so it is only meaningful after start
 * has run.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.mobilegame.EggView;
import com.welvidor.natives.zcommon.mobilegame.EggViewControl;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import stubs.rtmp.ChatRelay;

/** The room's egg game: started from an egg prize line's link, a hammer per hit, the server's prize, the award popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EggTest extends ServerTest {

	@Test
	public void anEggPrizeLinkStartsTheGameAndAHitWinsWhatTheServerDecides() throws Exception {
		RoomLayoutInitActivity room = GiftTest.open(true);
		EggView egg = start(room);
		JSONObject live = seed().getJSONObject("live");
		int hammers = CommonData.mEggNum;
		// The test expects the server to hand out eggPrizes in turn, indexed by how many hammers
		// the seeded user has already used. For example, seed hammers 5, mEggNum 3 and 3 prizes
		// give index (5 - 3) % 3 = 2.
		JSONObject prize = live.getJSONArray("eggPrizes").getJSONObject(
				(live.getJSONArray("users").getJSONObject(0).getInt("hammers") - hammers) % live.getJSONArray("eggPrizes").length());
		long before = GiftTest.balance(room);
		ShadowChoreographer.setPaused(true); // frames as the clock goes: the award pulses until it is dismissed
		egg.findViewById(R.id.img_egg_1).performClick();
		// optInt gives 0 when the prize has no gold, so a prize without gold expects the balance
		// to stay the same.
		long balance = before + prize.optInt("gold");
		// The hammer count and the balance update separately, so the loop waits until both hold
		// together.
		framesUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.mEggNum == hammers - 1 && GiftTest.balance(room) == balance;
			}
		});
		assertEquals(room.getString(R.string.imi_egg_tip_hamer_num, hammers - 1), GiftTest.text(room, R.id.tv_egg_hamer));
		PopupWindow award = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// An empty prize object means no award: the popup must then be absent, hidden or without
		// egg_linear. A non-empty prize must show it.
		assertEquals(prize.length() > 0, award != null && award.isShowing() && award.getContentView().findViewById(R.id.egg_linear) != null);
		if (prize.length() > 0) { // the server's line of this win, in every room (the one before was 小白's)
			framesUntil(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return !privateLine(room, "hitegg").contains("小白");
				}
			});
		}
		// Three seconds of looper clock is more than the 2 s delay named below, so the delayed
		// reset of the egg and the award has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, egg.findViewById(R.id.img_egg_1).getTag()); // the egg, and the award with it, after 2 s
		assertTrue(award == null || !award.isShowing());
	}

	@Test
	public void withoutAHammerNoHitAndANetErrorLeavesTheEggUsable() throws Exception {
		RoomLayoutInitActivity room = GiftTest.open(true);
		EggView egg = start(room);
		// Zeroing the shared count and then calling resetEggStatus makes the panel show the
		// no-hammer tip before the click.
		CommonData.mEggNum = 0;
		egg.resetEggStatus();
		egg.findViewById(R.id.img_egg_1).performClick();
		// Tag 0 is the egg's idle state in these checks; a click without hammers leaves it there.
		assertEquals(0, egg.findViewById(R.id.img_egg_1).getTag());
		assertEquals(room.getString(R.string.imi_egg_tip_hamer_num_none), GiftTest.text(room, R.id.tv_egg_hamer));
		// a hit whose reply is empty (EggViewControl's what 0, arg1 the egg)
		egg.findViewById(R.id.img_egg_2).setTag(1);
		((Handler) ReflectionHelpers.getField(egg, "mHandler")).obtainMessage(0, 2, 0).sendToTarget();
		// Idling delivers the posted message; the egg's tag must return to 0 so that egg can be
		// hit again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, egg.findViewById(R.id.img_egg_2).getTag());
	}

	/** Another user's egg prize line brings its link into the private chat; tapped, the egg surface shows the panel. */
	private static EggView start(RoomLayoutInitActivity room) throws Exception {
		// The line is sent to the first full-list emcee's uid, the room that GiftTest.open enters.
		JSONObject host = EmceeTest.emcees("full", "").get(0);
		String line = new JSONObject().put("code", 0).put("type", 4).put("act", 10).put("roomId", "*20002")
				.put("fi", 30002).put("fn", "小白").put("ti", 0).put("tn", "").put("info", "")
				.put("msg", URLEncoder.encode("0|小白|100", "UTF-8")).toString();
		// sendMsg returns false until the room's chat is connected, so the send is retried while
		// the looper idles.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ChatRelay.sendMsg(host.getInt("uid"), line);
			}
		});
		// Waiting for the line's link proves it reached the private chat before the tap below.
		privateLine(room, "hitegg");
		((RoomLayoutInitActivity) shadowOf((WebView) room.findViewById(R.id.wv_room_pri_msg)).getJavascriptInterface("android"))
				.onHitEgg(); // chat.html's tap
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup show = (ViewGroup) room.findViewById(R.id.fl_room_show);
		// The surface the tap adds is expected as the last child of fl_room_show.
		View surface = show.getChildAt(show.getChildCount() - 1);
		assertTrue(surface instanceof GLSurfaceView && surface.getVisibility() == View.VISIBLE);
		room.onEggStartShow(CommonData.mEggNum); // what the egg-mode renderer calls once its surface shows (no GL here)
		EggView egg = EggViewControl.getInstance().mEggView;
		assertEquals(View.VISIBLE, egg.getVisibility());
		return egg;
	}

	/** Waits as idleUntil does, letting the clock go by frames. */
	private static void framesUntil(Callable<Boolean> done) throws Exception {
		// The deadline is 20 s of wall time. Each round moves the looper clock 16 ms, about one 60
		// Hz frame, then sleeps 20 ms so background replies can arrive.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(20);
		}
	}

	/** The private chat's last line, once it holds part. */
	private static String privateLine(RoomLayoutInitActivity room, String part) throws Exception {
		WebView pri = (WebView) room.findViewById(R.id.wv_room_pri_msg);
		framesUntil(new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a null URL (nothing loaded yet) into the text "null", so
				// the check does not throw before the first load.
				return String.valueOf(shadowOf(pri).getLastLoadedUrl()).contains(part);
			}
		});
		return shadowOf(pri).getLastLoadedUrl();
	}
}
