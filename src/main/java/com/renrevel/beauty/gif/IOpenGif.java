/*
 * Declares one open call taking an activity, a string list and an int id.
 */
package com.renrevel.beauty.gif;

import android.app.Activity;

import java.util.ArrayList;

public interface IOpenGif {
	public void open(Activity activity,ArrayList<String> list,int bookid);
}
