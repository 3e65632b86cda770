/*
 * Shared base for the screen tests. The stub server starts once per test class, each test starts
 * with the database helper's context set, and each test ends by saving a fresh empty user and
 * switching Video_Data.isImi back on. idleUntil is the polling loop every subclass relies on. seed
 * reads the stub data file, and startMain walks from the splash to the main screen.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.renrevel.todayvideo.activity.Video_WelcomeActivity;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.DBHelper;
import com.renrevel.todayvideo.model.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Base of the tests that run the app's screens against the stub server on this machine. */
public abstract class ServerTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void appStarted() {
		DBHelper.setContext(RuntimeEnvironment.getApplication()); // as the splash does
	}

	/** Leaves the app logged out: the user is static and outlives each test. */
	@After
	public void logOut() {
		// A new blank user is saved as well as assigned, so a stored login cannot carry over into
		// the next test.
		Video_Data.getInstance().user = new User();
		Video_Data.getInstance().user.save(RuntimeEnvironment.getApplication());
		Video_Data.isImi = true;
	}

	/** Runs the main looper until done holds; the app's requests answer on their own threads. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// The deadline is twenty seconds. done is checked before each idle, so a condition that
		// already holds returns without running the looper.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// idle runs the main-thread work posted so far; the sleep gives background requests
			// time to post their answers.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static JSONObject seed() throws Exception {
		// The path is relative to the working directory, so tests must run from the project root.
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/data/seed.json").toPath()), StandardCharsets.UTF_8));
	}

	/** The main screen as the launcher opens it: the splash loads the recommended emcees first. */
	static Video_MainActivity startMain() throws Exception {
		final Video_WelcomeActivity welcome = Robolectric.buildActivity(Video_WelcomeActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(welcome).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// The main screen is built from the exact intent the splash started, so its extras reach
		// the main screen.
		return Robolectric.buildActivity(Video_MainActivity.class, next[0]).setup().get();
	}
}
