// Stand-in for xUtils (not served by any registry): where a bitmap handed to onLoadCompleted came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
