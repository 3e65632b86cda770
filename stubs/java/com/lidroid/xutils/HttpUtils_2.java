// Stand-in for xUtils' HttpUtils under the app's name HttpUtils_2 (not served by any registry): real HTTP, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request runs on a small shared pool of worker threads. onStart, onLoading, onSuccess and
 * onFailure are posted to the main looper in that order, as xUtils delivers them. A status of 300
 * or more, or any I/O error, ends in onFailure.
 */
public class HttpUtils_2 {
	private static final int TIMEOUT_MS = 15000;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils_2");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mMain = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, so a started request cannot be cancelled; xUtils' HttpUtils.send returns an
	 * HttpHandler whose cancel stops it.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				postStart(callBack);
				HttpURLConnection conn = null;
				try {
					conn = open(method.name(), url, params, -1);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn, body, 0, callBack);
					postSuccess(callBack, new String(body.toByteArray(), charset(conn.getContentType())));
				} catch (Exception e) {
					// Every failure ends here after a single attempt; xUtils' HttpUtils retries a
					// failed request a few times by default before reporting onFailure.
					postFailure(callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * GET url into the file target. autoResume appends to a partial file with a Range request;
	 * autoRename gives the file the name of the reply's Content-Disposition, when it has one.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		// Like send, this returns no HttpHandler, so a running download cannot be stopped or
		// paused as it can in xUtils.
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				postStart(callBack);
				HttpURLConnection conn = null;
				OutputStream out = null;
				try {
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long have = autoResume && file.exists() ? file.length() : 0;
					conn = open("GET", url, null, have);
					boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					out = new FileOutputStream(file, append);
					copy(conn, out, append ? have : 0, callBack);
					out.close();
					out = null;
					if (autoRename) {
						String name = fileName(conn.getHeaderField("Content-Disposition"));
						if (name != null) {
							File renamed = new File(file.getParentFile(), name);
							if (file.renameTo(renamed)) {
								file = renamed;
							}
						}
					}
					postSuccess(callBack, file);
				} catch (Exception e) {
					postFailure(callBack, e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String method, String url, RequestParams params, long from)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		conn.setRequestMethod(method);
		if (from > 0) {
			conn.setRequestProperty("Range", "bytes=" + from + "-");
		}
		HttpEntity entity = null;
		if (params != null) {
			for (String[] h : params.getHeaders()) {
				// A missing value (a guest's sessionId) goes out empty, as a header line.
				conn.addRequestProperty(h[0], h[1] == null ? "" : h[1]);
			}
			entity = params.getEntity();
		}
		if (entity != null) {
			conn.setDoOutput(true);
			Header type = entity.getContentType();
			if (type != null && conn.getRequestProperty("Content-Type") == null) {
				conn.setRequestProperty("Content-Type", type.getValue());
			}
			if (entity.getContentLength() >= 0) {
				conn.setFixedLengthStreamingMode(entity.getContentLength());
			}
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			String reason = conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(reason == null ? "HTTP " + code : reason);
		}
		return conn;
	}

	/** Copies the reply body, reporting progress at most every 100 ms and once at the end. */
	private void copy(HttpURLConnection conn, OutputStream out, long already, RequestCallBack<?> callBack)
			throws IOException {
		long length = conn.getContentLengthLong();
		long total = length < 0 ? -1 : length + already;
		long current = already;
		long last = 0;
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - last >= 100) {
					last = now;
					postLoading(callBack, total, current);
				}
			}
		} finally {
			in.close();
		}
		postLoading(callBack, total < 0 ? current : total, current);
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			Matcher m = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
			if (m.find()) {
				return m.group(1);
			}
		}
		return "UTF-8";
	}

	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = Pattern.compile("filename=\"?([^;\"]+)", Pattern.CASE_INSENSITIVE).matcher(disposition);
		if (!m.find()) {
			return null;
		}
		String name = new File(m.group(1).trim()).getName();
		return name.length() == 0 ? null : name;
	}

	private void postStart(final RequestCallBack<?> callBack) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void postSuccess(final RequestCallBack<T> callBack, final T result) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void postFailure(final RequestCallBack<?> callBack, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e
				: new HttpException(String.valueOf(e), e);
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
