/*
 * Opens a host's live room from the first tab of the app's emcee grid, first as a guest and then
 * as the logged-in demo user. enter builds the grid activity, taps the first cell, builds the room
 * from the started intent, waits for the host's nickname and tears the room down. After the
 * logged-in run, the test reads the seed's first live user and checks that it is linked to app
 * user 1001 and matches the uid and openid the app now holds.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevel.todayvideo.imi.ImiActivity;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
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

/** The live room opened from the app's emcee grid, by a guest and by the app's logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RoomTest extends ServerTest {

	@Test
	public void guestAndUserEnterAHostsRoomFromTheEmceeGrid() throws Exception {
		JSONObject host = EmceeTest.emcees("full", "").get(0);
		logOut();
		enter(host);
		// A guest enters without a live account, so the stored uid stays zero or below.
		assertTrue(CommonData.getUserInfo(RuntimeEnvironment.getApplication()).uid <= 0);

		AccountTest.logIn("demo", "123456");
		enter(host);
		JSONObject live = seed().getJSONObject("live").getJSONArray("users").getJSONObject(0);
		assertEquals("1001", live.getString("appUserId"));
		CommonData.UserInfo me = CommonData.getUserInfo(RuntimeEnvironment.getApplication());
		assertEquals(live.getInt("uid"), me.uid);
		assertEquals("1001", me.openid);
	}

	/** Taps the host in the emcee grid's first tab and waits for the room to show that host. */
	static void enter(JSONObject host) throws Exception {
		ImiActivity imi = Robolectric.buildActivity(ImiActivity.class).setup().get();
		// The grid belongs to the first fragment of the main pager.
		GridView grid = EmceeTest.grid(((FragmentPagerAdapter) ((ViewPager) imi.findViewById(
				com.renrevel.todayvideo.R.id.imi_pager)).getAdapter()).getItem(0));
		// The tap is on position 0, which must be the same host as the first one returned by
		// EmceeTest.emcees("full", "").
		grid.getAdapter().getView(0, null, grid).findViewById(com.renrevel.todayvideo.R.id.imi_iv).performClick();
		Intent it = shadowOf(imi).getNextStartedActivity();
		ActivityController<RoomLayoutInitActivity> controller = Robolectric.buildActivity(RoomLayoutInitActivity.class, it).setup();
		final RoomLayoutInitActivity room = controller.get();
		final String nick = host.getString("nickName");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The room fills the host's nickname only after the server answers, so it is
				// polled.
				return nick.equals(((TextView) room.findViewById(R.id.tv_room_host_nick)).getText().toString());
			}
		});
		// The id label may hold other text, so only containment of the uid is checked.
		assertTrue(((TextView) room.findViewById(R.id.tv_room_host_id)).getText().toString()
				.contains(host.getString("uid")));
		controller.pause().stop().destroy(); // its chat session goes back to the library
	}
}
