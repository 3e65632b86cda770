/*
 * Declares one open call that takes an activity, two string lists, a handler and an int id.
 */
package com.example.photoview;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

public interface Listpicture {
	public void open(Activity activity,List<String> list
			,List<String> Idlist
			,Handler handler
			,int bookid);
}
