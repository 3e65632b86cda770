/*
 * Four lazily created BitmapUtils singletons, each made by create on first request and then
 * returned to every caller. The getters are synchronized on the class, so two threads asking at
 * once still get one instance. Rank images and banners share settings but use separate instances.
 */
package com.welvidor.natives.zcommon.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.renrevel.todayvideo.util.ImageAdapter;
import com.welvidor.natives.ivp.R;

/**
 * The module's image loaders, one shared instance of each kind, all on the application context:
 * getBitmapUtils for full-size pictures (ARGB_8888), 1 for rank images and 2 for activity banners
 * (RGB_565, with the loading picture while loading and on failure), 3 for avatars and gift icons
 * (RGB_565).
 */
public class BitmapHelper {

	private static BitmapUtils sFull;
	private static BitmapUtils sRank;
	private static BitmapUtils sBanner;
	private static BitmapUtils sIcon;

	private BitmapHelper() {
	}

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (sFull == null) {
			sFull = create(context, Bitmap.Config.ARGB_8888, false);
		}
		return sFull;
	}

	public static synchronized BitmapUtils getBitmapUtils1(Context context) {
		if (sRank == null) {
			sRank = create(context, Bitmap.Config.RGB_565, true);
		}
		return sRank;
	}

	public static synchronized BitmapUtils getBitmapUtils2(Context context) {
		if (sBanner == null) {
			sBanner = create(context, Bitmap.Config.RGB_565, true);
		}
		return sBanner;
	}

	public static synchronized BitmapUtils getBitmapUtils3(Context context) {
		if (sIcon == null) {
			sIcon = create(context, Bitmap.Config.RGB_565, false);
		}
		return sIcon;
	}

	private static BitmapUtils create(Context context, Bitmap.Config config, boolean placeholder) {
		// The application context lives as long as the process, so a cached loader holds no
		// Activity; the given context is the fallback when getApplicationContext returns null.
		Context app = context.getApplicationContext();
		BitmapUtils utils = new BitmapUtils(app != null ? app : context);
		utils.configDefaultBitmapConfig(config);
		// The loading state and the failed state use the same drawable.
		if (placeholder) {
			utils.configDefaultLoadingImage(R.drawable.ivp_active_img_loading_prompt);
			utils.configDefaultLoadFailedImage(R.drawable.ivp_active_img_loading_prompt);
		}
		return utils;
	}

	/** A copy with corners rounded to the given radius in pixels (the app's own helper). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		// No caching: each call goes straight to the app's helper.
		return ImageAdapter.getRoundedCornerBitmap(bitmap, radius);
	}
}
