package com.renrevel.todayvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;

import stubs.server.StubServer;

/** Base of the tests that run the app's screens against the stub server on this machine. */
public abstract class ServerTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Runs the main looper until done holds; the app's requests answer on their own threads. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
