/*
 * Exercises the module's profile screens in Robolectric: own and others' profiles, follow and fans
 * lists, the edit screens and the nickname rules. Most tests first call room() with a fresh
 * account and finish the room at once, which leaves that user logged in. The profile, edit and
 * follow screens are then built directly or reached through AccountTest.next. Robolectric does not
 * deliver activity results by itself, so the tests peek the starting intent and pass each child's
 * result back with receiveResult. The helpers wait on a view's text or an adapter's count with
 * idleUntil and read text by view id.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevel.todayvideo.activity.Video_LoginActivity;
import com.renrevel.todayvideo.imi.ImiActivity;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpEditNickActivity;
import com.welvidor.natives.zcommon.adapter.FollowAdapter;
import com.welvidor.natives.zcommon.IvpFollowActivity;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.util.ProvinceAndCityMap;
import com.welvidor.natives.zcommon.widget.XListView;

import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The module's profile screens against the stub server, for the module's user that the room made
 * of the app's user: own and another's profile, follow, car, VIP page, edit (nickname, gender,
 * city, avatar), the fans list; then the logged-out checks and the nickname's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest extends ServerTest {

	@Test
	public void ownProfileShowsLevelsBadgesCarsChangesCarAndOpensVipPage() throws Exception {
		RoomLayoutInitActivity room = room("demo");
		room.findViewById(R.id.btn_room_me).performClick();
		IvpProfileActivity own = (IvpProfileActivity) AccountTest.next(room);
		// The id is shown only after the server's answer, so waiting on it makes the level numbers
		// below ready to read.
		waitText(own, R.id.tv_id, "20001");
		assertEquals("3200", text(own, R.id.tv_currichexp));
		assertEquals("5000", text(own, R.id.tv_nextrichexp));
		final LinearLayout badges = (LinearLayout) own.findViewById(R.id.ll_badge_list);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) badges.getChildAt(1)).getDrawable() != null; // VIP1's badge and 101 (130 is skipped)
			}
		});
		final GridView cars = (GridView) own.findViewById(R.id.grid_car_list);
		assertEquals(2, cars.getAdapter().getCount());
		// Clicking cell 1 with a null view selects the second car; the wait ends when its use mark
		// shows, and cell 0 must then have lost its mark.
		cars.performItemClick(null, 1, 1);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return carInUse(cars, 1);
			}
		});
		assertFalse(carInUse(cars, 0));
		own.findViewById(R.id.iv_viplvl_detail).performClick();
		Activity vip = AccountTest.next(own);
		// The VIP page's WebView is the first child of the content view, and its last loaded URL
		// is the mall's VIP page.
		assertEquals("http://share.live-host.example/mall/vip", shadowOf((android.webkit.WebView) ((ViewGroup) vip.findViewById(
				android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
		// Logging out finishes the profile and resets the shared user info to uid -1.
		own.findViewById(R.id.btn_logout).performClick();
		assertTrue(own.isFinishing());
		assertEquals(-1, CommonData.getUserInfo(own).uid);
		room.finish();
	}

	@Test
	public void anotherUsersProfileShowsTheHostAndFollows() throws Exception {
		room(AccountTest.register("secret")).finish();
		IvpProfileActivity host = profile(10003, "晴天");
		assertEquals(View.VISIBLE, host.findViewById(R.id.ll_hostlevel).getVisibility());
		int fans = Integer.parseInt(text(host, R.id.tv_fans));
		// The action button follows the host, and its label switches to the already-following text
		// once the server accepts.
		host.findViewById(R.id.btn_action).performClick();
		waitText(host, R.id.btn_action, host.getString(R.string.imi_zone_foucs_already));
		// A freshly built profile reads from the server again, so the fan count one higher and the
		// following label show the follow was stored.
		IvpProfileActivity again = profile(10003, "晴天");
		assertEquals(String.valueOf(fans + 1), text(again, R.id.tv_fans));
		assertEquals(host.getString(R.string.imi_zone_foucs_already), text(again, R.id.btn_action));
	}

	@Test
	public void ownProfileEditsNicknameGenderCityAndAvatar() throws Exception {
		room(AccountTest.register("secret")).finish();
		// Without a uid extra the profile screen shows the logged-in user, so tv_id ends up
		// showing its uid.
		IvpProfileActivity own = Robolectric.buildActivity(IvpProfileActivity.class).setup().get();
		waitText(own, R.id.tv_id, String.valueOf(CommonData.getUserInfo(own).uid));
		own.findViewById(R.id.btn_action).performClick();
		// Peeking leaves the intent queued for AccountTest.next, and the kept intent is used later
		// to hand the edit screen's result back.
		Intent editing = shadowOf(own).peekNextStartedActivity();
		Activity edit = AccountTest.next(own);

		edit.findViewById(R.id.ll_nick).performClick();
		Intent naming = shadowOf(edit).peekNextStartedActivity();
		final Activity nick = AccountTest.next(edit);
		((EditText) nick.findViewById(R.id.et_nick)).setText("新昵称ab");
		// The done item saves the nickname; the wait ends when the nick screen finishes, and its
		// result is then handed to the edit screen.
		shadowOf(nick).clickMenuItem(R.id.menu_done);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nick.isFinishing();
			}
		});
		shadowOf(edit).receiveResult(naming, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("新昵称ab", text(edit, R.id.tv_nick));

		edit.findViewById(R.id.ll_sex).performClick();
		// The second row of the gender dialog must set the second string of the gender array.
		pick(1);
		waitText(edit, R.id.tv_sex, edit.getResources().getStringArray(R.array.imi_modify_profile_sex_array)[1]);

		edit.findViewById(R.id.ll_city).performClick();
		pick(0);
		// The test expects the city dialog's first row to be the city with the smallest code in
		// CITY, and the chosen code to be stored as the user's city code.
		String code = new TreeMap<String, String>(ProvinceAndCityMap.CITY).firstKey();
		assertEquals(ProvinceAndCityMap.CITY.get(code), text(edit, R.id.tv_city));
		assertEquals(code, CommonData.getUserInfoCityCode(edit));

		edit.findViewById(R.id.ll_avatar).performClick();
		// The second avatar option opens the gallery; its picked image is then sent to the crop,
		// and the crop's result is uploaded.
		pick(1); // the gallery, then the crop, then the upload
		Intent gallery = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The picked image comes back as a content uri, and the edit screen answers it by starting
		// the crop.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's result carries a 155 by 155 bitmap in its data extra, and the upload must end
		// with the avatar-success toast.
		assertEquals(edit.getString(R.string.toast_modify_profile_headprotrait_ok), AccountTest.answer(edit, crop,
				new Intent().putExtra("data", Bitmap.createBitmap(155, 155, Bitmap.Config.ARGB_8888))));
		edit.findViewById(R.id.ll_avatar).performClick();
		// MediaScanner is registered for the media authority before the camera option is used.
		Robolectric.setupContentProvider(AccountTest.MediaScanner.class, MediaStore.AUTHORITY);
		pick(0); // the camera writes into the module's zone folder
		Uri photo = shadowOf(edit).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's output uri must point into the module's zone folder.
		assertTrue(photo.getPath(), photo.getPath().startsWith(CommonData.ZONE_DIR));

		edit.finish();
		// Finishing the edit screen and handing its result to the profile updates the nickname
		// shown there.
		shadowOf(own).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("新昵称ab", text(own, R.id.tv_nickname));
		assertTrue(shadowOf(edit).getResultIntent().getStringExtra("avatarUrl").startsWith("http://api.live-host.example:76/app/avatar/"));
		// A newly built profile reads the nickname from the server, which shows the change was
		// stored and not only displayed.
		IvpProfileActivity again = Robolectric.buildActivity(IvpProfileActivity.class).setup().get();
		waitText(again, R.id.tv_nickname, "新昵称ab");
	}

	@Test
	public void fansListPagesRefreshesFollowsInARowAndOpensAProfile() throws Exception {
		room(AccountTest.register("secret")).finish();
		IvpProfileActivity host = profile(10001, "小雨");
		int fans = Integer.parseInt(text(host, R.id.tv_fans));
		// More than 20 fans ensures a second page beyond the first 20 rows.
		assertTrue(fans > 20);
		host.findViewById(R.id.ll_fans).performClick();
		IvpFollowActivity list = (IvpFollowActivity) AccountTest.next(host);
		ListView lv = (XListView) list.findViewById(R.id.lv_Follow);
		final android.widget.ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The first page has 20 rows, loading more brings the count to the full fan total, and a
		// refresh drops it back to the first 20.
		waitCount(rows, 20);
		list.onLoadMore(); // the list's end scrolled into view
		waitCount(rows, fans);
		list.onRefresh();
		waitCount(rows, 20);

		// The first row is followed, its label then offers cancelling, and a second tap unfollows
		// it, each step confirmed by its toast.
		attend(rows, lv, R.string.toast_attention_following_seccess);
		View row = rows.getView(0, null, lv);
		assertEquals(list.getString(R.string.imi_follow_cancel_attention), ((FollowAdapter.ViewHolder) row.getTag()).attentionText.getText());
		attend(rows, lv, R.string.toast_attention_unfollowing_seccess);

		lv.performItemClick(row, 1, 0); // position 0 is the list's header
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(IvpProfileActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(30001, open.getIntExtra("uid", 0));
		assertEquals("阿明", open.getStringExtra("nickname"));
	}

	@Test
	public void followListReopensAfterARefusalAndReloadsForAnotherUser() throws Exception {
		room(AccountTest.register("secret")).finish();
		// The follow list is built directly for user 10001 with type 0, without going through a
		// profile.
		ActivityController<IvpFollowActivity> c = Robolectric.buildActivity(IvpFollowActivity.class,
				new Intent().putExtra("uid", 10001).putExtra("type", 0)).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_Follow);
		final android.widget.ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		waitCount(rows, 20);
		attend(rows, lv, R.string.toast_attention_following_seccess);
		CommonData.UserInfo me = CommonData.getUserInfo(c.get());
		String session = me.sessionId;
		// A session the server refuses makes the refresh answer with the session-error toast.
		me.sessionId = "stale";
		ShadowToast.reset();
		c.get().onRefresh();
		assertEquals(c.get().getString(R.string.toast_common_session_error), AccountTest.waitToast());
		// The real session is restored, then the user info is reset to a guest; resuming must
		// reload the list, so the first row shows the follow label again with 20 rows.
		me.sessionId = session;
		CommonData.resetUserInfo(c.get()); // now a guest: the list is reloaded for it, not kept
		c.pause().resume();
		final String follow = c.get().getString(R.string.imi_follow_do_attention);
		final ListView list = lv;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return follow.equals(((FollowAdapter.ViewHolder) rows.getView(0, null, list).getTag()).attentionText.getText());
			}
		});
		assertEquals(20, rows.getCount());
	}

	@Test
	public void loggedOutChecksUseTheOwnUid() throws Exception {
		room("demo").finish();
		ActivityController<IvpProfileActivity> own = Robolectric.buildActivity(IvpProfileActivity.class).setup();
		waitText(own.get(), R.id.tv_id, "20001");
		CommonData.resetUserInfo(own.get()); // logged out elsewhere (uid -1)
		own.pause().resume();
		// Resuming after the reset sees uid -1 and finishes the own profile.
		assertTrue(own.get().isFinishing());

		IvpProfileActivity host = profile(10003, "晴天");
		// As a guest, the follow button starts the login screen instead of following.
		host.findViewById(R.id.btn_action).performClick();
		assertEquals(Video_LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nicknameNeedsFourBytesAndKeepsTwenty() throws Exception {
		room(AccountTest.register("secret")).finish();
		// The screen starts with a 20-character nickname, already at the limit.
		final Activity nick = Robolectric.buildActivity(IvpEditNickActivity.class,
				new Intent().putExtra("nickname", "abcdefghijklmnopqrst")).setup().get();
		EditText et = (EditText) nick.findViewById(R.id.et_nick);
		et.setSelection(20);
		// Inserting three more characters at the end is refused, and the text stays at its 20
		// characters.
		et.getText().insert(20, "uvw");
		assertEquals("abcdefghijklmnopqrst", et.getText().toString());
		et.setText("abc");
		ShadowToast.reset();
		shadowOf(nick).clickMenuItem(R.id.menu_done);
		// "abc" is under the minimum, so done shows the too-short toast and the screen stays open.
		assertEquals(nick.getString(R.string.toast_edit_nick_length_min), ShadowToast.getTextOfLatestToast());
		// "ab中" is accepted although it has only three characters, so the minimum counts the
		// Chinese character as more than one unit.
		et.setText("ab中");
		shadowOf(nick).clickMenuItem(R.id.menu_done);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nick.isFinishing();
			}
		});
		assertEquals("ab中", shadowOf(nick).getResultIntent().getStringExtra("nickname"));
	}

	/** The room of the seed's first host, opened from the emcee grid by the app's user (null: a guest); left open. */
	static RoomLayoutInitActivity room(String account) throws Exception {
		if (account != null) {
			// demo signs in with "123456" and any other account with "secret".
			AccountTest.logIn(account, account.equals("demo") ? "123456" : "secret");
		}
		ImiActivity imi = Robolectric.buildActivity(ImiActivity.class).setup().get();
		// The emcee grid is on the first page of ImiActivity's pager; clicking the first cell's
		// image starts the room, which is then built from that intent.
		GridView grid = EmceeTest.grid(((FragmentPagerAdapter) ((ViewPager) imi.findViewById(
				com.renrevel.todayvideo.R.id.imi_pager)).getAdapter()).getItem(0));
		grid.getAdapter().getView(0, null, grid).findViewById(com.renrevel.todayvideo.R.id.imi_iv).performClick();
		RoomLayoutInitActivity room = Robolectric.buildActivity(RoomLayoutInitActivity.class,
				shadowOf(imi).getNextStartedActivity()).setup().get();
		// The room is ready once its host nickname matches the first entry of
		// EmceeTest.emcees("full", "").
		waitText(room, R.id.tv_room_host_nick, EmceeTest.emcees("full", "").get(0).getString("nickName"));
		return room;
	}

	/** Another user's profile as a row or the room opens it, once the server's answer shows. */
	static IvpProfileActivity profile(int uid, String nick) throws Exception {
		IvpProfileActivity p = Robolectric.buildActivity(IvpProfileActivity.class,
				new Intent().putExtra("uid", uid).putExtra("nickname", nick)).setup().get();
		// The nickname extra alone is not waited on; the wait ends once the screen shows nick,
		// which the test takes as the server's answer.
		waitText(p, R.id.tv_nickname, nick);
		return p;
	}

	/** Taps a row of the list dialog the screen just opened. */
	static void pick(int position) {
		// The list is looked up by R.id.list in the latest dialog, so the screen must have opened
		// its list dialog just before.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the follow button of the list's first row; waits for the toast. */
	static void attend(android.widget.ListAdapter rows, ListView lv, int toast) throws Exception {
		// The toast is reset first so that waitToast sees only the one this tap causes.
		ShadowToast.reset();
		((FollowAdapter.ViewHolder) rows.getView(0, null, lv).getTag()).attentionLayout.performClick();
		assertEquals(lv.getContext().getString(toast), AccountTest.waitToast());
	}

	static boolean carInUse(GridView cars, int position) {
		ImageView mark = (ImageView) cars.getAdapter().getView(position, null, cars).findViewById(R.id.iv_car_use_icon);
		// The use mark counts only when its drawable was created from the car-use resource.
		return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ivp_common_profile_car_use;
	}

	static void waitCount(final android.widget.ListAdapter a, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The count must equal n exactly; a count that jumps past it keeps the wait going.
				return a.getCount() == n;
			}
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(final Activity a, final int id, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}
}
