// Replacement server for the live module's own screens (not the real service): profiles, follows, cars, profile edits, the avatar upload, fans rank, pay, activity centre, rank index and the mall pages, computed from seed.json's "live" section.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ACIDs of the module's screens; {@code owner} is the uid whose session the request's header
 * carries (null without one). A request for a logged-in uid needs that uid's session (else 401).
 * <ul>
 * <li>1020 own profile {uid}; 1005 another's {uId viewer (&lt;= 0 a guest), zUserId}: names,
 * avatar, levels with the amounts of this and the next level (live.levels; -1 at the top; a
 * host's level and score come from the gifts received in its room), follow counts, cars
 * (live.cars names), badges, and for the own profile the avatar upload URL.</li>
 * <li>1025 follow / 1026 unfollow {uid, followingUid}; 1097 car in use {userId, carSn} (an owned
 * car); 1008 edit {uid, info, type 0 nickname (1 to 20 characters) or 2 gender (1 or 2)}.</li>
 * <li>1017 {uid viewer, targetUid, type 0 fans / 1 following, begin, limit}: fansList in follow
 * order with isFollowed = the viewer follows that user.</li>
 * <li>1087 {roomId}: day, week and month rankings of the gifts sent in that room (live.giftLog,
 * daysAgo 0 / &lt; 7 / &lt; 30, and the gifts sent since, through {@link #giftSent}).</li>
 * <li>2117 {uid}: VIP tip (tipsType 2: the yuan still to charge for the next VIP level, 1 at the
 * top level: the yuan charged). 2160 {uid, goodId 1-6 (live.goods) or 7 with totalFee 1-999999
 * yuan}: an unpaid order, data.tn.</li>
 * <li>2001 {uid}: live.activities; 2047 {uid}: live.rankIndex.</li>
 * <li>The avatar upload: multipart part "pic" for a known userId, kept in memory and served at
 * the returned url. The mall's VIP and car pages and the activities' pages (share host), whose
 * links call the page's "android" object.</li>
 * </ul>
 */
class LiveScreens {
	static final String UPLOAD_URL = "http://" + LiveData.API_HOST + ":76/app/upload/avatar";
	private static final String AVATAR_PATH = "/app/avatar/";
	private static final String SCREEN_ACIDS = ",1020,1005,1025,1026,1097,1008,1017,1087,2117,2160,2001,2047,";
	/** the ones a guest (uid &lt;= 0) may not ask */
	private static final String USER_ACIDS = ",1020,1025,1026,1097,1008,2117,2160,";

	private final JSONObject live;
	private final JSONArray emcees;
	/** LiveData's module users (logged in through 2164), then the seed's other members. */
	private final Map<Integer, JSONObject> users;
	private final Map<Integer, JSONObject> members = new HashMap<Integer, JSONObject>();
	/** follow pairs {from, to} in the order they were made */
	private final List<int[]> follows = new ArrayList<int[]>();
	/** gifts {roomId, uid, score, time} */
	private final List<Object[]> gifts = new ArrayList<Object[]>();
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private int uploads;

	LiveScreens(JSONObject seed, Map<Integer, JSONObject> users) throws JSONException {
		live = seed.getJSONObject("live");
		emcees = seed.getJSONArray("emcees");
		this.users = users;
		JSONArray m = live.getJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			JSONArray row = m.getJSONArray(i); // uid, nick, richLevel, vip, followed uids
			JSONObject u = new JSONObject().put("uid", row.getInt(0)).put("nickName", row.getString(1))
					.put("richLevel", row.getInt(2)).put("vip", row.getInt(3));
			members.put(row.getInt(0), u);
			for (int j = 0; j < row.getJSONArray(4).length(); j++) {
				follows.add(new int[] { row.getInt(0), row.getJSONArray(4).getInt(j) });
			}
		}
		JSONArray seedUsers = live.getJSONArray("users");
		for (int i = 0; i < seedUsers.length(); i++) {
			JSONArray f = seedUsers.getJSONObject(i).optJSONArray("follows");
			for (int j = 0; f != null && j < f.length(); j++) {
				follows.add(new int[] { seedUsers.getJSONObject(i).getInt("uid"), f.getInt(j) });
			}
		}
		JSONArray log = live.getJSONArray("giftLog");
		long now = System.currentTimeMillis();
		for (int i = 0; i < log.length(); i++) {
			JSONObject g = log.getJSONObject(i);
			gifts.add(new Object[] { g.getString("roomId"), g.getInt("uid"), g.getLong("score"),
					now - g.getLong("daysAgo") * 86400000L });
		}
	}

	/** A gift sent in a room (ACID 1006), worth its price (live.gifts) times the count, for 1087 and the host's level. */
	synchronized void giftSent(String roomId, int uid, int giftSn, int num) throws JSONException {
		JSONArray list = live.getJSONObject("gifts").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("giftSn") == giftSn) {
				gifts.add(new Object[] { roomId, uid, (long) list.getJSONObject(i).getInt("giftSenderCurrency") * num,
						System.currentTimeMillis() });
			}
		}
	}

	/** The answer to a screen's ACID, or null for one this class does not answer. */
	synchronized String protocol(String acid, Integer owner, JSONObject d) throws JSONException {
		int acidNo;
		try {
			acidNo = Integer.parseInt(acid);
		} catch (NumberFormatException e) {
			return null;
		}
		if (!SCREEN_ACIDS.contains("," + acidNo + ",")) {
			return null;
		}
		int me = d.optInt(acidNo == 1005 ? "uId" : acidNo == 1097 ? "userId" : "uid");
		if (acidNo != 1087 && me > 0 && (owner == null || owner != me) || me <= 0 && USER_ACIDS.contains("," + acidNo + ",")) {
			return reply(401, "登录已失效，请重新登录", null);
		}
		switch (acidNo) {
		case 1020: return reply(200, "", profile(me, me));
		case 1005:
			return user(d.optInt("zUserId")) == null ? reply(10002, "用户不存在", null)
					: reply(200, "", profile(d.optInt("zUserId"), me));
		case 1025: case 1026: return follow(me, d.optInt("followingUid"), acidNo == 1025);
		case 1097: return changeCar(me, d.optInt("carSn"));
		case 1008: return edit(me, d.opt("info"), d.optInt("type", -1));
		case 1017: return followList(me, d.optInt("targetUid"), d.optInt("type"), d.optInt("begin"), d.optInt("limit", 20));
		case 1087: return fansRank(d.optString("roomId"));
		case 2117: return vipTip(me);
		case 2160: return order(me, d);
		case 2001: return reply(200, "", new JSONObject().put("activities", live.getJSONArray("activities")));
		default: return reply(200, "", live.getJSONObject("rankIndex"));
		}
	}

	// ---- users, hosts and profiles ----

	private JSONObject user(int uid) throws JSONException {
		JSONObject u = users.containsKey(uid) ? users.get(uid) : members.get(uid);
		return u != null ? u : host(uid);
	}

	/** A seed emcee as a module user (a host), or null. */
	private JSONObject host(int uid) throws JSONException {
		for (int i = 0; i < emcees.length(); i++) {
			JSONObject e = emcees.getJSONObject(i);
			if (e.getInt("uid") == uid) {
				return new JSONObject().put("uid", uid).put("nickName", e.getString("nickName"))
						.put("avatarUrl", e.getString("imgUrl")).put("host", e);
			}
		}
		return null;
	}

	private JSONObject profile(int uid, int viewer) throws JSONException {
		JSONObject u = user(uid);
		JSONObject host = u.optJSONObject("host");
		JSONObject p = new JSONObject();
		boolean own = uid == viewer;
		String nick = u.optString("nickName");
		String avatar = u.optString("avatarUrl", live.getString("defaultAvatar"));
		p.put(own ? "nickname" : "userNickname", nick).put(own ? "avatarUrl" : "userAvatarUrl", avatar)
				.put(own ? "isAuthentication" : "isAuthenticated", host != null ? 1 : 0)
				.put("gender", u.optInt("gender")).put("goodnum", u.optInt("goodnum"))
				.put("richLevel", u.optInt("richLevel")).put("vip", u.optInt("vip"))
				.put("followingNum", count(uid, true)).put("followedNum", count(uid, false))
				.put("charmLevel", u.optInt("charmLevel")).put("currCharmValue", u.optLong("currCharmValue"))
				.put("nextCharmValue", next("charm", u.optInt("charmLevel")))
				.put("levelamount", u.optLong("richAmount")).put("nextlevelamount", next("rich", u.optInt("richLevel")))
				.put("car", cars(u).toString()).put("badgeIds", u.optString("badgeIds"));
		long score = 0;
		for (Object[] g : gifts) {
			score += host != null && host.getString("roomId").equals(g[0]) ? (Long) g[2] : 0;
		}
		int level = host == null ? u.optInt("level") : levelOf("host", score);
		p.put("level", level).put("levelscore", score).put("nextlevelscore", next("host", level));
		if (host != null) {
			p.put("pnotice", String.format(live.getString("notice"), nick)).put("isLive", Integer.parseInt(host.getString("isLive")));
		} else {
			p.put("pnotice", "");
		}
		if (own) {
			p.put("virtualCurrency", u.optLong("virtualCurrency")).put("uploadUrl", UPLOAD_URL)
					.put("vipChargeAmt", u.optLong("vipChargeAmt")).put("nextVipChargeAmt", next("vip", u.optInt("vip")));
		} else {
			p.put("zUserId", uid).put("isFollowingUser", follows(viewer, uid) ? 1 : 0);
		}
		return p;
	}

	/** The amount that level + 1 needs in live.levels.{kind}, or -1 at the top. */
	private long next(String kind, int level) throws JSONException {
		JSONArray t = live.getJSONObject("levels").getJSONArray(kind);
		return level + 1 < t.length() ? t.getLong(level + 1) : -1;
	}

	private int levelOf(String kind, long amount) throws JSONException {
		JSONArray t = live.getJSONObject("levels").getJSONArray(kind);
		int level = 0;
		while (level + 1 < t.length() && t.getLong(level + 1) <= amount) {
			level++;
		}
		return level;
	}

	private JSONArray cars(JSONObject u) throws JSONException {
		JSONArray owned = u.optJSONArray("cars");
		JSONArray out = new JSONArray();
		for (int i = 0; owned != null && i < owned.length(); i++) {
			JSONObject c = owned.getJSONObject(i);
			out.put(new JSONObject().put("carSn", c.getInt("carSn"))
					.put("carName", live.getJSONObject("cars").getString(String.valueOf(c.getInt("carSn"))))
					.put("expireTime", c.optString("expireTime")).put("isUse", c.optInt("isUse")));
		}
		return out;
	}

	private String changeCar(int uid, int carSn) throws JSONException {
		JSONArray owned = user(uid).optJSONArray("cars");
		boolean found = false;
		for (int i = 0; owned != null && i < owned.length(); i++) {
			found |= owned.getJSONObject(i).getInt("carSn") == carSn;
		}
		if (!found) {
			return reply(10251, "您没有这辆座驾", null);
		}
		for (int i = 0; i < owned.length(); i++) {
			owned.getJSONObject(i).put("isUse", owned.getJSONObject(i).getInt("carSn") == carSn ? 1 : 0);
		}
		return reply(200, "", null);
	}

	private String edit(int uid, Object info, int type) throws JSONException {
		JSONObject u = user(uid);
		String text = info == null ? "" : String.valueOf(info).trim();
		if (type == 0 && text.length() > 0 && text.length() <= 20) {
			u.put("nickName", text);
		} else if (type == 2 && ("1".equals(text) || "2".equals(text))) {
			u.put("gender", Integer.parseInt(text));
		} else {
			return reply(10041, type == 0 ? "昵称须为1-20个字" : "资料格式错误", null);
		}
		return reply(200, "", null);
	}

	// ---- follows ----

	private boolean follows(int from, int to) {
		for (int[] f : follows) {
			if (f[0] == from && f[1] == to) {
				return true;
			}
		}
		return false;
	}

	private int count(int uid, boolean following) {
		int n = 0;
		for (int[] f : follows) {
			n += f[following ? 0 : 1] == uid ? 1 : 0;
		}
		return n;
	}

	private String follow(int uid, int target, boolean on) throws JSONException {
		if (user(target) == null) {
			return reply(10002, "用户不存在", null);
		} else if (target == uid) {
			return reply(10066, "不能关注自己", null);
		} else if (follows(uid, target) == on) {
			return reply(10067, on ? "已经关注了" : "还没有关注", null);
		}
		for (int i = follows.size() - 1; !on && i >= 0; i--) {
			if (follows.get(i)[0] == uid && follows.get(i)[1] == target) {
				follows.remove(i);
			}
		}
		if (on) {
			follows.add(new int[] { uid, target });
		}
		return reply(200, "", null);
	}

	private String followList(int viewer, int target, int type, int begin, int limit) throws JSONException {
		JSONArray list = new JSONArray();
		int seen = 0;
		for (int[] f : follows) {
			int other = type == 0 ? f[0] : f[1];
			if (f[type == 0 ? 1 : 0] != target || seen++ < begin || list.length() >= limit) {
				continue;
			}
			JSONObject u = user(other);
			list.put(new JSONObject().put("uid", other).put("nickName", u.optString("nickName"))
					.put("imageUrl", u.optString("avatarUrl", live.getString("defaultAvatar")))
					.put("isAuthentication", u.has("host") ? 1 : 0).put("isFollowed", follows(viewer, other) ? 1 : 0)
					.put("level", u.has("host") ? profile(other, 0).getInt("level") : u.optInt("level"))
					.put("richLevel", u.optInt("richLevel")).put("vip", u.optInt("vip")));
		}
		return reply(200, "", new JSONObject().put("fansList", list));
	}

	// ---- fans rank ----

	private String fansRank(String roomId) throws JSONException {
		boolean known = false;
		for (int i = 0; i < emcees.length(); i++) {
			known |= emcees.getJSONObject(i).getString("roomId").equals(roomId);
		}
		if (!known) {
			return reply(10007, "房间不存在", null);
		}
		return reply(200, "", new JSONObject().put("dayRankList", rank(roomId, 1)).put("weekRankList", rank(roomId, 7))
				.put("monthRankList", rank(roomId, 30)));
	}

	private JSONArray rank(String roomId, int days) throws JSONException {
		final Map<Integer, Long> sum = new LinkedHashMap<Integer, Long>();
		long since = System.currentTimeMillis() - days * 86400000L;
		for (Object[] g : gifts) {
			if (roomId.equals(g[0]) && (Long) g[3] > since) {
				Long s = sum.get(g[1]);
				sum.put((Integer) g[1], (s == null ? 0 : s) + (Long) g[2]);
			}
		}
		List<Integer> uids = new ArrayList<Integer>(sum.keySet());
		Collections.sort(uids, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return sum.get(b).compareTo(sum.get(a));
			}
		});
		JSONArray out = new JSONArray();
		for (int uid : uids) {
			JSONObject u = user(uid);
			out.put(new JSONObject().put("userId", String.valueOf(uid)).put("nickName", u.optString("nickName"))
					.put("avatar", u.optString("avatarUrl", live.getString("defaultAvatar")))
					.put("vip", u.optInt("vip")).put("level", u.optInt("richLevel")).put("score", sum.get(uid)));
		}
		return out;
	}

	// ---- pay ----

	private String vipTip(int uid) throws JSONException {
		JSONObject u = user(uid);
		long charged = u.optLong("vipChargeAmt");
		long next = next("vip", u.optInt("vip"));
		JSONObject out = new JSONObject().put("currVipLevel", u.optInt("vip")).put("currVipChargeAmt", charged);
		if (next < 0) {
			out.put("tipsType", 1);
		} else {
			out.put("tipsType", 2).put("nextVipChargeAmt", Math.max(next - charged, 0));
		}
		return reply(200, "", out);
	}

	private String order(int uid, JSONObject d) throws JSONException {
		JSONArray goods = live.getJSONArray("goods");
		int goodId = d.optInt("goodId");
		long yuan;
		if (goodId >= 1 && goodId <= goods.length()) {
			yuan = goods.getLong(goodId - 1);
		} else if (goodId == goods.length() + 1 && d.optLong("totalFee") >= 1 && d.optLong("totalFee") <= 999999) {
			yuan = d.optLong("totalFee");
		} else {
			return reply(10301, "充值金额错误", null);
		}
		String tn = String.format("T%d%05d", uid, orders.size() + 1);
		orders.put(tn, new JSONObject().put("uid", uid).put("yuan", yuan).put("roomId", d.optString("roomId")).put("paid", false));
		return reply(200, "", new JSONObject().put("tn", tn));
	}

	// ---- avatar upload and the mall pages ----

	/** The upload's JSON answer ({"code":"200","url"} or an error). */
	synchronized String uploadAvatar(String userId, byte[] pic) throws JSONException {
		JSONObject u = null;
		try {
			u = users.get(Integer.parseInt(String.valueOf(userId)));
		} catch (NumberFormatException e) {
			u = null;
		}
		if (u == null || pic == null || pic.length == 0) {
			return new JSONObject().put("code", "10040").put("message", "上传失败").toString();
		}
		String name = userId + "_" + (++uploads) + ".jpg";
		avatars.put(name, pic);
		String url = "http://" + LiveData.API_HOST + ":76" + AVATAR_PATH + name;
		u.put("avatarUrl", url);
		return new JSONObject().put("code", "200").put("url", url).toString();
	}

	/** An uploaded avatar's bytes for a GET path, or null. */
	synchronized byte[] avatar(String path) {
		return path.startsWith(AVATAR_PATH) ? avatars.get(path.substring(AVATAR_PATH.length())) : null;
	}

	/** The mall's VIP (/mall/vip) or car (/mall/carList) page, an activity's page (/act/i), or null. */
	String page(String path) throws JSONException {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		if (path.equals("/mall/vip")) {
			b.append("VIP</title></head><body><h3>VIP</h3>");
			JSONArray t = live.getJSONObject("levels").getJSONArray("vip");
			for (int i = 1; i < t.length(); i++) {
				b.append("<p>VIP").append(i).append(": ").append(t.getLong(i)).append("元</p>");
			}
		} else if (path.equals("/mall/carList")) {
			b.append("Cars</title></head><body><h3>座驾</h3>");
			JSONObject cars = live.getJSONObject("cars");
			for (java.util.Iterator<?> it = cars.keys(); it.hasNext();) {
				Object sn = it.next();
				b.append("<p><img src=\"http://").append(LiveData.CDN_HOST).append("/ivp/images/car_show_mobile/png/big/").append(sn)
						.append(".png\">").append(cars.getString(String.valueOf(sn))).append("</p>");
			}
			JSONObject host = emcees.getJSONObject(0);
			b.append("<p><a href=\"javascript:android.onEnterRoom(").append(host.getInt("uid")).append(")\">")
					.append(host.getString("nickName")).append("</a> <a href=\"javascript:android.onEnterUserInfo(")
					.append(host.getInt("uid")).append(")\">资料</a></p>");
		} else if (path.matches("/act/\\d{1,3}") && Integer.parseInt(path.substring(5)) < live.getJSONArray("activities").length()) {
			String tips = live.getJSONArray("activities").getJSONObject(Integer.parseInt(path.substring(5))).getString("tips");
			b.append(tips).append("</title></head><body><h3>").append(tips).append("</h3>");
		} else {
			return null;
		}
		b.append("<p><a href=\"javascript:android.onRecharge()\">充值</a> <a href=\"javascript:android.onLogin()\">登录</a></p>");
		return b.append("</body></html>").toString();
	}

	private static String reply(int code, String message, JSONObject data) throws JSONException {
		JSONObject out = new JSONObject().put("code", code).put("message", message);
		if (data != null) {
			out.put("data", data);
		}
		return out.toString();
	}
}
