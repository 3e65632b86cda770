// Replacement server for the live room's audience list, seals and guards (not the real service): ACIDs 1007, 1099, 2110 and 2109, computed from seed.json's "live" section.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.rtmp.ChatRelay;

/**
 * {@code owner} is the uid whose session the request's header carries (null without one); a
 * request for a logged-in uid needs that uid's session (else 401). live.rooms gives, per host
 * uid, the live.members sitting in that room, their seals and the host's guards.
 * <ul>
 * <li>1007 {uid, roomId, begin}: the room's users, richest first, ten a page: those members and
 * the module users who entered that room (1004). Top level isSignState (1 while a later page has
 * more) and userTotal (the emcee's roomPeople and those who entered); data.infoList of {uid,
 * nickName, phoneAvatar, level, levelName (rich level), vip, seal ("" for none),
 * isAuthentication}.</li>
 * <li>1099 {userId, fn, tid, tn, rid, seal}: a common seal (4001-4030) costs
 * live.sealPrice.common, a senior one (41xx-43xx, xx 01-12) .senior, from the user's
 * virtualCurrency; too little answers 10431. The target keeps the seal (1007 shows it) and the
 * room's chat gets the seal line (code 26) through the RTMP stand-in; data.amount is the balance
 * left.</li>
 * <li>2110 {roomId, uid}: data.guardList of {uid, nickname, avatar}, the host's guards. 2109
 * {roomId, uid, type}: the user becomes a guard for live.guardPrice (too little balance answers
 * 10062, a guard already 10063); data.amount.</li>
 * </ul>
 */
class LiveRoom {
	private static final int PAGE = 10;
	private final LiveData data;
	private final JSONObject live;
	/** LiveData's module users (logged in through 2164), then the seed's members */
	private final Map<Integer, JSONObject> users;
	private final Map<Integer, JSONObject> members = new HashMap<Integer, JSONObject>();
	private final Map<Integer, Integer> seals = new HashMap<Integer, Integer>();
	/** host uid -> the uids of the users who entered that room (1004), of those who bought a guard (2109) */
	private final Map<Integer, Set<Integer>> entered = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<Integer>> guards = new HashMap<Integer, Set<Integer>>();

	LiveRoom(LiveData data, JSONObject seed, Map<Integer, JSONObject> users) throws JSONException {
		this.data = data;
		live = seed.getJSONObject("live");
		this.users = users;
		JSONArray m = live.getJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			JSONArray row = m.getJSONArray(i); // uid, nick, richLevel, vip, followed uids
			members.put(row.getInt(0), new JSONObject().put("uid", row.getInt(0)).put("nickName", row.getString(1))
					.put("richLevel", row.getInt(2)).put("vip", row.getInt(3))
					.put("avatarUrl", "http://" + LiveData.CDN_HOST + "/ivp/images/avatar/" + row.getInt(0) + ".png"));
		}
		JSONObject rooms = live.getJSONObject("rooms");
		for (Iterator<String> h = rooms.keys(); h.hasNext();) {
			JSONObject r = rooms.getJSONObject(h.next());
			for (Iterator<String> u = r.getJSONObject("seals").keys(); u.hasNext();) {
				String uid = u.next();
				seals.put(Integer.parseInt(uid), r.getJSONObject("seals").getInt(uid));
			}
		}
	}

	/** A module user entered the room of host (1004). */
	synchronized void entered(int host, int uid) {
		in(entered, host).add(uid);
	}

	/** The answer to one of the room's ACIDs, or null for another. */
	synchronized String protocol(String acid, Integer owner, JSONObject d) throws JSONException {
		if (!",1007,1099,2110,2109,".contains("," + acid + ",")) {
			return null;
		}
		int me = d.optInt("1099".equals(acid) ? "userId" : "uid");
		if (me > 0 && (owner == null || owner != me) || me <= 0 && ("1099".equals(acid) || "2109".equals(acid))) {
			return LiveData.reply(401, "登录已失效，请重新登录", null);
		}
		JSONObject host = data.emcee(d.optString("1099".equals(acid) ? "rid" : "roomId"));
		if (host == null) {
			return LiveData.reply(10007, "房间不存在", null);
		}
		int hostId = host.getInt("uid");
		if ("1007".equals(acid)) {
			return audience(host, d.optInt("begin"));
		} else if ("1099".equals(acid)) {
			return seal(hostId, me, d);
		} else if ("2110".equals(acid)) {
			JSONArray list = new JSONArray();
			for (int uid : seated(hostId, "guards", in(guards, hostId))) {
				JSONObject u = user(uid);
				list.put(new JSONObject().put("uid", uid).put("nickname", u.optString("nickName"))
						.put("avatar", u.optString("avatarUrl")));
			}
			return LiveData.reply(200, "", new JSONObject().put("guardList", list));
		}
		JSONObject user = users.get(me);
		long balance = user.optLong("virtualCurrency");
		if (seated(hostId, "guards", in(guards, hostId)).contains(me)) {
			return LiveData.reply(10063, "您已是守护", null);
		} else if (balance < live.getLong("guardPrice")) {
			return LiveData.reply(10062, "余额不足，请充值", null);
		}
		user.put("virtualCurrency", balance - live.getLong("guardPrice"));
		in(guards, hostId).add(me);
		return LiveData.reply(200, "", new JSONObject().put("amount", user.getLong("virtualCurrency")));
	}

	private String audience(JSONObject host, int begin) throws JSONException {
		List<JSONObject> in = new ArrayList<JSONObject>();
		Set<Integer> came = in(entered, host.getInt("uid"));
		for (int uid : seated(host.getInt("uid"), "audience", came)) {
			in.add(user(uid));
		}
		in.sort(Comparator.comparingInt((JSONObject u) -> -u.optInt("richLevel")));
		JSONArray list = new JSONArray();
		for (int i = begin * PAGE; i >= 0 && i < Math.min((begin + 1) * PAGE, in.size()); i++) {
			JSONObject u = in.get(i);
			int seal = seals.containsKey(u.getInt("uid")) ? seals.get(u.getInt("uid")) : 0;
			list.put(new JSONObject().put("uid", u.getInt("uid")).put("nickName", u.optString("nickName"))
					.put("phoneAvatar", u.optString("avatarUrl")).put("level", u.optInt("level"))
					.put("levelName", u.optInt("richLevel")).put("vip", u.optInt("vip"))
					.put("seal", seal > 0 ? String.valueOf(seal) : "").put("isAuthentication", 0));
		}
		return new JSONObject(LiveData.reply(200, "", new JSONObject().put("infoList", list)))
				.put("isSignState", (begin + 1) * PAGE < in.size() ? 1 : 0)
				.put("userTotal", host.getInt("roomPeople") + came.size()).toString();
	}

	private String seal(int hostId, int me, JSONObject d) throws JSONException {
		int seal = d.optInt("seal");
		boolean senior = seal / 100 >= 41 && seal / 100 <= 43 && seal % 100 >= 1 && seal % 100 <= 12;
		if (!senior && (seal < 4001 || seal > 4030)) {
			return LiveData.reply(10430, "印章不存在", null);
		}
		JSONObject user = users.get(me);
		long price = live.getJSONObject("sealPrice").getLong(senior ? "senior" : "common");
		long balance = user.optLong("virtualCurrency");
		if (balance < price) {
			return LiveData.reply(10431, "余额不足，请充值", null);
		}
		user.put("virtualCurrency", balance - price);
		seals.put(d.optInt("tid"), seal);
		ChatRelay.sendMsg(hostId, new JSONObject().put("code", 26).put("act", 1).put("fi", me).put("fn", d.optString("fn"))
				.put("ti", d.optInt("tid")).put("tn", d.optString("tn")).put("msg", String.valueOf(seal)).toString());
		return LiveData.reply(200, "", new JSONObject().put("amount", balance - price));
	}

	/** The nick of a user in the host's audience, as 1007 lists it; null for one not there. */
	synchronized String audienceNick(int host, int uid) throws JSONException {
		return seated(host, "audience", in(entered, host)).contains(uid) ? user(uid).optString("nickName") : null;
	}

	private JSONObject user(int uid) {
		return users.containsKey(uid) ? users.get(uid) : members.get(uid);
	}

	/** live.rooms' list (audience or guards) of that host's room, then the uids given. */
	private Set<Integer> seated(int host, String list, Set<Integer> then) throws JSONException {
		Set<Integer> all = new LinkedHashSet<Integer>();
		JSONObject room = live.getJSONObject("rooms").optJSONObject(String.valueOf(host));
		for (int i = 0; room != null && i < room.getJSONArray(list).length(); i++) {
			all.add(room.getJSONArray(list).getInt(i));
		}
		all.addAll(then);
		return all;
	}

	private static Set<Integer> in(Map<Integer, Set<Integer>> map, int host) {
		Set<Integer> s = map.get(host);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			map.put(host, s);
		}
		return s;
	}
}
