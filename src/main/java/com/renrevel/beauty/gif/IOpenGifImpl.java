/*
 * Starts GifActivity from the given activity, passing the list under "urlist" and the id under
 * "bookid", the exact keys GifActivity reads in onCreate.
 */
package com.renrevel.beauty.gif;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class IOpenGifImpl implements IOpenGif{

	@Override
	public void open(Activity activity, ArrayList<String> list,int bookid) {
		Intent intent = new Intent(activity, GifActivity.class);
		intent.putExtra("urlist", list);
		intent.putExtra("bookid", bookid);
		activity.startActivity(intent);
	}

}
