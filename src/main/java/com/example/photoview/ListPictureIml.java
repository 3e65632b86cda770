/*
 * Copies the picture list, the id list, the handler and the id into static fields of Helper, sets
 * Helper.i to 0, then starts ImageActivity, which reads them from Helper rather than from Intent
 * extras.
 */
package com.example.photoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dalveno.picture.Helper;
import com.dalveno.picture.ImageActivity;

import java.util.List;

public class ListPictureIml implements Listpicture{

	@Override
	public void open(
			Activity activity,
			List<String> list,
			List<String> Idlist,
			Handler handler,
			int id) {
		Helper.list=list;
		Helper.Idlist=Idlist;
		Helper.handler=handler;
		Helper.bookid=id;
		Helper.i=0;
		Intent intent=new Intent(activity,ImageActivity.class);
		activity.startActivity(intent);
	}

}
