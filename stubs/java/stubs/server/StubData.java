// Replacement server for the todayvideo app's APIs (not the real service): in-memory data loaded from seed.json, and the answers computed from it.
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
 * Media API replies: {"pret":1,"presp":{"perrcode":0,"perrmsg":"","pdata":{...}}}; a refused
 * request has a non-zero presp.perrcode (1 bad or missing input, 2 wrong password, 4 not logged
 * in / unknown user); an unreadable request or unknown rname gives {"pret":0,"perror":{...}}.
 * List items carry one id space (books 1xx, videos 2xx, articles 3xx) shared by thumbup.
 */
class StubData {
	private static final int BOOK = 1, VIDEO = 2, ARTICLE = 3;

	private final JSONObject seed;
	private final List<JSONObject> books = new ArrayList<JSONObject>();
	private final List<JSONObject> videos = new ArrayList<JSONObject>();
	private final List<JSONObject> articles = new ArrayList<JSONObject>();
	private final List<JSONObject> recs = new ArrayList<JSONObject>();
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	/** item id -> item (with "kind" added); dingNum/caiNum change in place. */
	private final Map<Integer, JSONObject> items = new HashMap<Integer, JSONObject>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** "userId/itemId" of every thumb already counted. */
	private final Map<String, Integer> votes = new HashMap<String, Integer>();
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final SecureRandom random = new SecureRandom();
	private int uploads;

	StubData(File seedFile) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), "UTF-8"));
		load("books", BOOK, books);
		load("videos", VIDEO, videos);
		load("articles", ARTICLE, articles);
		load("videoBooks", BOOK, new ArrayList<JSONObject>()); // the menu pages' books: chapters only, in no list
		JSONArray rec = seed.getJSONArray("reclist");
		for (int i = 0; i < rec.length(); i++) {
			recs.add(items.get(rec.getInt(i)));
		}
		JSONArray u = seed.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			users.add(u.getJSONObject(i));
		}
	}

	private void load(String key, int kind, List<JSONObject> into) throws JSONException {
		JSONArray arr = seed.getJSONArray(key);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = arr.getJSONObject(i);
			item.put("kind", kind);
			items.put(item.getInt("id"), item);
			into.add(item);
		}
	}

	// ---------------- emcee API (port 80) ----------------

	/** JSON text for an emcee API path, or null for an unknown path. */
	synchronized String emcee(String path, Map<String, String> query) {
		if (!String.valueOf(seed.optInt("vendorId")).equals(query.get("vendorId"))) {
			throw new IllegalArgumentException("unknown vendorId " + query.get("vendorId"));
		}
		try {
			if (path.equals("/app/open/imifun/getRecommendEmcee")) {
				return emceeList("recommended").toString();
			} else if (path.equals("/app/open/imifun/getHomePage")) {
				JSONObject home = new JSONObject();
				home.put("hotList", emceeList("hot"));
				home.put("fullList", emceeList("full"));
				home.put("newerList", emceeList("new"));
				home.put("banner", emceeList("banner"));
				return home.toString();
			}
			return null;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONArray emceeList(String list) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = seed.getJSONArray("emcees");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (e.getJSONArray("lists").toString().contains("\"" + list + "\"")) {
				JSONObject row = new JSONObject();
				for (String k : new String[] { "uid", "nickName", "roomId", "roomPeople", "isLive", "imgUrl" }) {
					row.put(k, e.get(k));
				}
				out.put(row);
			}
		}
		return out;
	}

	// ---------------- media API (port 8080) ----------------

	synchronized String media(String text) {
		try {
			JSONObject req;
			try {
				req = new JSONObject(text);
			} catch (JSONException e) {
				return system(1, "请求格式错误");
			}
			String rname = req.optString("rname");
			JSONObject p = req.optJSONObject("rparams");
			if (p == null) {
				p = new JSONObject();
			}
			JSONObject session = sessions.get(req.optString("rsid"));
			if (rname.equals("getreclist")) {
				return page(recs, p, false);
			} else if (rname.equals("getvideolist")) {
				String name = p.optString("typeName");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject v : videos) {
					if (name.length() == 0 || name.equals("全部") || name.equals(v.getString("typeName"))) {
						list.add(v);
					}
				}
				return page(list, p, false);
			} else if (rname.equals("getarticlelist")) {
				return page(articles, p, false);
			} else if (rname.equals("getpiclist")) {
				int typeId = p.optInt("typeId", 0);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject b : books) {
					if (typeId == 0 || typeId == b.getInt("typeId")) {
						list.add(b);
					}
				}
				return page(list, p, true);
			} else if (rname.equals("gettitle")) {
				return ok(new JSONObject().put("typeList", seed.getJSONArray("types")));
			} else if (rname.equals("getchapterlist")) {
				return chapters(p.optInt("bookid", -1));
			} else if (rname.equals("thumbup")) {
				return thumb(p.optString("userId"), p.optInt("bookId", -1), p.optInt("type"));
			} else if (rname.equals("service_version")) {
				return ok(new JSONObject(seed.getJSONObject("version").toString()));
			} else if (rname.equals("login")) {
				return login(p);
			} else if (rname.equals("register")) {
				return register(p);
			} else if (rname.equals("verify")) {
				return verify(p);
			} else if (rname.equals("logout")) {
				return sessions.remove(req.optString("rsid")) != null ? ok(new JSONObject()) : error(4, "未登录");
			} else if (rname.equals("resetpwd")) {
				return resetPwd(session, p);
			} else if (rname.equals("feedback")) {
				return feedback(session, p);
			}
			return system(2, "未知请求 " + rname);
		} catch (JSONException e) {
			return system(1, "请求格式错误: " + e.getMessage());
		}
	}

	/** 1-based page pageNum of numPerPage items; pic=true gives the getpiclist row shape. */
	private String page(List<JSONObject> all, JSONObject p, boolean pic) throws JSONException {
		int num = p.optInt("pageNum", 1), per = p.optInt("numPerPage", 10);
		if (num < 1 || per < 1) {
			return error(1, "分页参数错误");
		}
		JSONArray rows = new JSONArray();
		for (int i = (num - 1) * per; i < all.size() && i < num * per; i++) {
			JSONObject item = all.get(i);
			JSONObject row = new JSONObject();
			for (String k : new String[] { "id", "name", "time", "dingNum", "caiNum", "shareNum", "url", "content", "path" }) {
				if (item.has(k)) {
					row.put(k, item.get(k));
				}
			}
			if (pic) {
				row.put("type", item.getInt("typeId"));
			} else {
				// The app casts "type" to String: 1 picture book, 2 video, 3 article.
				row.put("type", String.valueOf(item.getInt("kind")));
			}
			rows.put(row);
		}
		return ok(new JSONObject().put("datalist", rows).put("pageNum", num).put("numPerPage", per).put("total", all.size()));
	}

	private String chapters(int bookId) throws JSONException {
		JSONObject book = items.get(bookId);
		if (book == null || book.getInt("kind") != BOOK) {
			return error(1, "图集不存在");
		}
		// The app always sends userid "290" and isbuy 1, so only the book tells: a paid one needs payment.
		if (book.optBoolean("paid")) {
			return error(3, "需要付费");
		}
		JSONArray links = book.getJSONArray("chapters");
		JSONArray list = new JSONArray();
		for (int i = 0; i < links.length(); i++) {
			list.put(new JSONObject().put("bookid", bookId).put("extend", book.getInt("extend"))
					.put("chapterLink", links.getString(i)));
		}
		return ok(new JSONObject().put("chapterlist", list));
	}

	/** type 1 = ding (up), 2 = cai (down); one thumb per user and item. */
	private String thumb(String userId, int itemId, int type) throws JSONException {
		JSONObject item = items.get(itemId);
		if (item == null || (type != 1 && type != 2)) {
			return error(1, "参数错误");
		}
		if (user("userid", userId) == null) {
			return error(4, "请先登录");
		}
		String key = type == 1 ? "dingNum" : "caiNum";
		String vote = userId + "/" + itemId;
		if (votes.containsKey(vote)) {
			return ok(new JSONObject().put("code", 0).put("number", item.getInt(key)));
		}
		votes.put(vote, type);
		item.put(key, item.getInt(key) + 1);
		return ok(new JSONObject().put("code", 1).put("number", item.getInt(key)));
	}

	private String login(JSONObject p) throws JSONException {
		// regtype "mobile" looks the number up among mobiles first, "account" among accounts.
		String account = p.optString("account");
		boolean mobile = p.optString("regtype").equals("mobile");
		JSONObject u = user(mobile ? "mobile" : "account", account);
		if (u == null) {
			u = user(mobile ? "account" : "mobile", account);
		}
		if (u == null) {
			return error(1, "用户不存在");
		}
		if (!u.getString("password").equalsIgnoreCase(p.optString("password"))) {
			return error(2, "密码错误");
		}
		return ok(newSession(u));
	}

	private String register(JSONObject p) throws JSONException {
		String account = p.optString("account");
		if (account.length() == 0 || p.optString("password").length() == 0) {
			return error(1, "帐号和密码不能为空");
		}
		if (user("account", account) != null || (p.has("mobile") && user("mobile", p.getString("mobile")) != null)) {
			return error(1, "帐号已存在");
		}
		int max = 1000;
		for (JSONObject u : users) {
			max = Math.max(max, Integer.parseInt(u.getString("userid")));
		}
		JSONObject u = new JSONObject().put("userid", String.valueOf(max + 1)).put("account", account)
				.put("password", p.getString("password")).put("nickname", p.optString("nickname"))
				.put("name", "").put("email", p.optString("email")).put("mobile", p.optString("mobile"))
				.put("gender", p.optInt("gender"));
		users.add(u);
		return ok(newSession(u));
	}

	/** pdata.code 1 = nickname/account already taken, 0 = free. */
	private String verify(JSONObject p) throws JSONException {
		String field = p.has("nickname") ? "nickname" : p.has("account") ? "account" : null;
		if (field == null) {
			return error(1, "参数错误");
		}
		return ok(new JSONObject().put("code", user(field, p.getString(field)) != null ? 1 : 0));
	}

	private String resetPwd(JSONObject session, JSONObject p) throws JSONException {
		if (session == null || !session.getString("account").equals(p.optString("account"))) {
			return error(4, "请先登录");
		}
		if (!session.getString("password").equalsIgnoreCase(p.optString("old_password"))) {
			return error(2, "原密码错误");
		}
		if (p.optString("new_password").length() == 0) {
			return error(1, "新密码不能为空");
		}
		session.put("password", p.getString("new_password"));
		return ok(new JSONObject());
	}

	/** Needs a session, or at least a known userid. */
	private String feedback(JSONObject session, JSONObject p) throws JSONException {
		JSONObject u = session != null ? session : user("userid", p.optString("userid"));
		if (u == null) {
			return error(4, "请先登录");
		}
		if (p.optString("content").trim().length() == 0) {
			return error(1, "反馈内容为空");
		}
		feedback.add(new JSONObject().put("userid", u.getString("userid")).put("content", p.getString("content")));
		return ok(new JSONObject().put("count", feedback.size()));
	}

	/** Avatar upload (multipart part "img"); later logins return its URL as imagePath. */
	synchronized String upload(String userId, byte[] img) {
		try {
			JSONObject u = user("userid", userId);
			if (u == null) {
				return error(4, "请先登录");
			}
			if (img == null || img.length == 0) {
				return error(1, "没有图片");
			}
			avatars.put(userId, img);
			u.put("imagePath", seed.getString("avatarUrl") + userId + "?v=" + (++uploads));
			return ok(new JSONObject().put("imagePath", u.getString("imagePath")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Placeholder PNG name for an image of the seed's "pictureDemo" list (host + path), or null. */
	synchronized String pictureDemo(String hostPath) {
		JSONObject demo = seed.optJSONObject("pictureDemo");
		return demo == null ? null : demo.optString(hostPath, null);
	}

	/** Whether a video's path or a book's chapter names this path (/video/…) as its link. */
	synchronized boolean namesVideo(String path) {
		for (JSONObject item : items.values()) {
			JSONArray links = item.optJSONArray("chapters");
			for (int i = -1; i < (links == null ? 0 : links.length()); i++) {
				if ((i < 0 ? item.optString("path") : links.optString(i)).endsWith(path)) {
					return true;
				}
			}
		}
		return false;
	}

	synchronized byte[] avatar(String userId) {
		return avatars.get(userId);
	}

	/** A copy (without password) of the user of a live media-API session, or null; the live module's login checks it. */
	synchronized JSONObject sessionUser(String sid) {
		JSONObject u = sid == null ? null : sessions.get(sid);
		if (u == null) {
			return null;
		}
		try {
			JSONObject d = new JSONObject(u.toString());
			d.remove("password");
			return d;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject newSession(JSONObject u) throws JSONException {
		byte[] b = new byte[12];
		random.nextBytes(b);
		StringBuilder sid = new StringBuilder();
		for (byte x : b) {
			sid.append(String.format("%02x", x & 0xff));
		}
		sessions.put(sid.toString(), u);
		JSONObject d = new JSONObject(u.toString());
		d.remove("password");
		return d.put("sid", sid.toString()).put("sid_expire", 86400);
	}

	private JSONObject user(String field, String value) {
		for (JSONObject u : users) {
			if (value != null && value.length() > 0 && value.equals(u.optString(field))) {
				return u;
			}
		}
		return null;
	}

	private static String ok(JSONObject pdata) {
		return reply(1, "presp", 0, "", pdata);
	}

	private static String error(int code, String msg) {
		return reply(1, "presp", code, msg, null);
	}

	/** System-level failure: pret 0 with perror, which the app checks before presp. */
	private static String system(int code, String msg) {
		return reply(0, "perror", code, msg, null);
	}

	private static String reply(int pret, String key, int code, String msg, JSONObject pdata) {
		try {
			JSONObject inner = new JSONObject().put("perrcode", code).put("perrmsg", msg);
			if (pdata != null) {
				inner.put("pdata", pdata);
			}
			return new JSONObject().put("pret", pret).put(key, inner).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
