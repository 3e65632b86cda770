// Replacement for the chat server's push to a room (not the real service): hands a server message to the RTMP stand-in library (stubs/native/rtmpwrapper.c).
package stubs.rtmp;

import java.util.function.Predicate;

/**
 * For tests and the stub server, from any class loader (Robolectric runs each sandbox in its own,
 * and the library lives in the one whose RtmpWrapper loaded it). On its first connect the library
 * registers a hook in the system properties; relay goes through that hook into the library, which
 * delivers the message through the app's own RtmpWrapper.chatservice_notify(method, params), on
 * the calling thread.
 */
public final class ChatRelay {
	private static final String HOOK = "stubs.rtmp.relay";

	private ChatRelay() {
	}

	/** False when no RtmpWrapper session is connected to roomId (roomId <= 0: to any room). */
	@SuppressWarnings("unchecked")
	public static boolean relay(int roomId, String method, String[] params) {
		Object hook = System.getProperties().get(HOOK);
		return hook instanceof Predicate
				&& ((Predicate<Object[]>) hook).test(new Object[] { roomId, method, params });
	}

	/** A chat line (the text format RoomRecvMsg.decodeMsg reads), as the server relays it to the room. */
	public static boolean sendMsg(int roomId, String text) {
		return relay(roomId, "sendMsg", new String[] { text });
	}

	/** Called by the library, in the class loader that loaded it. */
	private static void register() {
		System.getProperties().put(HOOK, new Hook());
	}

	private static final class Hook implements Predicate<Object[]> {
		@Override
		public boolean test(Object[] a) {
			return deliver((Integer) a[0], (String) a[1], (String[]) a[2]);
		}
	}

	private static native boolean deliver(int roomId, String method, String[] params);
}
