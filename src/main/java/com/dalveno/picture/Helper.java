/*
 * Static fields carry data between screens: other screens fill them and ImageActivity reads them.
 * They must be set before the viewer starts, and they are shared by the whole process.
 */
package com.dalveno.picture;

import android.os.Handler;

import java.util.List;

/**
 * Hand-over to ImageActivity, filled by ListPictureIml.open or MainActivity before they start the viewer.
 */
public class Helper {
	/** Image URLs to page through. */
	public static List<String> list;
	public static List<String> Idlist;
	public static Handler handler;
	public static int bookid;
	/** Page shown first: the row tapped in MainActivity, 0 from ListPictureIml. */
	public static int i;

	public static List<String> getList() {
		return list;
	}
}
