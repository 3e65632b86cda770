package com.dalveno.picture;

import android.os.Handler;

import java.util.List;

/**
 * Hand-over to ImageActivity, filled by ListPictureIml.open before it starts the viewer.
 */
public class Helper {
	/** Image URLs to page through. */
	public static List<String> list;
	public static List<String> Idlist;
	public static Handler handler;
	public static int bookid;
	/** Row tapped in MainActivity. */
	public static int i;

	public static List<String> getList() {
		return list;
	}
}
