/*
 * Checks what the main screen leads to, against the stub server. The version check offers an
 * upgrade, and UpdateService then downloads the file and hands it to the installer; a matching
 * version gets no offer. The menu's web pages use a LeHandler bridge that opens a chapter player
 * or falls back to an error page, and a paid chapter leads to a payment dialog. Expected values
 * come from the seed file, and page commands are taken from the HTML the stub server returns.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.renrevel.todayvideo.activity.Video_TypeActivity;
import com.renrevel.todayvideo.data.JavaScriptHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.model.CustomDialog;
import com.renrevel.todayvideo.util.UpdateService;
import com.renrevel.todayvideo.util.VideoTodayApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check and download, the menu's web pages with their JS bridge and pay step, the about screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UpdateWebPageTest extends ServerTest {

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		Video_MainActivity main = startMain();
		// The offer appears only after the version check answers.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's work is posted, so the looper runs before the started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(seed().getJSONObject("version").getString("url"), start.getStringExtra("url"));
		// The service is built from the started intent. The download runs off the main thread, so
		// the test polls until the service stops itself.
		final UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		// The install intent is recorded on the application, since the service, not the main
		// screen, starts it.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must be written directly in the app's DataPath and be byte-for-byte the stub's
		// download.
		assertEquals(new File(Video_Data.getInstance().DataPath), apk.getParentFile());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/download/fake-update.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	/** Not newer: the same version as the app's (the application sets it again for the next test). */
	@Test
	public void noOfferWhenTheServerIsNotNewer() throws Exception {
		// The local version is set equal to the server's, and serverVersion is cleared so that any
		// nonzero value shows the check has answered.
		VideoTodayApplication.localVersion = seed().getJSONObject("version").getInt("version");
		VideoTodayApplication.serverVersion = 0;
		startMain();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return VideoTodayApplication.serverVersion != 0;
			}
		});
		// Once the check has answered, no dialog may have been shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuPagesOpenAndTheirBridgeOpensTheChapter() throws Exception {
		// Counts created Video_TypeActivity instances; each menu item must create exactly one, 2
		// in all.
		final int[] created = new int[1];
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { created[0] += a instanceof Video_TypeActivity ? 1 : 0; }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		Video_MainActivity main = startMain();
		for (int item : new int[] { R.id.layout_yueshu, R.id.layout_video }) {
			main.findViewById(item).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			String url = open.getStringExtra("url");
			final Video_TypeActivity web = Robolectric.buildActivity(Video_TypeActivity.class, open).setup().get();
			WebView view = ((PullToRefreshWebView) web.findViewById(R.id.fg_connect)).getRefreshableView();
			// The web view must load exactly the URL the menu item put in the intent.
			assertEquals(url, shadowOf(view).getLastLoadedUrl());
			// the page the server gives there and its first free link's command, as its JS would send it
			InputStream in = new URL(url).openStream();
			// The non-greedy group takes each call's argument separately; &quot; entities are
			// turned back into quotes to give the JSON.
			Matcher cmd = Pattern.compile("LeHandler.sendMessage\\('(.*?)'\\)")
					.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			in.close();
			String json;
			do {
				// Commands for paid books are skipped. A page without any free link fails on find.
				assertTrue(cmd.find());
				json = cmd.group(1).replace("&quot;", "\"");
			} while (book(new JSONObject(json).getInt("bookid")).optBoolean("paid"));
			((JavaScriptHandler) shadowOf(view).getJavascriptInterface("LeHandler")).sendMessage(json);
			final Intent[] play = new Intent[1];
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					play[0] = shadowOf(web).getNextStartedActivity();
					return play[0] != null;
				}
			});
			// The player must open the first chapter of the book named in the command.
			ListsTest.assertPlayer(book(new JSONObject(json).getInt("bookid")).getJSONArray("chapters").getString(0), play[0]);
			// a page that fails to load gives way to the app's own error page
			shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "", url);
			assertEquals("file:///android_asset/404.html", shadowOf(view).getLastLoadedUrl());
			// Opening the asset proves the error page ships with the app; open throws if it is
			// absent.
			web.getAssets().open("404.html").close();
		}
		assertEquals(2, created[0]);
	}

	/** A paid chapter asks for payment; the billing stand-in never pays, so nothing opens. */
	@Test
	public void paidChapterAsksForPaymentThatFails() throws Exception {
		// Built directly with a book page's URL, without going through the main screen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Video_TypeActivity.class)
				.putExtra("url", "http://books.example/download/client.html");
		Video_TypeActivity web = Robolectric.buildActivity(Video_TypeActivity.class, open).setup().get();
		WebView view = ((PullToRefreshWebView) web.findViewById(R.id.fg_connect)).getRefreshableView();
		int paid = 0;
		JSONArray books = seed().getJSONArray("videoBooks");
		// Takes the first paid book in videoBooks; paid stays 0 if none is marked.
		for (int i = 0; paid == 0 && i < books.length(); i++) {
			paid = books.getJSONObject(i).optBoolean("paid") ? books.getJSONObject(i).getInt("id") : 0;
		}
		((JavaScriptHandler) shadowOf(view).getJavascriptInterface("LeHandler"))
				.sendMessage("{\"cmd\":10,\"bookid\":" + paid + "}");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The command's reply is asynchronous, so the test waits until the latest dialog
				// is the app's CustomDialog.
				return ShadowDialog.getLatestDialog() instanceof CustomDialog;
			}
		});
		CustomDialog pay = (CustomDialog) ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.custom_dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the positive button and an idle, the latest toast must begin with the failure
		// text, and no activity may start.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("计费失败"));
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	/** A book of the menu pages. */
	static JSONObject book(int id) throws Exception {
		// A linear search of videoBooks by id; an unknown id fails the test with that id instead
		// of returning null.
		JSONArray books = seed().getJSONArray("videoBooks");
		for (int i = 0; i < books.length(); i++) {
			if (books.getJSONObject(i).getInt("id") == id) {
				return books.getJSONObject(i);
			}
		}
		throw new AssertionError("no book " + id);
	}
}
