// Replacement server for the live module's gift protocol (not the real service): catalogue, stock, packages, sending, god wealth and the egg game, computed from seed.json's live section.
package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.rtmp.ChatRelay;

/**
 * The gift ACIDs of LiveData's protocol. Each module user (seed live.users, kept in memory) has a
 * balance (virtualCurrency), a stock (stock: stuffList and packageList in the layout 1101 answers),
 * hammers for the egg game and a god-wealth end time.
 * <ul>
 * <li>1090 gift list: live.gifts (version, pngFilepath, gifFilePath, swfFilePath, giftDisplayNum; data.giftList).</li>
 * <li>1101 stock. data: userId.</li>
 * <li>1102 claim a package. data: userId, pkgId. Its gifts go into the stock, its gold onto the
 * balance; answers amount and the new stock.</li>
 * <li>1006 send. data: uid, giftId, receiveUid, roomId, giftNum, isConsumeStorage (1: from the
 * stock, which must hold giftNum). 10064 to oneself, 10065 a recipient neither a host nor in the room's audience, 10062 a balance
 * below price × giftNum, 10063 too little stock. A god-wealth prop (8001-8004) starts the user's
 * god-wealth time (live.gifts.godWealthSeconds); a gift goes to the room's chat as the chat server
 * broadcasts it (type 4, act 0) through ChatRelay. Answers amount.</li>
 * <li>2124 god wealth. data: uid. Answers leftTime (seconds).</li>
 * <li>1094 hit an egg. data: userId, roomId. Takes a hammer (10095 when none); the prize is the
 * user's next of live.eggPrizes ({gold} or {car}, {} none); a win goes to every room's chat (type 4,
 * act 10). Answers result, lotteryType (1 the car), lotteryData (gold or car id), amount and
 * totalTimes (hammers left).</li>
 * </ul>
 */
class LiveGifts {
	static final List<String> ACIDS = Arrays.asList("1090", "1101", "1102", "1006", "2124", "1094");

	private final JSONObject seed;
	private final JSONObject gifts;
	private final Map<Integer, JSONObject> users;
	private final Map<String, Integer> sessions;
	private final LiveRoom room;

	LiveGifts(JSONObject seed, Map<Integer, JSONObject> users, Map<String, Integer> sessions, LiveRoom room) throws JSONException {
		this.seed = seed;
		this.gifts = seed.getJSONObject("live").getJSONObject("gifts");
		this.users = users;
		this.sessions = sessions;
		this.room = room;
	}

	String protocol(String acid, String sessionId, JSONObject d) throws JSONException {
		if ("1090".equals(acid)) {
			JSONObject out = new JSONObject().put("code", 200).put("message", "").put("version", gifts.getString("version"))
					.put("pngFilepath", gifts.getString("pngFilepath")).put("gifFilePath", gifts.getString("gifFilePath"))
					.put("swfFilePath", gifts.getString("swfFilePath"))
					.put("giftDisplayNum", gifts.getString("giftDisplayNum"))
					.put("data", new JSONObject().put("giftList", gifts.getJSONArray("list")));
			return out.toString();
		}
		Integer uid = sessionId == null ? null : sessions.get(sessionId);
		JSONObject user = uid == null ? null : users.get(uid);
		if (user == null || uid != d.optInt("userId", d.optInt("uid"))) {
			return reply(401, "登录已失效，请重新登录", null);
		}
		JSONObject stock = user.optJSONObject("stock");
		if (stock == null) {
			stock = new JSONObject().put("stuffList", new JSONArray()).put("packageList", new JSONArray());
			user.put("stock", stock);
		}
		if ("1101".equals(acid)) {
			return reply(200, "", stock);
		} else if ("1102".equals(acid)) {
			return claim(user, stock, d.optInt("pkgId"));
		} else if ("1006".equals(acid)) {
			return send(user, stock, d);
		} else if ("2124".equals(acid)) {
			long left = (user.optLong("godWealthEnd") - System.currentTimeMillis()) / 1000;
			return reply(200, "", new JSONObject().put("leftTime", Math.max(0, left)));
		}
		return hitEgg(user, d.optString("roomId"));
	}

	private String claim(JSONObject user, JSONObject stock, int pkgId) throws JSONException {
		JSONArray packages = stock.getJSONArray("packageList");
		for (int i = 0; i < packages.length(); i++) {
			if (packages.getJSONObject(i).getInt("packageId") == pkgId) {
				JSONArray items = packages.getJSONObject(i).getJSONArray("detail");
				packages.remove(i);
				for (int k = 0; k < items.length(); k++) {
					JSONObject item = items.getJSONObject(k);
					int type = item.getInt("stuffType");
					if (type == 1) { // gold
						user.put("virtualCurrency", user.optLong("virtualCurrency") + item.getInt("stuffNums"));
					} else if (type == 2 || type == 6) { // gifts
						JSONObject stuff = stuff(stock, item.getInt("stuffSn"));
						if (stuff == null) {
							stuff = new JSONObject().put("stuffSn", item.getInt("stuffSn")).put("name", item.getString("stuffName"))
									.put("stuffNums", 0).put("useType", 2);
							stock.getJSONArray("stuffList").put(stuff);
						}
						stuff.put("stuffNums", stuff.getInt("stuffNums") + item.getInt("stuffNums"));
					}
				}
				return new JSONObject(reply(200, "", stock)).put("amount", user.optLong("virtualCurrency")).toString();
			}
		}
		return reply(10066, "礼包不存在", null);
	}

	private String send(JSONObject user, JSONObject stock, JSONObject d) throws JSONException {
		int uid = user.getInt("uid");
		int giftId = d.optInt("giftId");
		int num = d.optInt("giftNum");
		int to = d.optInt("receiveUid");
		boolean prop = giftId >= 8001 && giftId <= 8004;
		JSONObject host = emcee(d.optString("roomId"));
		String toNick = to == 0 && prop ? "" : nick(host, to);
		if (to == uid) {
			return reply(10064, "不能给自己送礼物", null);
		} else if (host == null || toNick == null || num <= 0) {
			return reply(10065, "收礼人不在房间", null);
		}
		JSONObject gift = gift(giftId);
		if (d.optInt("isConsumeStorage") == 1) {
			JSONObject stuff = stuff(stock, giftId);
			if (stuff == null || stuff.getInt("stuffNums") < num) {
				return reply(10063, "库存不足", null);
			}
			stuff.put("stuffNums", stuff.getInt("stuffNums") - num);
			if (stuff.getInt("stuffNums") == 0) {
				JSONArray list = stock.getJSONArray("stuffList");
				for (int i = 0; i < list.length(); i++) {
					if (list.getJSONObject(i) == stuff) {
						list.remove(i);
					}
				}
			}
		} else if (gift == null) {
			return reply(10061, "礼物不存在", null);
		} else {
			long cost = (long) gift.getInt("giftSenderCurrency") * num;
			if (cost > user.optLong("virtualCurrency")) {
				return reply(10062, "余额不足", null);
			}
			user.put("virtualCurrency", user.optLong("virtualCurrency") - cost);
		}
		if (prop) {
			long end = Math.max(user.optLong("godWealthEnd"), System.currentTimeMillis());
			user.put("godWealthEnd", end + gifts.getInt("godWealthSeconds") * 1000L);
		} else {
			String name = gift == null ? String.valueOf(giftId) : gift.getString("giftName");
			int price = gift == null ? 0 : gift.getInt("giftSenderCurrency");
			broadcast(host.getInt("uid"), new JSONObject().put("code", 0).put("type", 4).put("act", 0)
					.put("roomId", host.getString("roomId")).put("fi", uid).put("fn", user.optString("nickName"))
					.put("ti", to).put("tn", toNick).put("info", String.valueOf(price * num))
					.put("msg", encode(giftId + ".png|" + num + "|" + name + "|" + price)));
		}
		return new JSONObject(reply(200, "", null)).put("amount", user.optLong("virtualCurrency")).toString();
	}

	private String hitEgg(JSONObject user, String roomId) throws JSONException {
		int hammers = user.optInt("hammers");
		if (hammers <= 0) {
			return reply(10095, "锤子用完了", null);
		}
		int hits = user.optInt("eggHits");
		JSONArray prizes = seed.getJSONObject("live").getJSONArray("eggPrizes");
		JSONObject prize = prizes.getJSONObject(hits % prizes.length());
		user.put("hammers", hammers - 1).put("eggHits", hits + 1);
		boolean car = prize.has("car");
		int data = car ? prize.getInt("car") : prize.optInt("gold");
		user.put("virtualCurrency", user.optLong("virtualCurrency") + (car ? 0 : data));
		if (data > 0) {
			broadcast(0, new JSONObject().put("code", 0).put("type", 4).put("act", 10).put("roomId", roomId)
					.put("fi", user.getInt("uid")).put("fn", user.optString("nickName")).put("ti", 0).put("tn", "").put("info", "")
					.put("msg", encode((car ? 1 : 0) + "|" + user.optString("nickName") + "|" + data)));
		}
		return reply(200, "", new JSONObject().put("result", data > 0 ? 1 : 0).put("lotteryType", car ? 1 : 0)
				.put("lotteryData", data).put("amount", user.optLong("virtualCurrency")).put("totalTimes", hammers - 1));
	}

	/** As the chat server pushes a line to the room of that host (0: every room), after this answer. */
	private static void broadcast(final int hostUid, final JSONObject line) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatRelay.sendMsg(hostUid, line.toString());
			}
		}, "chatBroadcast").start();
	}

	private JSONObject gift(int giftSn) throws JSONException {
		JSONArray list = gifts.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("giftSn") == giftSn) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject stuff(JSONObject stock, int stuffSn) throws JSONException {
		JSONArray list = stock.getJSONArray("stuffList");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("stuffSn") == stuffSn) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject emcee(String roomId) throws JSONException {
		JSONArray all = seed.getJSONArray("emcees");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("roomId").equals(roomId)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The nick of a host or of a user in that room's audience (as 1007 lists it), null for anyone else. */
	private String nick(JSONObject host, int uid) throws JSONException {
		JSONArray all = seed.getJSONArray("emcees");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("uid") == uid) {
				return all.getJSONObject(i).getString("nickName");
			}
		}
		return host == null ? null : room.audienceNick(host.getInt("uid"), uid);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String reply(int code, String message, JSONObject data) throws JSONException {
		JSONObject out = new JSONObject().put("code", code).put("message", message);
		if (data != null) {
			out.put("data", data);
		}
		return out.toString();
	}
}
