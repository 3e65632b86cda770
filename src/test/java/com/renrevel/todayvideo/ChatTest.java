/*
 * Opens a host's room in Robolectric, sends chat lines through the room's input, and injects the
 * chat server's lines through the ChatRelay stub. Tests then check the line each chat WebView last
 * loaded, the toasts, and the marquee. room returns only after the host's nickname is shown and
 * the relay accepts a line for that host, so send and relay may be used straight after it. relay
 * idles the main looper after each line; effects that land later are waited for with idleUntil.
 * Each test destroys the rooms it opens.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevel.todayvideo.data.Video_Data;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ChatEmotion;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.rtmp.ChatRelay;

/** The room's chat: lines typed go out through RtmpWrapper and come back decoded; the chat server's own lines. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatTest extends ServerTest {

	@Test
	public void aLineTypedGoesOutAndComesBackIntoThePublicChatWithItsEmotions() throws Exception {
		AccountTest.logIn("demo", "123456");
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		// The `汗` code becomes the image a_emo_010_cry.png, while the unmatched `x stays as typed
		// at the end of the line.
		send(c.get(), "晚上好`汗`x");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return seen(c.get(), R.id.wv_room_pub_msg).contains("晚上好");
			}
		});
		String line = seen(c.get(), R.id.wv_room_pub_msg);
		// The URL ends with the image tag, then `x, then the closing of the call that carries the
		// line.
		assertTrue(line, line.contains("img/emo/a_emo_010_cry.png") && line.endsWith("/>`x')"));
		c.pause().stop().destroy();
	}

	@Test
	public void theChatServersLinesAreShownAsTheyAreDecoded() throws Exception {
		logOut();
		// Opened with no login; the server's lines are shown all the same.
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		RoomLayoutInitActivity room = c.get();
		int h = host(0).getInt("uid");
		// act 0 goes to the public chat and act 1 to the private one; a private line also relabels
		// the private tab as new.
		relay(h, "{code:0,type:0,act:0,fi:0,fn:'',ti:0,tn:'',info:'2',msg:'{\"content\":\"今晚维护\"}'}");
		assertTrue(seen(room, R.id.wv_room_pub_msg).contains("今晚维护"));
		relay(h, "{code:0,type:0,act:1,fi:0,fn:'',ti:0,tn:'',info:'2',msg:'{\"content\":\"只给你看\"}'}");
		assertTrue(seen(room, R.id.wv_room_pri_msg).contains("只给你看"));
		assertEquals(room.getString(R.string.imi_room_pri_chat_new), text(room, R.id.tv_room_pri_tab));
		// A line with info '0' and msg '12' is drawn with the image imi_a_richlevel_13.png.
		relay(h, "{code:0,type:0,act:0,fi:0,fn:'',ti:30001,tn:'阿明',info:'0',msg:'12'}");
		assertTrue(seen(room, R.id.wv_room_pub_msg).contains("imi_a_richlevel_13.png"));
		// type 1 with act 1 is an entry: it shows badges 120 and 12001 and car 3001. It is drawn
		// after the relay's idle, hence the wait.
		relay(h, "{code:0,type:1,act:1,fi:30005,fn:'七七',userBadgeIds:'12001',msg:'0|5|0|0|0|0|1|0|0|0|0|0|0|0|3001'}");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return seen(room, R.id.wv_room_pub_msg).contains("七七");
			}
		});
		String enter = seen(room, R.id.wv_room_pub_msg);
		assertTrue(enter, enter.contains("badgepng/120.png") && enter.contains("badgepng/12001.png") && enter.contains("carpng/3001.png"));
		// The same user with act 0 is shown as leaving the room.
		relay(h, "{code:0,type:1,act:0,fi:30005,fn:'七七',userBadgeIds:'',msg:''}");
		assertTrue(seen(room, R.id.wv_room_pub_msg).contains("离开房间"));
		// type 8 splits msg on |#|: the first text goes to the public chat and the second to the
		// private one; a single pair reaches only the public one.
		relay(h, "{code:0,type:8,act:0,msg:'公告甲|#|http://a|#|私告乙|#|http://b'}");
		assertTrue(seen(room, R.id.wv_room_pub_msg).contains("公告甲") && seen(room, R.id.wv_room_pri_msg).contains("私告乙"));
		relay(h, "{code:0,type:8,act:0,msg:'公告丙|#|http://c'}");
		assertTrue(seen(room, R.id.wv_room_pub_msg).contains("公告丙"));
		// type 4 puts its text at the end of the marquee and makes the marquee visible.
		relay(h, "{code:0,type:4,act:1,roomId:'" + h + "',fi:30001,fn:'阿明',ti:0,tn:'',info:'',msg:'生日快乐|0'}");
		assertTrue(text(room, R.id.tv_room_marquee).endsWith("生日快乐"));
		assertEquals(View.VISIBLE, room.findViewById(R.id.tv_room_marquee).getVisibility());
		// type 6 shows a toast for the start (act 1) or end (act 0) of the live show.
		relay(h, "{code:0,type:6,act:1}");
		assertEquals(room.getString(R.string.imi_room_tip_live_start), ShadowToast.getTextOfLatestToast());
		relay(h, "{code:0,type:6,act:0}");
		assertEquals(room.getString(R.string.imi_room_tip_live_end), ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}

	@Test
	public void aBanMutesTheUserInThatHostsRoomForFiveMinutesAndAKickClosesTheRoom() throws Exception {
		AccountTest.logIn("demo", "123456");
		int me = CommonData.getUserInfo(RuntimeEnvironment.getApplication()).uid;
		int h = host(0).getInt("uid");
		ActivityController<RoomLayoutInitActivity> c = room(host(0));
		// code 3 with act 0, from the host to this user, mutes them; both the toast and the public
		// line say five minutes.
		relay(h, "{code:3,act:0,fi:" + h + ",fn:'小雨',ti:" + me + ",tn:'我'}");
		assertEquals("您被 小雨 禁言5分钟", ShadowToast.getTextOfLatestToast());
		assertTrue(seen(c.get(), R.id.wv_room_pub_msg).contains("禁言5分钟"));
		c.pause().stop().destroy();
		c = room(host(1)); // another host's room: not muted
		// send waits until the input empties, so returning here means the line was accepted.
		send(c.get(), "这里能说");
		c.pause().stop().destroy();

		ActivityController<RoomLayoutInitActivity> again = room(host(0)); // the ban outlives the room
		RoomLayoutInitActivity room = again.get();
		((EditText) room.findViewById(R.id.et_room_input)).setText("说不了");
		room.findViewById(R.id.btn_room_send).performClick();
		// While muted, the send is refused with a toast and the typed text stays in the input.
		assertEquals(room.getString(R.string.imi_room_tip_shutup_now), ShadowToast.getTextOfLatestToast());
		assertEquals("说不了", text(room, R.id.et_room_input));
		// code 3 with act 1 lifts the ban, after which sending works again.
		relay(h, "{code:3,act:1,fi:" + h + ",fn:'小雨',ti:" + me + ",tn:'我'}");
		assertEquals(room.getString(R.string.imi_room_tip_my_recovery_speech), ShadowToast.getTextOfLatestToast());
		send(room, "又能说了");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return seen(room, R.id.wv_room_pub_msg).contains("又能说了");
			}
		});
		// code 2 is a kick: a toast, then the room finishes.
		relay(h, "{code:2,act:0,fi:" + h + ",fn:'小雨',ti:" + me + ",tn:'我'}");
		assertEquals("您被 小雨 踢出了直播间", ShadowToast.getTextOfLatestToast());
		assertTrue(room.isFinishing());
		again.pause().stop().destroy();
	}

	@Test
	public void emotionCodesBecomeImagesAndOtherBackticksStayAsTyped() {
		// A backtick sequence that is not a known code comes back unchanged, as in 'a`大x' and
		// '`x'; '`大哭`肿么了' yields two images, emo_006 then emo_046.
		assertEquals("a`大x", ChatEmotion.string2Symbol("a`大x"));
		assertEquals("`x", ChatEmotion.string2Symbol("`x"));
		assertTrue(ChatEmotion.string2Symbol("`大哭`肿么了").matches(".*emo_006_sweating.*emo_046_applause.*"));
		// The Spannable version also keeps unknown text as it is, trailing backtick included.
		assertEquals("a`大x`", ChatEmotion.string2SymbolSS(RuntimeEnvironment.getApplication(), "a`大x`").toString());
	}

	static JSONObject host(int i) throws Exception {
		// Hosts come from EmceeTest's 'full' list in its order; indexes 0 and 1 are two different
		// rooms.
		return EmceeTest.emcees("full", "").get(i);
	}

	/** A host's room, opened the way the app's emcee screens open it, once its chat is connected. */
	static ActivityController<RoomLayoutInitActivity> room(JSONObject host) throws Exception {
		// IS_SUCCESS is 1 or 0 depending on whether Video_Data's user is logged in, alongside the
		// host and user ids.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RoomLayoutInitActivity.class)
				.putExtra("EMCEE_ID", host.getInt("uid")).putExtra("IS_SUCCESS", Video_Data.getInstance().user.isLogin() ? 1 : 0)
				.putExtra("USER_ID", Video_Data.getInstance().user.getUserid());
		ActivityController<RoomLayoutInitActivity> c = Robolectric.buildActivity(RoomLayoutInitActivity.class, it).setup();
		String nick = host.getString("nickName");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls until the nickname is shown and sendMsg for this host returns true, the
				// same result relay later asserts for every line.
				return nick.equals(text(c.get(), R.id.tv_room_host_nick)) && ChatRelay.sendMsg(host.getInt("uid"), "{code:1}");
			}
		});
		return c;
	}

	/** Types and sends a chat line (sending waits for the chat connection). */
	static void send(RoomLayoutInitActivity room, String line) throws Exception {
		EditText input = (EditText) room.findViewById(R.id.et_room_input);
		input.setText(line);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Clicked on every poll: the input is cleared only when a line is sent, so an
				// empty field ends the wait.
				room.findViewById(R.id.btn_room_send).performClick();
				return input.length() == 0;
			}
		});
	}

	/** A line of the chat server's (the format decodeMsg reads), relayed into the host's room. */
	static void relay(int host, String line) throws Exception {
		// Passing the line through JSONObject turns the test's single-quoted, unquoted-key text
		// into standard JSON before it is relayed.
		assertTrue(ChatRelay.sendMsg(host, new JSONObject(line).toString()));
		// Runs the work the line posted to the main thread, so the next assertion sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last line a chat page was given. */
	static String seen(RoomLayoutInitActivity room, int webView) {
		// String.valueOf turns a page that never loaded into "null", so contains does not throw.
		return String.valueOf(shadowOf((WebView) room.findViewById(webView)).getLastLoadedUrl());
	}

	static String text(RoomLayoutInitActivity room, int id) {
		return ((TextView) room.findViewById(id)).getText().toString();
	}
}
