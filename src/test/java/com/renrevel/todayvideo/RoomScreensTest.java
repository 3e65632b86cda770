/*
 * Drives screens that a live room opens, through Robolectric, against the stub server. Each room
 * test opens the demo user's room with ProfileTest.room, taps a room control and takes the started
 * activity with AccountTest.next. It then polls with idleUntil, because the server's answers
 * arrive on other threads. The last test builds the activity-centre and rank pages by hand inside
 * an IvpWebViewActivity. It supplies the child views and lifecycle calls that an inflater and a
 * page host would otherwise make. The helpers page and uids read the mall's web views and the rank
 * fragments' arguments.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevel.todayvideo.activity.Video_LoginActivity;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.ivp.pay.IvpChooseAmountActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpFansRankActivity;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.IvpWebViewActivity;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.entity.FansRankEntity;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.pages.ActCenterPage;
import com.welvidor.natives.zcommon.pages.RankPage;
import com.welvidor.natives.zcommon.widget.EmptyView;
import com.welvidor.natives.zcommon.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The module's screens the room opens, against the stub server: the room's fans rank, the mall
 * and its page bridge, a chat photo full screen and saved; then the activity-centre and rank pages
 * as a page host would drive them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RoomScreensTest extends ServerTest {

	@Test
	public void fansRankOfTheRoomHasDayWeekMonthTabsAndOpensAProfile() throws Exception {
		RoomLayoutInitActivity room = ProfileTest.room("demo");
		room.findViewById(R.id.btn_room_fans_rank).performClick();
		// The rank screen must carry the room's id, "10001" for the demo room, as a string extra.
		final Activity rank = AccountTest.next(room);
		assertEquals("10001", rank.getIntent().getStringExtra("roomId"));
		final LinearLayout tabs = (LinearLayout) rank.findViewById(R.id.ll_column_container);
		// The tabs and the category line appear only after the server answers, so both are waited
		// for together.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tabs.getChildCount() == 3 && rank.findViewById(R.id.category_line).getVisibility() == View.VISIBLE;
			}
		});
		// Each of the three tabs takes a third of the display width; for example, a 360-pixel-wide
		// display gives 120 pixels per tab.
		assertEquals(room.getResources().getDisplayMetrics().widthPixels / 3, tabs.getChildAt(0).getLayoutParams().width);
		ViewPager pager = (ViewPager) rank.findViewById(R.id.vp_layout);
		// uids reads each tab fragment's arguments rather than its list view, so the three period
		// lists can be checked before any of them is shown. Each period must have its own users:
		// 30001 only by day, 30002 by week, 30003 by month.
		List<String> day = uids(pager, 0), week = uids(pager, 1), month = uids(pager, 2);
		assertTrue(day.contains("30001") && !day.contains("30002") && week.contains("30002") && !week.contains("30003")
				&& month.contains("30003"));
		// Tapping the third tab must move the pager to item 2 and mark that tab selected.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());

		pager.setCurrentItem(0);
		final Fragment dayPage = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		// The day page must have its view created and its fans list filled before a row can be
		// tapped.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dayPage.getView() != null && ((ListView) dayPage.getView().findViewById(R.id.lv_fans_list)).getCount() > 0;
			}
		});
		ListView lv = (ListView) dayPage.getView().findViewById(R.id.lv_fans_list);
		// The row view is made fresh from the adapter for position 0, as the list would pass it on
		// a tap.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent open = shadowOf(rank).getNextStartedActivity();
		FansRankEntity top = (FansRankEntity) lv.getAdapter().getItem(0);
		assertEquals(IvpProfileActivity.class.getName(), open.getComponent().getClassName());
		// The profile intent carries the user id as an int parsed from the entity's string id,
		// plus the nickname.
		assertEquals(Integer.parseInt(top.getUserId()), open.getIntExtra("uid", 0));
		assertEquals(top.getNickname(), open.getStringExtra("nickname"));

		// an unknown room's refusal also ends the wait
		final Activity none = Robolectric.buildActivity(IvpFansRankActivity.class, new Intent().putExtra("roomId", "x")).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.category_line).getVisibility() == View.VISIBLE;
			}
		});
		// The room is finished so it does not stay open after the test.
		room.finish();
	}

	@Test
	public void mallFromTheRoomLoadsItsStorePagesAndAnswersTheirBridge() throws Exception {
		RoomLayoutInitActivity room = ProfileTest.room("demo");
		room.findViewById(R.id.btn_room_mall).performClick();
		Activity mall = AccountTest.next(room);
		ViewPager pager = (ViewPager) mall.findViewById(R.id.main_page_pager);
		// Every store URL must carry user id 20001 and the current session, followed by further
		// parameters; page only checks that the loaded URL starts this way.
		String query = "?userId=20001&sessionId=" + CommonData.getUserInfo(mall).sessionId + "&";
		WebView vip = page(pager, "http://share.live-host.example/mall/vip" + query);
		// The car-list page is looked for after the pager moves to its second item.
		pager.setCurrentItem(1);
		page(pager, "http://share.live-host.example/mall/carList" + query);

		// The object registered as "android" on the store page is called by method name through
		// reflection, as the page's script would call it. Each call is checked through the next
		// activity the mall starts.
		Object android = shadowOf(vip).getJavascriptInterface("android");
		android.getClass().getMethod("onRecharge").invoke(android);
		assertEquals(IvpChooseAmountActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
		android.getClass().getMethod("onEnterUserInfo", int.class).invoke(android, 10002);
		assertEquals(10002, shadowOf(mall).getNextStartedActivity().getIntExtra("uid", 0));
		android.getClass().getMethod("onLogin").invoke(android);
		assertEquals(Video_LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
		android.getClass().getMethod("onEnterRoom", int.class).invoke(android, 10002);
		Intent other = shadowOf(mall).getNextStartedActivity();
		assertEquals(RoomLayoutInitActivity.class.getName(), other.getComponent().getClassName());
		// The room id arrives as an int on the bridge but must be passed on as the string "10002".
		assertEquals("10002", other.getStringExtra("roomId"));
		assertTrue(room.isFinishing()); // one room at a time
	}

	@Test
	public void aPhotoInTheChatOpensFullScreenAndSavesToThePhone() throws Exception {
		for (String loader : new String[] { "sFull", "sIcon" }) { // made by an earlier test, on that test's cache folder
			// The static loaders are cleared through reflection so that BitmapHelper builds them
			// again for this test's cache folder.
			java.lang.reflect.Field f = BitmapHelper.class.getDeclaredField(loader);
			f.setAccessible(true);
			f.set(null, null);
		}
		RoomLayoutInitActivity room = ProfileTest.room("demo");
		String url = "http://static.gift-cdn.example/ivp/images/photo/p7.png";
		room.onViewUserPhoto(url + "!100x100"); // the chat page's photo, tapped
		Activity full = AccountTest.next(room);
		// The full-screen viewer gets the URL with the "!100x100" size suffix removed.
		assertEquals(url, full.getIntent().getStringExtra("imgurl"));
		final ImageView img = (ImageView) full.findViewById(R.id.iv_fullscren);
		// The cache file's location is taken before the image arrives. The wait then needs both
		// the image shown and that file written.
		final File cached = BitmapHelper.getBitmapUtils(full).getBitmapFileFromDiskCache(url);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return img.getDrawable() != null && cached.isFile();
			}
		});
		// Tapping the full-screen image opens a dialog whose first content child is the save
		// action.
		img.performClick();
		// Saving needs mounted external storage and a media provider to announce the file to, so
		// both are set up before the tap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(AccountTest.MediaScanner.class, MediaStore.AUTHORITY);
		// Cleared so that waitToast can only return the toast from this save.
		ShadowToast.reset();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals(full.getString(R.string.imi_pic_save_to_phone_success), AccountTest.waitToast());
		// The photo is saved in the "imifun" folder of external storage under the file name from
		// the URL.
		assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "imifun"), "p7.png").isFile());
		room.finish();
	}

	@Test
	public void activityCentreAndRankPagesLoadAsAPageHostDrivesThem() throws Exception {
		// The demo room is opened only for what opening it leaves behind, and is finished at once.
		ProfileTest.room("demo").finish();
		final Activity host = Robolectric.buildActivity(IvpWebViewActivity.class).setup().get();
		// The initializer adds the list and empty views under the ids the page looks up, then
		// calls onFinishInflate as inflation would after adding children.
		final ActCenterPage acts = new ActCenterPage(host) {
			{
				XListView lv = new XListView(host);
				lv.setId(R.id.lv_act);
				addView(lv);
				EmptyView empty = new EmptyView(host);
				empty.setId(R.id.empty);
				addView(empty);
				onFinishInflate();
			}
		};
		// onResume starts the load, and waitCount holds until the adapter has two activities.
		acts.onResume();
		ProfileTest.waitCount(acts.mActAdapter, 2);
		// Tapping the image in the row at position 1 of the list's adapter must open the activity
		// page ending in "/act/0".
		acts.getXListView().getAdapter().getView(1, null, acts.getXListView()).findViewById(R.id.iv_act).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals("http://share.live-host.example/act/0", open.getStringExtra("actUrl"));

		final RankPage ranks = new RankPage(host) {
			{
				// RankPage needs no child views supplied, only the inflation callback.
				onFinishInflate();
			}
		};
		ranks.onResume();
		// The adapter exists only once the server has answered.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ranks.getAdapter() != null;
			}
		});
		assertEquals(2, ranks.getAdapter().getCount()); // the activity banner, the row of the two rank tiles
	}

	/** The store page (a web view in the pager) that loaded the URL beginning so. */
	static WebView page(final ViewPager pager, final String url) throws Exception {
		// A one-element array lets the anonymous callable hand back the view it finds.
		final WebView[] found = new WebView[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the pages the pager has created are its children. If several match, the
				// last one scanned wins.
				for (int i = 0; i < pager.getChildCount(); i++) {
					String loaded = shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl();
					if (loaded != null && loaded.startsWith(url)) {
						found[0] = (WebView) pager.getChildAt(i);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Lists the user ids in the "fansRank" argument of the tab's fragment, in stored order. The
	 * cast is unchecked because the bundle returns a plain Object. A fragment without that
	 * argument throws a NullPointerException in the loop.
	 */
	@SuppressWarnings("unchecked")
	static List<String> uids(ViewPager pager, int tab) {
		List<String> out = new ArrayList<String>();
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
		for (FansRankEntity e : (ArrayList<FansRankEntity>) f.getArguments().get("fansRank")) {
			out.add(e.getUserId());
		}
		return out;
	}
}
