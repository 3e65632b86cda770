/*
 * Lets JavaScript in a web page read the logged-in account and send JSON commands to the app. Each
 * command picks an id out of the JSON and posts it to the Handler given to the constructor as the
 * message's obj.
 */
package com.renrevel.todayvideo.data;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptHandler {
	Handler mHandler;
	public JavaScriptHandler(Handler handler)
	{
		mHandler=handler;
	}
	@JavascriptInterface
	public String getLoginAccount()
	{
		// Returns the account only for a logged-in user and an empty string otherwise.
		if (Video_Data.getInstance().user.isLogin())
		{
			return Video_Data.getInstance().user.getAccount();
		}
		return "";
	}
	@JavascriptInterface
	public void sendMessage(String msg)
	{
		
		try {
			JSONObject joResp = new JSONObject(msg);
			// Input without "cmd", or with a cmd other than 10 or 11, does nothing. Invalid JSON
			// is caught below.
			if (joResp != null && joResp.has("cmd")) {
				int cmd = joResp.getInt("cmd");
				switch (cmd) {
				case 10:
					GetPictureId(joResp);
					break;
				case 11:
					GetTypeId(joResp);
					break;	
				default:
					break;
			}
			
		}

	} catch (JSONException e) {
		e.printStackTrace();
	}
		
	}

	private void GetTypeId(JSONObject joResp)
	{
		int typeId = 0;
		if (joResp.has("typeId")) {
			try {
				typeId = joResp.getInt("typeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// A missing or non-integer "typeId" is sent as 0.
		mHandler.obtainMessage(121,typeId).sendToTarget();
	}

	private void GetPictureId(JSONObject joResp)
	{
		int bookid=0;
		if (joResp.has("bookid")) {
			try {
				bookid = joResp.getInt("bookid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mHandler.obtainMessage(111,bookid).sendToTarget();
	}
}
