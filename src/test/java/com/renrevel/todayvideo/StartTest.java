/*
 * Robolectric tests run the launcher's welcome screen against the stub server, follow it to the
 * main screen, and check that screen against the seed. The first test waits for the welcome screen
 * to start the main activity, builds that activity from the same intent, waits for the recommended
 * list and the gallery to fill, and compares both with values worked out from the seed. It then
 * prints every shown text and renders the decor view to a PNG, which relies on the native graphics
 * mode. The second test breaks the vendor id through reflection and checks that the welcome screen
 * still moves on.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.renrevel.todayvideo.activity.Video_WelcomeActivity;
import com.renrevel.todayvideo.fragment.RecommendListAdapter;
import com.renrevel.todayvideo.imi.ImiMessageHandler;
import com.renrevel.todayvideo.util.ImageAdapter;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher's screen asks the stub server for the recommended emcees and opens the
 * main screen, which shows the live ones in its gallery and the recommended list's first page with
 * its images. Also the README's start command: it prints the screen's texts and writes
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest extends ServerTest {

	@Test
	public void launcherShowsMainScreenWithServerData() throws Exception {
		// The launch intent comes from the package manager, so the welcome screen starts as the
		// launcher would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.renrevel.todayvideo");
		final Video_WelcomeActivity welcome = Robolectric
				.buildActivity(Video_WelcomeActivity.class, launch).setup().get();
		// A one-element array lets the anonymous Callable store the intent it found.
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(welcome).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(Video_MainActivity.class.getName(), next[0].getComponent().getClassName());
		// The welcome screen finishes itself once it has handed over to the main screen.
		assertTrue(welcome.isFinishing());

		final Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class, next[0])
				.setup().get();
		final ListView list = (ListView) main.findViewById(R.id.mListView);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait reads the adapter's static list, which holds the list's rows once the
				// first page has arrived.
				return RecommendListAdapter.mList != null && !RecommendListAdapter.mList.isEmpty();
			}
		});

		JSONObject seed = seed();
		// the gallery holds the live ones among the first eight recommended emcees
		List<String> live = new ArrayList<String>();
		JSONArray emcees = seed.getJSONArray("emcees");
		// Only the first eight emcees whose lists mention recommended are counted, and of those
		// only the ones with isLive "1" are expected in the gallery, in seed order.
		for (int i = 0, rec = 0; i < emcees.length() && rec < 8; i++) {
			JSONObject e = emcees.getJSONObject(i);
			if (e.getJSONArray("lists").toString().contains("recommended")) {
				rec++;
				if ("1".equals(e.getString("isLive"))) {
					live.add(e.getString("nickName"));
				}
			}
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < ImageAdapter.imiList.size(); i++) {
			shown.add(ImageAdapter.imiList.get(i).getNickName());
		}
		assertEquals(live, shown);
		// the list's first page: the first five recommended items, by title
		JSONArray books = seed.getJSONArray("books");
		JSONArray videos = seed.getJSONArray("videos");
		JSONArray rec = seed.getJSONArray("reclist");
		for (int i = 0; i < 5; i++) {
			String title = null;
			for (JSONArray items : new JSONArray[] { books, videos }) {
				// Books are searched before videos and the last match wins; an id found in neither
				// leaves the title null, and the assertion fails.
				for (int j = 0; j < items.length(); j++) {
					if (items.getJSONObject(j).getInt("id") == rec.getInt(i)) {
						title = items.getJSONObject(j).getString("name");
					}
				}
			}
			assertEquals(title, RecommendListAdapter.mList.get(i).getTitle());
		}
		// The first page holds exactly five rows.
		assertEquals(5, RecommendListAdapter.mList.size());
		// a picture row's image arrives from the server and is shown
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ImageView iv = (ImageView) list.findViewById(R.id.video_pic_item_img);
				return iv != null && iv.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 160;
			}
		});

		StringBuilder texts = new StringBuilder();
		collectTexts(main.getWindow().getDecorView(), texts);
		System.out.println("Visible texts of the main screen:\n" + texts);
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; drawing fills it with real pixels only
		// because the class runs in native graphics mode.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory has to exist already, or opening the file throws.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** When the server refuses the recommended emcees, the launcher's screen still opens the main screen. */
	@Test
	public void launcherMovesOnWhenTheRequestFails() throws Exception {
		Field vendor = ImiMessageHandler.class.getDeclaredField("versionID");
		vendor.setAccessible(true);
		Object id = vendor.get(null);
		// The field is private and static, so it is read and set on null after setAccessible; the
		// old value is restored in finally even when the wait fails.
		vendor.set(null, 0); // a vendor the server doesn't know
		try {
			final Video_WelcomeActivity welcome = Robolectric.buildActivity(Video_WelcomeActivity.class).setup().get();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return welcome.isFinishing();
				}
			});
			assertEquals(Video_MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		} finally {
			vendor.set(null, id);
		}
	}

	static void collectTexts(View v, StringBuilder out) {
		// isShown is false when the view or any ancestor is not visible, and the view's whole
		// subtree is skipped with it.
		if (!v.isShown()) {
			return;
		}
		// Any TextView subclass with non-empty text counts, each text on its own line in
		// depth-first order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
