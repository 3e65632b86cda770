// Stand-in for xUtils' BitmapUtils (not served by any registry): loads images into views, with a memory cache and a disk cache of downloads.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A uri is an http(s) URL, an "assets/..." path, a "file://" URL or a plain file path. http(s)
 * images are downloaded once into the disk cache (cacheDir/xBitmapCache, one file per URL) and
 * decoded from there, scaled down to about the screen size. Decoded bitmaps stay in a shared
 * memory cache. display must be called on the main thread; its callbacks run there too, and a
 * view that has since been given another uri is not called back for the old one.
 */
public class BitmapUtils {
	private static final int TIMEOUT_MS = 15000;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/** The uri each view waits for; touched on the main thread only. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context mContext;
	private final File mDiskCacheDir;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig mConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDiskCacheDir = new File(mContext.getCacheDir(), "xBitmapCache");
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		mConfig.setBitmapConfig(config);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		mConfig.setLoadingDrawable(mContext.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		mConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(resId));
		return this;
	}

	/** The disk-cache file of an http(s) uri (it exists only once the image was loaded), or the local file itself. */
	public File getBitmapFileFromDiskCache(String uri) {
		if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
			return new File(mDiskCacheDir, md5(uri));
		}
		return new File(uri == null ? "" : uri.startsWith("file://") ? uri.substring(7) : uri);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		// In this stub a null callBack makes display return without loading anything. xUtils
		// instead falls back to its default callback, which sets the image on the view.
		if (container == null || callBack == null) {
			return;
		}
		// A snapshot, so a later config call does not change a load already under way.
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapConfig(mConfig.getBitmapConfig());
		config.setLoadingDrawable(mConfig.getLoadingDrawable());
		config.setLoadFailedDrawable(mConfig.getLoadFailedDrawable());
		if (uri == null || uri.length() == 0) {
			PENDING.remove(container);
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		final String key = uri + "#" + config.getBitmapConfig();
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			PENDING.remove(container);
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		PENDING.put(container, uri);
		if (config.getLoadingDrawable() != null && container instanceof ImageView) {
			((ImageView) container).setImageDrawable(config.getLoadingDrawable());
		}
		callBack.onLoadStarted(container, uri, config);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				Bitmap bitmap = null;
				try {
					File file = getBitmapFileFromDiskCache(uri);
					if (uri.startsWith("assets/")) {
						bitmap = decode(null, uri.substring(7), config);
					} else if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
						bitmap = decode(file, null, config);
					} else {
						if (file.exists()) {
							from = BitmapLoadFrom.DISK_CACHE;
						} else {
							download(uri, file);
						}
						bitmap = decode(file, null, config);
						if (bitmap == null) {
							file.delete();
						}
					}
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom source = from;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							MEMORY.put(key, result);
						}
						if (!uri.equals(PENDING.get(container))) {
							return;
						}
						PENDING.remove(container);
						if (result != null) {
							callBack.onLoadCompleted(container, uri, result, config, source);
						} else {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	private void download(String uri, File file) throws IOException {
		mDiskCacheDir.mkdirs();
		File part = new File(mDiskCacheDir, file.getName() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!part.renameTo(file)) {
			part.delete();
			throw new IOException("cannot write " + file);
		}
	}

	/** Decodes a file, or an asset when file is null, scaled down by powers of two to about the screen size. */
	private Bitmap decode(File file, String asset, BitmapDisplayConfig config) throws IOException {
		if (file != null && !file.isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(file, asset, opts);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int max = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 480);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= max || opts.outHeight / (sample * 2) >= max) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		opts.inPreferredConfig = config.getBitmapConfig();
		return decode(file, asset, opts);
	}

	private Bitmap decode(File file, String asset, BitmapFactory.Options opts) throws IOException {
		// A stream of its own rather than decodeFile, whose file closing fails under Robolectric's
		// native graphics on Java 17 without --add-opens java.base/java.io.
		InputStream in = file != null ? new FileInputStream(file) : mContext.getAssets().open(asset);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
