/*
 * Posts a JSON object through xUtils to a URL chosen by protocolId, sending the user's session id.
 * Results come back to the caller as Messages through a Handler made in the constructor, so the
 * listener runs on the constructing thread. A non-empty reply arrives with what equal to
 * protocolId and the body in obj. An empty reply or a failure arrives with what = 0 and obj = "",
 * and shows an error toast. arg1 and the Bundle pass through unchanged so callers can match a
 * reply to its request.
 */
package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class HttpUtil {

	private String Tag = "HttpUtil";

	// 处理消息进行分发
	private Handler mHandler = null;

	private Context mContext;
	private HttpUtilListener mListener;

	public ProtocolUtils mPu = null;

	/**
	 * One Toast is reused, so repeated errors replace its text instead of queuing new toasts.
	 */
	private Toast toast = null;

	public HttpUtil(Context context, HttpUtilListener listener) {
		mContext = context;
		mListener = listener;
		mPu = ProtocolHelper.getProtocolUtils(mContext);
		// Handler() binds to the current thread's Looper, so the constructor must run on a thread
		// that has one, such as the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what == 0 is the failure signal set by onSuccess for an empty result and by
				// onFailure.
				if (msg.what == 0) {
					showToast(mContext.getString(R.string.toast_common_net_error));
				}
				// The listener gets a fresh copy, since the original message goes back to the pool
				// once handleMessage returns.
				Message msgr = mHandler.obtainMessage();
				msgr.what = msg.what;
				msgr.arg1 = msg.arg1;
				msgr.obj = msg.obj;
				msgr.setData(msg.getData());
				mListener.onPostResult(msgr);
			}
		};
	}

	/**
	 * protocolId should not be 0, because 0 is the failure code and a successful reply would then
	 * look like an error.
	 */
	public void post(JSONObject jsonObject, final int protocolId, final int arg1,
			final Bundle data) {
		Log.d(Tag, "jsonObject->" + jsonObject.toString());
		HttpUtils_2 Http = new HttpUtils_2();
		Http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(protocolId),
				ProtocolUtils.getRequestParams(CommonData.getUserInfo(mContext).sessionId,
						jsonObject), new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Message m = new Message();
						// A null or empty body is handled the same way as a network failure.
						if (result != null && !result.equals("")) {
							m.what = protocolId;
							m.obj = result;
						} else {
							m.what = 0;
							m.obj = "";
						}
						m.arg1 = arg1;
						m.setData(data);
						mHandler.sendMessage(m);
						Log.d(Tag, "==> post success,result: " + result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message message = new Message();
						message.what = 0;
						message.arg1 = arg1;
						message.setData(data);
						message.obj = "";
						mHandler.sendMessage(message);
						Log.d(Tag, "==> post Failed: " + msg);
					}
				});
	}

	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public interface HttpUtilListener {
		public void onPostResult(Message msg);
	}
}
