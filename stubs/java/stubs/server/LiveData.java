// Replacement server for the live module's protocol (not the real service): api.live-host.example:76 and its CDN/web hosts, answers computed from seed.json.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module posts to /app/open/open.do?ACID=n&amp;VERS=v with header sessionId and the body
 * {"requeststamp":"…","data":{…}}; every answer is {"code":200|error,"message":"…","data":{…}}.
 * <ul>
 * <li>2164 host-app login. data: accessToken (the app's own session id, sid), id (the app's
 * userid), nick, avatar, vendorId, … The token must be a live session of the app's media API for
 * that userid. Finds the module user linked to that app user (seed live.users) or creates one
 * (live.newUser), opens a session and answers the fields CommonData.setUserInfo reads: uid,
 * sessionId, nickName, avatarUrl, uploadUrl, liveHostNum, followerUser, richLevel, level,
 * virtualCurrency, vip, isAuthenticated, firstChargeTimes, guajiTimes, charmLevel, hasRecharged,
 * token, easemobKey, isNewer.</li>
 * <li>1004 enter room. data: uid (&lt;= 0 for a guest), roomId (the host's room id, or
 * "hostId-…"), pubId, regTerm. A user (uid &gt; 0) needs the header sessionId of that uid (else
 * 401). The room is the seed emcee's: roomId, hostId, hostNick, hostAvatar, isLive, onlineNum,
 * amount (the user's balance, 0 for a guest), privNotice (live.notice with the host's nick),
 * userId/userName/userType (0 guest, 1 user) and token for the chat, chatServer, rtmpServer,
 * eggNum (the user's hammers for the egg game, LiveGifts).
 * An unknown room answers 10007.</li>
 * </ul>
 */
class LiveData {
	static final String API_HOST = "api.live-host.example";
	static final String CDN_HOST = "static.gift-cdn.example";
	static final String WEB_HOST = "share.live-host.example";

	private final StubData app;
	private final JSONObject seed;
	private final JSONObject live;
	private final File imgDir;
	private final File cdnDir;
	/** module users: uid -> user; app userid -> uid */
	private final Map<Integer, JSONObject> users = new HashMap<Integer, JSONObject>();
	private final Map<String, Integer> byAppUser = new HashMap<String, Integer>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final List<String> imgs = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	/** the gift jobs (catalogue, stock, packages, sending, god wealth, eggs): LiveGifts */
	private final LiveGifts gifts;
	private int nextUid;
	private int guests;
	/** the module's own screens (profiles, follows, fans rank, pay, pages): LiveScreens */
	private final LiveScreens screens;
	/** the room's audience list, seals and guards: LiveRoom */
	private final LiveRoom room;

	LiveData(StubData app, File dataDir) throws IOException, JSONException {
		this.app = app;
		seed = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), "UTF-8"));
		live = seed.getJSONObject("live");
		imgDir = new File(dataDir, "img");
		cdnDir = new File(dataDir, "cdn");
		nextUid = live.getInt("firstUid");
		JSONArray u = live.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			JSONObject user = u.getJSONObject(i);
			users.put(user.getInt("uid"), user);
			byAppUser.put(user.getString("appUserId"), user.getInt("uid"));
			nextUid = Math.max(nextUid, user.getInt("uid") + 1);
		}
		String[] names = imgDir.list();
		for (String n : names == null ? new String[0] : names) {
			if (n.endsWith(".png")) {
				imgs.add(n);
			}
		}
		java.util.Collections.sort(imgs);
		screens = new LiveScreens(seed, users);
		room = new LiveRoom(this, seed, users);
		gifts = new LiveGifts(seed, users, sessions, room);
	}

	/** JSON text for a protocol POST, or null for an ACID this server does not answer. */
	synchronized String protocol(String acid, String sessionId, String body) {
		try {
			JSONObject data;
			try {
				data = new JSONObject(body).getJSONObject("data");
			} catch (JSONException e) {
				return reply(400, "请求格式错误", null);
			}
			if ("2164".equals(acid)) {
				return hostAppLogin(data);
			} else if ("1004".equals(acid)) {
				return enterRoom(sessionId, data);
			} else if (LiveGifts.ACIDS.contains(acid)) {
				String out = gifts.protocol(acid, sessionId, data);
				if ("1006".equals(acid) && new JSONObject(out).optInt("code") == 200) { // for the room's fans rank
					screens.giftSent(data.optString("roomId"), sessions.get(sessionId), data.optInt("giftId"), data.optInt("giftNum"));
				}
				return out;
			}
			String out = room.protocol(acid, sessionId == null ? null : sessions.get(sessionId), data);
			return out != null ? out : screens.protocol(acid, sessionId == null ? null : sessions.get(sessionId), data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private String hostAppLogin(JSONObject d) throws JSONException {
		if (!String.valueOf(seed.optInt("vendorId")).equals(d.optString("vendorId"))) {
			return reply(10003, "未知渠道", null);
		}
		String appUserId = d.optString("id");
		JSONObject appUser = app.sessionUser(d.optString("accessToken"));
		if (appUser == null || !appUser.getString("userid").equals(appUserId)) {
			return reply(10032, "帐号验证失败，请重新登录", null);
		}
		Integer uid = byAppUser.get(appUserId);
		JSONObject user;
		boolean created = uid == null;
		if (created) {
			user = new JSONObject(live.getJSONObject("newUser").toString());
			uid = nextUid++;
			user.put("uid", uid).put("appUserId", appUserId);
			users.put(uid, user);
			byAppUser.put(appUserId, uid);
		} else {
			user = users.get(uid);
		}
		if (user.optString("nickName").length() == 0) {
			String nick = appUser.optString("nickname");
			user.put("nickName", nick.length() > 0 ? nick : d.optString("nick"));
		}
		if (user.optString("avatarUrl").length() == 0) {
			String avatar = appUser.optString("imagePath");
			if (avatar.length() == 0) {
				avatar = d.optString("avatar");
			}
			user.put("avatarUrl", avatar.length() > 0 ? avatar : live.getString("defaultAvatar"));
		}
		String sid = token();
		sessions.put(sid, uid);
		JSONObject out = new JSONObject();
		out.put("uid", (int) uid).put("sessionId", sid).put("nickName", user.getString("nickName"))
				.put("avatarUrl", user.getString("avatarUrl")).put("uploadUrl", "")
				.put("liveHostNum", "0").put("followerUser", "0")
				.put("richLevel", user.optInt("richLevel")).put("level", user.optInt("level"))
				.put("charmLevel", user.optInt("charmLevel")).put("virtualCurrency", user.optLong("virtualCurrency"))
				.put("vip", user.optInt("vip")).put("isAuthenticated", 0)
				.put("firstChargeTimes", 0).put("guajiTimes", 0).put("hasRecharged", user.optInt("hasRecharged"))
				.put("token", sid).put("easemobKey", "").put("isNewer", created ? 1 : 0);
		return reply(200, "", out);
	}

	private String enterRoom(String sessionId, JSONObject d) throws JSONException {
		int uid = d.optInt("uid", -1);
		JSONObject user = null;
		if (uid > 0) {
			Integer owner = sessionId == null ? null : sessions.get(sessionId);
			if (owner == null || owner != uid) {
				return reply(401, "登录已失效，请重新登录", null);
			}
			user = users.get(uid);
		}
		JSONObject host = emcee(d.optString("roomId"));
		if (host == null) {
			return reply(10007, "房间不存在", null);
		} else if (user != null) {
			room.entered(host.getInt("uid"), uid);
		}
		JSONObject out = new JSONObject();
		String nick = host.getString("nickName");
		out.put("roomId", host.getString("roomId")).put("hostId", host.getInt("uid")).put("hostNick", nick)
				.put("hostAvatar", host.getString("imgUrl")).put("isLive", Integer.parseInt(host.getString("isLive")))
				.put("onlineNum", host.getInt("roomPeople") + 1)
				.put("amount", user == null ? 0L : user.optLong("virtualCurrency"))
				.put("eggNum", user == null ? 0 : user.optInt("hammers"))
				.put("privNotice", String.format(live.getString("notice"), nick))
				.put("chatServer", live.getString("chatServer")).put("rtmpServer", live.getString("rtmpServer"))
				.put("token", token());
		if (user == null) {
			out.put("userType", 0).put("userId", "0").put("userName", "游客" + (1000 + (++guests % 9000)));
		} else {
			out.put("userType", 1).put("userId", String.valueOf(uid)).put("userName", user.getString("nickName"));
		}
		return reply(200, "", out);
	}

	/** The seed emcee whose roomId is the given one, or whose uid is its number before any "-". */
	JSONObject emcee(String roomId) throws JSONException {
		JSONArray all = seed.getJSONArray("emcees");
		String head = roomId.split("-")[0];
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (e.getString("roomId").equals(roomId) || String.valueOf(e.getInt("uid")).equals(head)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * A CDN or web-host GET: {type, bytes} or null. The CDN serves a placeholder for every
	 * /ivp/images/…/name.png|gif|swf (a png picked by name, so different names differ); the web
	 * host serves one placeholder page for the store and privilege pages.
	 */
	Object[] file(String host, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (CDN_HOST.equals(host) && path.startsWith("/ivp/images/") && name.matches("[A-Za-z0-9_-]+\\.(png|gif|swf)")
				&& !path.contains("..")) {
			if (name.endsWith(".png")) {
				String img = imgs.get((name.hashCode() & 0x7fffffff) % imgs.size());
				return new Object[] { "image/png", Files.readAllBytes(new File(imgDir, img).toPath()) };
			}
			boolean gif = name.endsWith(".gif");
			File f = new File(cdnDir, gif ? "placeholder.gif" : "placeholder.swf");
			return new Object[] { gif ? "image/gif" : "application/x-shockwave-flash", Files.readAllBytes(f.toPath()) };
		}
		String mall;
		try {
			mall = WEB_HOST.equals(host) ? screens.page(path) : null;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (mall != null) {
			return new Object[] { "text/html; charset=utf-8", mall.getBytes("UTF-8") };
		}
		if (WEB_HOST.equals(host) && (path.equals("/mall/vip") || path.equals("/mall/carList") || path.equals("/charmPrivilege.jsp"))) {
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
					+ "<body><p>" + path + "</p></body></html>";
			return new Object[] { "text/html; charset=utf-8", html.getBytes("UTF-8") };
		}
		return null;
	}

	/** The module's avatar upload for userId (its multipart part "pic"): the JSON answer. */
	String uploadAvatar(String userId, byte[] pic) {
		try {
			return screens.uploadAvatar(userId, pic);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An uploaded avatar for a GET path, or null. */
	byte[] avatar(String path) {
		return screens.avatar(path);
	}

	private String token() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		StringBuilder sid = new StringBuilder();
		for (byte x : b) {
			sid.append(String.format("%02x", x & 0xff));
		}
		return sid.toString();
	}

	static String reply(int code, String message, JSONObject data) {
		try {
			JSONObject out = new JSONObject().put("code", code).put("message", message);
			if (data != null) {
				out.put("data", data);
			}
			return out.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
