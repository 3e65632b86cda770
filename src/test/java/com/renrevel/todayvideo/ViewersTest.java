/*
 * Runs the app's viewer activities under Robolectric the way the lists open them. book picks a
 * seed book by kind and chapter count. openPictures and openGif pass its chapter URLs to
 * ListPictureIml or IOpenGifImpl from a bare host activity, and next builds whichever activity
 * that host then started. The tests work the buttons, the pager and the menu-key popup, then check
 * the page counter, the share chooser's text, downloaded files, toasts and shared preferences.
 * Images and downloads arrive asynchronously, so those checks poll through idleUntil.
 * shorterListOpensAtItsFirstPage opens three viewers in a row and depends on what each one leaves
 * behind for the next.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalveno.picture.ImageActivity;
import com.dalveno.picture.MainActivity;
import com.example.photoview.ListPictureIml;
import com.renrevel.beauty.gif.GifActivity;
import com.renrevel.beauty.gif.IOpenGifImpl;
import com.renrevel.todayvideo.activity.Video_PlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The player, the picture and GIF viewers opened as the lists open them, and the viewer's own list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ViewersTest extends ServerTest {

	@Test
	public void playerPlaysTheUrl() throws Exception {
		// The player gets the seed's first video path as its "url" extra. setup runs the lifecycle
		// through resume, so the video must already be set and started when it returns.
		String path = seed().getJSONArray("videos").getJSONObject(0).getString("path");
		Video_PlayActivity p = Robolectric.buildActivity(Video_PlayActivity.class,
				new Intent().putExtra("url", path)).setup().get();
		ShadowVideoView v = shadowOf((VideoView) p.findViewById(R.id.video_play_view));
		assertEquals(path, v.getVideoURIString());
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
	}

	@Test
	public void pictureViewerPagesDownloadsAndHasItsMenu() throws Exception {
		// With three chapters the counter reads the pager item plus one over 3: "1/3" at the start
		// and "2/3" after moving to item 1.
		JSONObject book = book(0, 3);
		final ImageActivity v = openPictures(book);
		final ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		TextView count = (TextView) v.findViewById(R.id.txtcount);
		assertEquals("1/3", count.getText().toString());
		pager.setCurrentItem(1);
		assertEquals("2/3", count.getText().toString());
		shown(pager);
		// download of the current page, by the button and by the menu
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File dir = Environment.getExternalStorageDirectory();
		String url = urls(book).get(1);
		// The expected bytes come from the stub server's own copy of the item-1 page, found by the
		// last path segment of its URL.
		final byte[] png = Files.readAllBytes(new File("stubs/data/img", url.substring(url.lastIndexOf('/') + 1)).toPath());
		// The button and the menu's mSmsLogin item each download the current page, so the wait
		// below expects two files with these bytes.
		v.findViewById(R.id.picture_loading).performClick();
		PopupWindow menu = menu(v);
		menu.getContentView().findViewById(R.id.mSmsLogin).performClick();
		// Polls until exactly two files in dir match the page's bytes and the success toast has
		// been shown. Files with other content are ignored, but a third matching copy keeps the
		// check false.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				File[] files = dir.listFiles();
				int same = 0;
				for (int i = 0; files != null && i < files.length; i++) {
					same += Arrays.equals(png, Files.readAllBytes(files[i].toPath())) ? 1 : 0;
				}
				return same == 2 && ShadowToast.showedToast("下载成功");
			}
		});
		// share sends the current page's URL
		menu(v).getContentView().findViewById(R.id.mServerLogin).performClick();
		Intent share = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(url, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// The popup from the first menu-key press must be closed once the share has started.
		assertFalse(menu.isShowing());
		// slideshow: on to the next page, a second tap (on the last page) stops it
		menu(v).getContentView().findViewById(R.id.btn_antu).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 2;
			}
		});
		assertEquals("3/3", count.getText().toString());
		// The second btn_antu tap lands on the last page and must leave the static
		// ImageActivity.IsAuto false.
		menu(v).getContentView().findViewById(R.id.btn_antu).performClick();
		assertFalse(ImageActivity.IsAuto);
		menu(v).getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(menu.isShowing());
		v.findViewById(R.id.picture_back).performClick();
		assertTrue(v.isFinishing());
	}

	@Test
	public void gifViewerPagesSharesAndGoesBack() throws Exception {
		// book(1, 3) takes the first GIF book with three chapters, so the adapter holds three
		// pages and item 2 reads "3/3".
		GifActivity g = openGif(book(1, 3));
		ViewPager pager = (ViewPager) g.findViewById(R.id.viewPager);
		TextView count = (TextView) g.findViewById(R.id.txtcount);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3", count.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", count.getText().toString());
		shown(pager);
		g.findViewById(R.id.picture_share).performClick();
		Intent share = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The GIF share text is checked only for ending in ".apk", not against the page URL as in
		// the picture viewer.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(".apk"));
		g.findViewById(R.id.picture_back).performClick();
		assertTrue(g.isFinishing());
	}

	/** A GIF book without chapters closes the viewer. */
	@Test
	public void gifViewerWithoutChaptersCloses() throws Exception {
		// Keeps only the id of a real GIF book and gives it an empty chapter array. The viewer
		// must already be finishing when setup returns.
		assertTrue(openGif(new JSONObject().put("id", book(1, 3).getInt("id")).put("chapters", new JSONArray())).isFinishing());
	}

	/** Both viewers: the save button asks for a tag and keeps the book; a second save says so. */
	@Test
	public void savingABookTwiceSaysSo() throws Exception {
		// The final check expects the GIF book's id under key "0" and the picture book's under
		// "1", which matches the order of this loop.
		JSONObject gif = book(1, 3), pic = book(0, 3);
		for (Activity a : new Activity[] { openGif(gif), openPictures(pic) }) {
			a.findViewById(R.id.picture_save).performClick();
			// Each save tap must show an alert dialog holding the et_save field. The tag typed
			// there is confirmed with the positive button.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			((EditText) d.findViewById(R.id.et_save)).setText("收藏夹");
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work the confirm posted, so the toast read next
			// belongs to the first save.
			shadowOf(Looper.getMainLooper()).idle();
			String saved = ShadowToast.getTextOfLatestToast();
			a.findViewById(R.id.picture_save).performClick();
			// A second tap must not open a new dialog, and its toast must differ from the first
			// save's. That difference is how the test recognises a repeated save.
			assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
			assertNotEquals(saved, ShadowToast.getTextOfLatestToast());
		}
		// prefs gives -1 for a missing key, so a save that stored nothing fails here.
		assertEquals(Arrays.asList(gif.getInt("id"), pic.getInt("id")), Arrays.asList(prefs("0"), prefs("1")));
	}

	/** The page position of a longer list seen before does not carry over to a shorter one. */
	@Test
	public void shorterListOpensAtItsFirstPage() throws Exception {
		// The picture list is opened at item 5 and a GIF viewer is moved to item 2. A two-page
		// book must still open at item 0, which the share text shows by being its first chapter's
		// URL.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) m.findViewById(R.id.picture_listview)).performItemClick(null, 5, 5);
		next(m, ImageActivity.class);
		((ViewPager) openGif(book(1, 3)).findViewById(R.id.viewPager)).setCurrentItem(2);
		JSONObject pic = book(0, 2);
		ImageActivity v = openPictures(pic);
		menu(v).getContentView().findViewById(R.id.mServerLogin).performClick();
		Intent share = shadowOf(v).getNextStartedActivity();
		assertEquals(urls(pic).get(0), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The viewer's own list: a tapped URL opens at its place. */
	@Test
	public void pictureListOpensViewerAtTappedUrl() throws Exception {
		// Tapping list position 5 must give one pager page per list row, opened at item 5, with
		// the counter reading "6/" over the row count.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.picture_listview);
		list.performItemClick(null, 5, 5);
		ImageActivity v = next(m, ImageActivity.class);
		ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		assertEquals(list.getCount(), pager.getAdapter().getCount());
		assertEquals(5, pager.getCurrentItem());
		assertEquals("6/" + list.getCount(), ((TextView) v.findViewById(R.id.txtcount)).getText().toString());
		shown(pager);
	}

	/** The seed's first book for the viewer chosen by extend (0 pictures, else GIFs) with that many chapters. */
	static JSONObject book(int extend, int chapters) throws Exception {
		// The kind test only compares whether extend is 0, so book(1, n) matches any nonzero
		// extend. The first match in seed order wins, and no match fails the test with an
		// AssertionError.
		JSONArray books = seed().getJSONArray("books");
		for (int i = 0; i < books.length(); i++) {
			JSONObject b = books.getJSONObject(i);
			if ((b.getInt("extend") == 0) == (extend == 0) && b.getJSONArray("chapters").length() == chapters) {
				return b;
			}
		}
		throw new AssertionError("no such book in the seed");
	}

	/**
	 * Chapters are taken in order as strings, so list index i matches pager item i, as the share
	 * checks rely on.
	 */
	static ArrayList<String> urls(JSONObject book) throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < book.getJSONArray("chapters").length(); i++) {
			urls.add(book.getJSONArray("chapters").getString(i));
		}
		return urls;
	}

	/**
	 * The bare host activity receives the start call, and next then builds the viewer from the
	 * intent it recorded.
	 */
	static ImageActivity openPictures(JSONObject book) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new ListPictureIml().open(host, urls(book), new ArrayList<String>(), null, book.getInt("id"));
		return next(host, ImageActivity.class);
	}

	static GifActivity openGif(JSONObject book) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new IOpenGifImpl().open(host, urls(book), book.getInt("id"));
		return next(host, GifActivity.class);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the following start.
	 * It returns null when nothing was started, and getComponent then throws. The viewer is built
	 * from that same intent, so it gets the extras the opener set.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** Opens the picture viewer's popup menu with the menu key. */
	static PopupWindow menu(Activity v) {
		// The key event goes straight to onKeyDown with no window dispatch. The popup is then
		// found as the application's latest one and must already be showing.
		v.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** Waits until every page the pager holds shows a placeholder image (160 px wide) from the stub server. */
	static void shown(final ViewPager pager) throws Exception {
		// A page child is either the ImageView itself or a group whose first child is one.
		// BitmapUtils keeps a 160-wide image at 160, because it only halves images at least twice
		// the larger screen side, and that side is never under 480 px. A loading or failed
		// drawable of another kind or width keeps the wait going.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					ImageView iv = (ImageView) (pager.getChildAt(i) instanceof ImageView ? pager.getChildAt(i)
							: ((ViewGroup) pager.getChildAt(i)).getChildAt(0));
					if (!(iv.getDrawable() instanceof BitmapDrawable)
							|| ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() != 160) {
						return false;
					}
				}
				// With zero children the loop would pass without checking anything, so an empty
				// pager keeps waiting.
				return pager.getChildCount() > 0;
			}
		});
	}

	/**
	 * Mode 0 is MODE_PRIVATE, and a missing key reads -1.
	 */
	static int prefs(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sp_bookId", 0).getInt(key, -1);
	}
}
