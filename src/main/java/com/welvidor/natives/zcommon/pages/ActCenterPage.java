/*
 * Shows a scrolling list of activity banners loaded from a server and opens each banner's web page
 * when it is tapped. onResume clears the data and triggers a request through onLoadMore.
 * getActFromServer posts a JSON body with the user's session header, and the reply is handed as a
 * Message to handler. The handler parses the activities array into mActList and refreshes the
 * adapter, or shows a toast or starts login for error codes. The request and reply paths share the
 * mLoadMore gate, the mHeaderOrFooter mode and the mStartIndex/mUpdatedNumber counters.
 */
package com.welvidor.natives.zcommon.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseSupportActionBarActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.IvpWebViewActivity;
import com.welvidor.natives.zcommon.effect.BmpLoadedCallBack;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.EmptyView;
import com.welvidor.natives.zcommon.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActCenterPage extends LinearLayout implements XListView.IXListViewListener, AbsListView.OnScrollListener, PageListener {
	private static final String TAG = "ActCenterPage";
	
	/**
	 * Each constructor casts the context to this activity type, so the page must be created inside
	 * one; any other context type throws ClassCastException.
	 */
	private BaseSupportActionBarActivity mActi;
	
	private XListView mLvAct;
	public ActAdapter mActAdapter;
	public List<ActInfo> mActList;
	private EmptyView mEmptyView;
	
	private ProtocolUtils mPu;
	private int mMyUid;
	
	/**
	 * Set by onScroll when the last row is on screen and cleared by onScrollStateChanged, so one
	 * scroll that reaches the end triggers one load.
	 */
	private boolean mbLastRow = false;
	/**
	 * Only mode 2 makes the handler append rows; modes 0 and 1 clear mActList before adding the
	 * reply.
	 */
	private int mHeaderOrFooter = 0;			// 0初始化，1刷新，2加载下一页
	/**
	 * Grows by each successful reply's array length and is folded into mStartIndex by the next
	 * onLoadMore.
	 */
	private int mUpdatedNumber = 0;				// 更新个数
	private int mStartIndex = 0;				// 更新起始项
	private boolean mLoadMore = true;			// 加载更多

	/**
	 * Kept and reused so a new message replaces the text of the toast on screen instead of
	 * queueing another one.
	 */
	private Toast toast;
	
	public ActCenterPage(Context context) {
		super(context);
		mActi = (BaseSupportActionBarActivity) context;
	}

	public ActCenterPage(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mActi = (BaseSupportActionBarActivity) context;
	}
	
	@SuppressLint("NewApi")
	public ActCenterPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActi = (BaseSupportActionBarActivity) context;
	}
	
	/**
	 * @description 松开刷新调用的方法
	 */
	@Override
	public void onRefresh() {
		// mLoadMore lets only one request run at a time: it is cleared when a request starts and
		// set again when its reply or failure arrives (onLoaded).
		if (mLoadMore) {
			// Refresh starts over from index 0 and, as mode 1, replaces the list when the reply is
			// parsed. onLoad stops the list's indicators at once, without waiting for the reply.
			mHeaderOrFooter = 1;
			mStartIndex = 0;
			mUpdatedNumber = 0;
			getActFromServer();
			onLoad();
			mLoadMore = false;
		}
	}

	/**
	 * @description 拉到底自动加载更多
	 */
	@Override
	public void onLoadMore() {
		if (mLoadMore) {
			mHeaderOrFooter = 2;
			// Example: a first page of 10 items leaves mUpdatedNumber at 10, so the next call
			// moves mStartIndex from 0 to 10 and resets the count; a second page of 5 then leaves
			// it at 5.
			mStartIndex += mUpdatedNumber;
			mUpdatedNumber = 0;
			getActFromServer();
			mLoadMore = false;
		}
	}

	/**
	 * Runs from both HTTP callbacks: it reopens the request gate, stops both indicators and stamps
	 * the refresh time in 12-hour hh:mm form with no AM/PM marker.
	 */
	protected void onLoaded()
	{
		mLoadMore = true;
		mLvAct.stopRefresh();
		mLvAct.stopLoadMore();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("hh:mm");
		Date date = c.getTime();
		mLvAct.setRefreshTime(df.format(date));
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last adapter item is visible; totalItemCount > 0 keeps an empty list from
		// counting as being at the end.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)  
		{
			mbLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has come to rest with the last row still visible and onScroll
		// has flagged it. The flag is cleared first so one stop fires one load.
		if (view.getLastVisiblePosition() == view.getCount() - 1  
				&& mbLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			mbLastRow = false;
			onLoadMore();
		}
	}
	
	/**
	 * Unlike onLoaded, this leaves mLoadMore and the refresh time unchanged.
	 */
	protected void onLoad()
	{
		mLvAct.stopRefresh();
		mLvAct.stopLoadMore();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * Needs the inflated children lv_act and empty, which is why it runs from onFinishInflate.
	 */
	private void initView() {
		mLvAct = (XListView) findViewById(R.id.lv_act);
		mLvAct.setPullRefreshEnable(false);
		mLvAct.setXListViewListener(this);
		mEmptyView = (EmptyView) findViewById(R.id.empty);
		mLvAct.setEmptyView(mEmptyView);
		mActList = new ArrayList<ActInfo>();
		mActAdapter = new ActAdapter();
		mLvAct.setAdapter(mActAdapter);

		mPu = ProtocolHelper.getProtocolUtils(mActi);
	}
	
	public XListView getXListView() {
		return mLvAct;
	}

	public class ActAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mActList == null ? 0 : mActList.size();
		}

		@Override
		public Object getItem(int position) {
			return mActList == null ? null : mActList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position > mActList.size()) return null;
			final ActInfo info = mActList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActi).inflate(
						R.layout.ivp_common_actcenter_item, null);
				ImageView ivAct = (ImageView) convertView
						.findViewById(R.id.iv_act);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivAct.getLayoutParams();
				// Keeps the banner at a 9:22 height-to-width ratio of the screen width less 8dp.
				// For example, a 1080-pixel screen at density 3 gives (1080 − 24) × 9 / 22 = 432
				// pixels. The params are set only when the height differs.
				float height = (CommonData.mCurWidthPixels - 8.0f * CommonData.mCurDensity) * 9 / 22;
				if (lp.height != ((int)height)) {
					lp.height = (int) height;
					ivAct.setLayoutParams(lp);
				}

				holder.setIvAct(ivAct);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image and listeners are bound on every call, not only on inflation, because a
			// recycled row must load and open the URLs of its new position.
			BmpLoadedCallBack displayCallback = new BmpLoadedCallBack();
			BitmapHelper.getBitmapUtils2(mActi).display(holder.getIvAct(), info.getImgUrl(),
					displayCallback);
			holder.getIvAct().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActi, IvpWebViewActivity.class);
					intent.putExtra("actUrl", info.getWebUrl());
					intent.putExtra("title", mActi.getString(R.string.imi_func_active));
					mActi.startActivity(intent);
				}

			});
			holder.getIvAct().setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final ImageView iv = (ImageView) v;
					Drawable drawable = iv.getDrawable();
					// Darkens the banner while it is pressed and clears the filter on release or
					// cancel. Returning false leaves the event unconsumed, so the click listener
					// still fires.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN :
							drawable.setColorFilter(getResources().getColor(R.color.ivp_common_avatar_touching_filter), PorterDuff.Mode.SRC_OVER);
							break;
						case MotionEvent.ACTION_MOVE :
							break;
						case MotionEvent.ACTION_UP :
							drawable.setColorFilter(null);
							break;
						case MotionEvent.ACTION_CANCEL :
							drawable.setColorFilter(null);
							break;
					}
					return false;
				}
				
			});
			return convertView;
		}
	}
	
	
	private class ViewHolder {

		private ImageView ivAct;

		public void setIvAct(ImageView ivAct) {
			this.ivAct = ivAct;
		}

		public ImageView getIvAct() {
			return ivAct;
		}
	}
	
	/**
	 * One entry of the server's activities array, filled from its imgUrl, tips and url fields.
	 */
	public class ActInfo {
		
		private String tip;
		private String imgUrl;
		private String webUrl;
		
		public void setTip(String tip) {
			this.tip = tip;
		}
		
		public String getTip() {
			return tip;
		}
		
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		
		public String getImgUrl() {
			return imgUrl;
		}
		
		public void setWebUrl(String webUrl) {
			this.webUrl = webUrl;
		}
		
		public String getWebUrl() {
			return webUrl;
		}
	}
	
	/**
	 * Clears the rows and counters but not mLoadMore, so a request that is still running keeps
	 * blocking the next one until it finishes.
	 */
	public void init() {
		// 清空数据
		if (mActList != null) mActList.clear();
		mHeaderOrFooter = 0;
		mUpdatedNumber = 0;
		mStartIndex = 0;
	}
	
	public void getActFromServer()
	{
		mEmptyView.showRequestEmptyView();
		
		// The body is the JSON from getActivityCenterJson for the current uid, sent as UTF-8 with
		// the sessionId header.
		JSONObject json = ProtocolUtils.getActivityCenterJson(CommonData.getUserInfo(mActi).uid);
		Log.d(TAG, "==> getActCenter json:" + json);
		
		RequestParams params = new RequestParams();
		try {
			params.addHeader("sessionId", CommonData.getUserInfo(mActi).sessionId);
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(
				2001), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.d(TAG, "==> getActCenter Success:" + result);
						Message msg = new Message();
						// A null or empty body becomes message 0, which is shown as a network
						// error toast. sendMessage only queues the message, so onLoaded reopens
						// the gate before handler parses the reply.
						if(result != null && !result.isEmpty()){
							msg.what = 1;
							msg.obj = result;
						}else{
							msg.what = 0;
						}
						handler.sendMessage(msg);
						onLoaded();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mEmptyView.showNetErrorEmptyView();
						onLoaded();
						showToast(mActi.getString(R.string.toast_common_net_error));
					}
				});
	}
	
	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * builds the page, normally the main thread, where the adapter and views can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showToast(mActi.getString(R.string.toast_common_net_error));
					break;
				case 1:
					String result = (String) msg.obj;
					try {
						JSONObject jsons = new JSONObject(result);
						String retCode = jsons.getString("code");
						if (retCode.equals("200")) {
							JSONObject jsonNamePlate = jsons.getJSONObject("data");
							JSONArray jsons_namePlate = jsonNamePlate.getJSONArray("activities");
							int length = jsons_namePlate.length();
							mUpdatedNumber += length;
							
							// Example: a load-more reply of 5 after 10 rows gives 15 rows; a
							// refresh reply of 5 gives 5 rows.
							if (mHeaderOrFooter != 2) {
								mActList.clear();
							}
							
							for (int i = 0; i < length; i++) {
								JSONObject json = jsons_namePlate.getJSONObject(i);

								ActInfo actInfo = new ActInfo();
								actInfo.setImgUrl(json.getString("imgUrl"));
								actInfo.setTip(json.getString("tips"));
								actInfo.setWebUrl(json.getString("url"));
								mActList.add(actInfo);
							}
							
							if (length > 0) {
								// 添加完毕，通知界面更新
								mActAdapter.notifyDataSetChanged();
							}
							
							// Reached only on code 200: with no rows, the empty view shows the
							// no-activities message.
							if (mActList.size() == 0)
								mEmptyView.showDoneEmptyView(R.string.imi_act_empty);
						} else if (retCode.equals("501") || retCode.equals("701")) {
							showToast(mActi.getString(R.string.toast_common_server_error));
						} else if (retCode.equals("401") || retCode.equals("10032")
								|| retCode.equals("10254")) {
							// These codes are reported as a session error and send the user to the
							// activity's login.
							showToast(mActi.getString(R.string.toast_common_session_error));
							mActi.doLogin();
						} else {
							// Any other code shows the server's own message field. If that field
							// is absent, getString throws and the catch logs it.
							showToast(jsons.getString("message"));
						}
					} catch (JSONException e) {
						Log.d(TAG, "[notifyUserActivity] json exception!");
						e.printStackTrace();
					}
					break;
			}
			onLoad();
		}
	};
	
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(mActi, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	@Override
	public void onResume() {
		init();
		getXListView().setPullLoadEnable(true);
		onLoadMore();
		getXListView().setPullLoadEnable(false);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onUpdate(boolean changeDiv) {
	}
}
