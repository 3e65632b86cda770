// Replacement server for the todayvideo app's APIs (not the real service): emcee API on 127.0.0.1:80, media API on 127.0.0.1:8080, live module protocol on 127.0.0.1:76 (its CDN and web host on :80).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Started by tests with {@link #start()} (any number of times per JVM), or on its own with main.
 * Data come from {stubs.dir}/data/seed.json ("stubs" relative to the working directory by default).
 */
public class StubServer {
	public static final String MEDIA_API = "/videotoday/api/beautytoday/index";
	/** A system property, so a second Robolectric sandbox (own class loader) sees it too. */
	private static final String STARTED = "stubs.server.started";

	private static StubData data;
	private static LiveData live;
	private static File dataDir;

	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		dataDir = new File(System.getProperty("stubs.dir", "stubs"), "data");
		HttpServer emcee = null;
		HttpServer media = null;
		try {
			data = new StubData(new File(dataDir, "seed.json"));
			live = new LiveData(data, dataDir);
			InetAddress local = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
			emcee = HttpServer.create(new InetSocketAddress(local, 80), 0);
			media = HttpServer.create(new InetSocketAddress(local, 8080), 0);
			HttpServer module = HttpServer.create(new InetSocketAddress(local, 76), 0);
			emcee.createContext("/", new Route(false));
			media.createContext("/", new Route(true));
			module.createContext("/", new LiveRoute());
			emcee.setExecutor(Executors.newCachedThreadPool());
			media.setExecutor(Executors.newCachedThreadPool());
			module.setExecutor(Executors.newCachedThreadPool());
			emcee.start();
			media.start();
			module.start();
		} catch (Exception e) {
			if (emcee != null) {
				emcee.stop(0);
			}
			if (media != null) {
				media.stop(0);
			}
			throw new IllegalStateException("stub server did not start (data " + dataDir.getAbsolutePath() + "): " + e, e);
		}
		System.setProperty(STARTED, "1");
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server: emcee API http://127.0.0.1:80, media API http://127.0.0.1:8080" + MEDIA_API
				+ ", live module http://127.0.0.1:76/app/open/open.do");
	}

	static class Route implements HttpHandler {
		private final boolean media;

		Route(boolean media) {
			this.media = media;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getPath();
				Map<String, String> query = query(ex.getRequestURI().getRawQuery());
				byte[] body = readAll(ex.getRequestBody());
				boolean post = "POST".equals(ex.getRequestMethod());
				String host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				String demo = media ? null : data.pictureDemo(host + path);
				if (!media && (LiveData.CDN_HOST.equals(host) || LiveData.WEB_HOST.equals(host))) {
					Object[] f = live.file(host, path);
					if (f == null) {
						send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
					} else {
						send(ex, 200, (String) f[0], (byte[]) f[1]);
					}
				} else if (path.startsWith("/img/")) {
					file(ex, new File(dataDir, "img"), path.substring(5), path.endsWith(".gif") ? "image/gif" : "image/png");
				} else if (path.startsWith("/video/") && data.namesVideo(path)) {
					file(ex, new File(dataDir, "video"), "placeholder.mp4", "video/mp4");
				} else if (demo != null) {
					file(ex, new File(dataDir, "img"), demo, "image/png");
				} else if (!post && !path.contains("..") && page(ex, path).isFile()) {
					send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page(ex, path).toPath()));
				} else if (!media) {
					String out = post ? data.emcee(path, query) : null;
					if (out == null) {
						send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
					} else {
						send(ex, 200, "application/json; charset=utf-8", out.getBytes("UTF-8"));
					}
				} else if (path.equals(MEDIA_API) || path.equals("/") || path.length() == 0) {
					if (!post) {
						send(ex, 405, "text/plain", "POST only".getBytes("UTF-8"));
						return;
					}
					String out;
					if ("saveFormData".equals(query.get("rname"))) {
						out = data.upload(query.get("userId"),
								part(ex.getRequestHeaders().getFirst("Content-Type"), body, "img"));
					} else {
						// The body is the URL-encoded JSON text, sent raw (no form key).
						out = data.media(URLDecoder.decode(new String(body, "ISO-8859-1"), "UTF-8"));
					}
					send(ex, 200, "application/json; charset=utf-8", out.getBytes("UTF-8"));
				} else if (path.startsWith("/avatar/")) {
					byte[] img = data.avatar(path.substring(8));
					if (img == null) {
						send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
					} else {
						boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
						send(ex, 200, png ? "image/png" : "image/jpeg", img);
					}
				} else if (path.startsWith("/videotoday/download/")) {
					file(ex, new File(dataDir, "download"), path.substring(21), "application/vnd.android.package-archive");
				} else {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			} catch (IllegalArgumentException e) {
				send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} finally {
				ex.close();
			}
		}
	}

	/**
	 * The live module's protocol: POST /app/open/open.do?ACID=n, header sessionId, JSON body; the
	 * avatar upload (POST /app/upload/avatar?userId=…, part "pic") and the uploaded avatars (GET).
	 */
	static class LiveRoute implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				byte[] body = readAll(ex.getRequestBody());
				String out = null;
				if ("POST".equals(ex.getRequestMethod()) && "/app/open/open.do".equals(ex.getRequestURI().getPath())) {
					out = live.protocol(query(ex.getRequestURI().getRawQuery()).get("ACID"),
							ex.getRequestHeaders().getFirst("sessionId"), new String(body, "UTF-8"));
				} else if ("POST".equals(ex.getRequestMethod()) && "/app/upload/avatar".equals(ex.getRequestURI().getPath())) {
					out = live.uploadAvatar(query(ex.getRequestURI().getRawQuery()).get("userId"),
							part(ex.getRequestHeaders().getFirst("Content-Type"), body, "pic"));
				}
				byte[] avatar = live.avatar(ex.getRequestURI().getPath());
				if (avatar != null && "GET".equals(ex.getRequestMethod())) {
					send(ex, 200, "image/jpeg", avatar);
				} else if (out == null) {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, "application/json; charset=utf-8", out.getBytes("UTF-8"));
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} finally {
				ex.close();
			}
		}
	}

	static void file(HttpExchange ex, File dir, String name, String type) throws IOException {
		File f = new File(dir, name);
		if (!name.matches("[A-Za-z0-9._-]+") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(ex, 200, type, Files.readAllBytes(f.toPath()));
		}
	}

	/** The web page {data}/pages/{host without port}{path}; the host tells the menu's pages apart. */
	static File page(HttpExchange ex, String path) {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		return new File(dataDir, "pages/" + host + path);
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		// A HEAD reply (the web page screen's status check) carries no body.
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		if (!head) {
			os.write(bytes);
		}
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** Bytes of the multipart/form-data part with the given name, or null. */
	static byte[] part(String contentType, byte[] body, String name) throws IOException {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		byte[] delim = ("\r\n--" + contentType.substring(b + 9).trim()).getBytes("ISO-8859-1");
		// Parts start after a delimiter; the first one has no leading CRLF.
		int pos = indexOf(body, ("--" + contentType.substring(b + 9).trim()).getBytes("ISO-8859-1"), 0);
		while (pos >= 0) {
			int head = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), pos);
			int end = head < 0 ? -1 : indexOf(body, delim, head + 4);
			if (end < 0) {
				return null;
			}
			String headers = new String(body, pos, head - pos, "UTF-8");
			if (headers.contains("name=\"" + name + "\"")) {
				byte[] out = new byte[end - head - 4];
				System.arraycopy(body, head + 4, out, 0, out.length);
				return out;
			}
			pos = end + 2;
		}
		return null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
