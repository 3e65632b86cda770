/*
 * Shows a chat room's audience as a paged list and keeps the list data, paging counters and footer
 * state in step with server responses. AudiencePanel holds the shared list and counters, while the
 * inner AudienceView builds the list, handles item clicks and touches, and asks for the next page
 * when the user scrolls to the bottom and stops. reqData posts the request, and its callback hands
 * a non-empty body to a Handler; decodeAudiencelist and then addAudFromJson append entries not
 * already listed and refresh the adapter, count text and footers. initAudienceView must run before
 * any reqData, because the callbacks use mAudienceView, and initAudience resets the paging
 * counters without clearing the list.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.adapter.AudienceAdapter;
import com.welvidor.natives.zcommon.chatroom.entity.AudienceInfo;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.ui.ExpandAnimation;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudiencePanel {
	private final static String Tag = "AudiencePanel";
	private Context mContext = null;
	private AudienceView mAudienceView = null;
	private RoomData mRoomData;
	/**
	 * The adapter receives this same list object in create, so code changes it in place and then
	 * calls notifyDataSetChanged rather than giving the adapter a new list.
	 */
	private ArrayList<AudienceInfo> mlistAudience = new ArrayList<AudienceInfo>();// 观众信息
	/**
	 * Page index sent as startIndex; onLoadMore pre-increments it and stops requesting once it
	 * would pass 3.
	 */
	private int mAudienceBeginIndex = 0;
	/**
	 * Replaced by the server's isSignState on every successful decode; 0 stops paging and shows
	 * the remaining-count footer instead.
	 */
	private int isSignState = 1;// 为1时才继续请求下一页观众

	/**
	 * Counts only entries actually added across pages, so it is compared with mAudCnt to get the
	 * number not yet shown.
	 */
	private int mAudienceShowNum = 0;// 展示的观众数量
	/**
	 * Set by onScroll and consumed by onScrollStateChanged, so one bottom reach triggers at most
	 * one load.
	 */
	private boolean mbLastRow = false; // 记录是否滑动到最后一行

	private RoomHandleListener mRoomListener;
	/**
	 * Passed through reqData as msg.arg1; with the YES value, addAudFromJson empties the list and
	 * restores the pull footer before adding.
	 */
	private static final int CLEAR_AUDIENCE_LIST_NO = 0;
	private static final int CLEAR_AUDIENCE_LIST_YES = 1;
	
	public AudiencePanel(Context context, RoomData data, RoomHandleListener listener) {
		mContext = context;
		mRoomData = data;
		mRoomListener = listener;
	}

	public AudienceView initAudienceView(int style) {
		mAudienceView = new AudienceView(mContext, style);
		mAudienceView.create();
		return mAudienceView;
	}

	public class AudienceView extends LinearLayout implements AdapterView.OnItemClickListener,
			View.OnTouchListener, XListView.IXListViewListener, AbsListView.OnScrollListener {
		private XListView mLvAudience; // 观众拉动listview
		private AudienceAdapter mAdapterAudience; // 观众adapter
		private int mAudCnt = 0; // 观众人数
		private LinearLayout mLlExchange;
		private View mXlvFooterView;// 拉动footer
		private LinearLayout mAudienceFooterView;// 观众较多时footer
		/**
		 * Row last clicked (adjusted for the header); setSelection scrolls back to it.
		 */
		private int mAudiencePosition = 0;// 展开位置
		/**
		 * Stops updateAudFooter from adding the remaining-count footer twice; reset when the list
		 * is cleared.
		 */
		private boolean bFooterViewShow = false;
		private TextView mTvCount;
		private int mType = 1;// 1为普通界面,2为兑换界面
		private View rootView = null;

		public AudienceView(Context context, int type) {
			super(context);
			mType = type;
			rootView = LayoutInflater.from(context).inflate(
					R.layout.ivp_common_audience_list, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			addView(rootView, lp);
		}

		public XListView getListView() {
			return mLvAudience;
		}

		public LinearLayout getLlExchange() {
			return mLlExchange;
		}

		public void setSelection() {
			mLvAudience.setSelection(mAudiencePosition);
		}

		public void setTvCount(TextView tv) {
			mTvCount = tv;
		}

		public void setAudCnt(int audCnt) {
			mAudCnt = audCnt;
		}

		public int getAudCnt() {
			return mAudCnt;
		}

		public AudienceAdapter getAudienceAdapter() {
			return mAdapterAudience;
		}

		/**
		 * Only types 1 and 2 touch the exchange bar; for any other type it keeps its layout
		 * visibility and mLlExchange stays null.
		 */
		private void create() {
			if (1 == mType) {// 普通界面，隐藏兑换栏。
				rootView.findViewById(R.id.rl_topExchange).setVisibility(
						View.GONE);
			} else if (2 == mType) {// 兑换界面，显示兑换栏并初始化兑换按钮。
				rootView.findViewById(R.id.rl_topExchange).setVisibility(
						View.VISIBLE);
				mLlExchange = (LinearLayout) rootView
						.findViewById(R.id.ll_exchange);
			}
			mLvAudience = (XListView) rootView
					.findViewById(R.id.lv_chatroom_audience);
			mAdapterAudience = new AudienceAdapter(mContext, mlistAudience,
					mType, mRoomListener);
			mLvAudience.setAdapter(mAdapterAudience);
			mLvAudience.setOnTouchListener(this);
			mLvAudience.setOnItemClickListener(this);
			mLvAudience.setPullLoadEnable(true);
			mLvAudience.setPullRefreshEnable(true);
			mLvAudience.setXListViewListener(this);
			mLvAudience.setOnScrollListener(this);
			// The list's own load-more footer is kept, then detached, so addAudFromJson can
			// re-attach it when the list is cleared.
			mXlvFooterView = mLvAudience.getFooterView();
			mLvAudience.removeFooterView(mXlvFooterView);
			// Inflated once and reused; its text is rewritten rather than the view being
			// re-created.
			mAudienceFooterView = (LinearLayout) LayoutInflater
					.from(mContext).inflate(
							R.layout.ivp_common_audience_list_footer, null);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Row 0 is the pull header, so pos 2 maps to list index 1.
			final int position = pos - 1;// 因为添加了HeaderView,所以position不正确,要先减去1，得到真正的position

			// Copies the clicked audience member's id, name and seal into the room's current user.
			mRoomData.mCurrentUser.setId(mlistAudience.get(position).getId());
			mRoomData.mCurrentUser.setNickname(mlistAudience.get(position)
					.getName());
			mRoomData.mCurrentUser.setSeal(mlistAudience.get(position)
					.getSeal());

			mAudiencePosition = position;

			View toolbar = view.findViewById(R.id.ll_audience_dropbar);
			// Clicking a new row collapses the previously expanded one if it is visible and
			// records the new one; clicking the expanded row again clears the record.
			if (mAdapterAudience.getExpandAudiencePosition() != position) {
				View audiencePreView = mAdapterAudience.getExpandAudienceView();
				mAdapterAudience.setExpandAudience(position, toolbar);
				if (audiencePreView != null
						&& audiencePreView.getVisibility() == View.VISIBLE) {
					ExpandAnimation anim = new ExpandAnimation(audiencePreView,
							100);
					audiencePreView.startAnimation(anim);
				}
			} else {
				mAdapterAudience.setExpandAudience(-1, null);
			}
			// 展开或收起点击项
			ExpandAnimation expandAni = new ExpandAnimation(toolbar,
					100);
			toolbar.startAnimation(expandAni);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch on the list sends message 1001 to the room listener; returning false
			// lets the list still scroll and click.
			Message msg = new Message();
			msg.what = 1001;
			mRoomListener.onSendMsg(msg);
			return false;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The last item is visible when first visible plus visible count equals the total,
			// e.g. 10 + 6 == 16.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				mbLastRow = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading waits until scrolling has settled to idle at the bottom; clearing mbLastRow
			// first prevents a repeat load from the same scroll.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& mbLastRow) {// 当滚到底部时开始加载
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mbLastRow = false;
					onLoadMore();
				}
			}
		}

		@Override
		public void onRefresh() {
			// Pull-to-refresh fetches nothing; it only ends both indicators.
			mLvAudience.stopRefresh();
			mLvAudience.stopLoadMore();
		}

		@Override
		public void onLoadMore() {
			resetAudienceItem();
			if (isSignState == 1) {
				// After initAudience the index is 0, so the first three calls request pages 1, 2
				// and 3, and the fourth raises it to 4 and shows the footer instead.
				if (++mAudienceBeginIndex > 3) {
					updateAudFooter();
				} else {
					reqData(mAudienceBeginIndex, CLEAR_AUDIENCE_LIST_NO);
				}
			} else {
				updateAudFooter();
			}
		}

		/**
		 * Shows how many members remain unlisted, e.g. userTotal 350 with 120 shown gives 230. The
		 * footer is added only when that is positive, and the pull footer is swapped out at the
		 * same time.
		 */
		private void updateAudFooter() {
			if (mLvAudience != null
					&& (isSignState == 0 || mAudienceShowNum > 100)) {// isSignState为0或展示的观众数大于100时显示剩余人数
				int remainNum = mAudCnt - mAudienceShowNum;
				if (remainNum > 0) {
					TextView tvNum = (TextView) mAudienceFooterView
							.findViewById(R.id.tv_audience_remain);
					tvNum.setText(mContext.getString(
							R.string.imi_room_audience_remain, remainNum));
					if (!bFooterViewShow) {
						bFooterViewShow = true;
						mLvAudience.addFooterView(mAudienceFooterView, null,
								false);
						mLvAudience.removeFooterView(mXlvFooterView);
						// Setting the adapter again after changing footers makes the list pick up
						// the new footer, which older platform versions need.
						mLvAudience.setAdapter(mAdapterAudience);
						if (mAudienceShowNum >= 100) {
							mLvAudience.setSelection(mlistAudience.size() - 1);
						}
					}
				}
			}
		}

		/**
		 * Runs on both success and failure, so the pull indicators always stop; the time uses the
		 * 12-hour "hh" pattern.
		 */
		protected void onLoaded() {
			mLvAudience.stopRefresh();
			mLvAudience.stopLoadMore();
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("hh:mm");
			Date date = calendar.getTime();
			String time = df.format(date);
			mLvAudience.setRefreshTime(time);
		}

		/**
		 * Requires setTvCount to have been called before a positive count arrives; a zero count
		 * leaves the old text.
		 */
		public void UpdateAudCnt() {
			if (mAudCnt > 0) {
				mTvCount.setText(String.format("(%d)", mAudCnt));
			}
		}

		private void updateAudFooterNum() {
			// Updates the text only while some footer is attached; the footer view is never added
			// here.
			if (mLvAudience != null && mLvAudience.getFooterViewsCount() > 0) {
				int remainNum = mAudCnt - mAudienceShowNum;
				if (remainNum > 0 && mAudienceFooterView != null) {
					TextView tvNum = (TextView) mAudienceFooterView
							.findViewById(R.id.tv_audience_remain);
					tvNum.setText(mContext.getString(
								R.string.imi_room_audience_remain, remainNum));
				}
			}
		}

		/**
		 * Collapses the expanded row, if any, with the same animation and clears the adapter's
		 * record so paging starts with no row open.
		 */
		public void resetAudienceItem() {
			if (mAdapterAudience.getExpandAudiencePosition() != -1) {
				View audiencePreView = mAdapterAudience.getExpandAudienceView();
				if (audiencePreView != null) {
					ExpandAnimation anim = new ExpandAnimation(audiencePreView,
							100);
					audiencePreView.startAnimation(anim);
				}
				mAdapterAudience.setExpandAudience(-1, null);
			}
		}
	}

	public void initAudience() {
		mAudienceBeginIndex = 0;
		mAudienceShowNum = 0;
		isSignState = 1;
	}

	public ArrayList<AudienceInfo> getAudienceList() {
		return mlistAudience;
	}

	/**
	 * Posts a JSON body built from the room's uid, room id and startIndex, with the session id as
	 * a header. Both outcomes end in onLoaded, and the list is only changed later on the Handler's
	 * thread.
	 */
	public void reqData(int startIndex, final int clear) {
		ProtocolHelper.getProtocolUtils(mContext);
		JSONObject audienceObj = ProtocolUtils.getUserlistJsonObj(
				mRoomData.mUid,
				mRoomData.mRoomId, startIndex);
		Log.d(Tag, "audienceObj>>" + audienceObj);
		RequestParams params = new RequestParams();
		try {
			params.addHeader("sessionId", CommonData.getUserInfo(mContext).sessionId);
			params.setBodyEntity(new StringEntity(audienceObj.toString(),
					"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils_2 http = new HttpUtils_2();
		ProtocolHelper.getProtocolUtils(mContext);
		http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(1007),
				params, new RequestCallBack<String>() {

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
						Log.d(Tag, "qv_AudienceReq:" + result);
						// An empty or null body sends message 2, which the handler ignores, so the
						// list stays as it was.
						if (result != null && !result.equals("")) {
							Message m = new Message();
							m.what = 1;
							m.obj = result;
							m.arg1 = clear;
							qv_mAudienceListHandler.sendMessage(m);
						} else {
							qv_mAudienceListHandler
									.sendEmptyMessage(2);
						}
						mAudienceView.onLoaded();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mAudienceView.onLoaded();
					}
				});
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the panel, and list
	 * decoding and view updates happen there.
	 */
	private Handler qv_mAudienceListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				decodeAudiencelist(msg.obj.toString(), msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Acts only when "code" parses to 200; it then expects isSignState, userTotal and
	 * data.infoList, a string holding a JSON array. On a parse error it just notifies the adapter,
	 * keeping any entries already added.
	 */
	private void decodeAudiencelist(String json, int clear) {
		try {
			JSONObject result = new JSONObject(json);
			if (Integer.valueOf(result.getString("code")).intValue() == 200) {
				isSignState = result.getInt("isSignState");
				JSONObject jsonObjData = result.getJSONObject("data");
				JSONArray jsonObjs = new JSONArray(
						jsonObjData.getString("infoList"));
				// The total is stored before entries are added, so the footer math in
				// addAudFromJson uses the new total.
				mAudienceView.mAudCnt = result.getInt("userTotal");
				addAudFromJson(jsonObjs, clear);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			mAudienceView.mAdapterAudience.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			mAudienceView.mAdapterAudience.notifyDataSetChanged();
		}
	}

	private void addAudFromJson(JSONArray jsonObjs, int clear) throws JSONException {
		// Removing the pull footer before adding it back keeps it from being attached twice.
		if(clear==CLEAR_AUDIENCE_LIST_YES){
			mlistAudience.clear();
			
			mAudienceView.mLvAudience.removeFooterView(mAudienceView.mXlvFooterView);
			mAudienceView.mLvAudience.addFooterView(mAudienceView.mXlvFooterView);
			mAudienceView.mLvAudience.removeFooterView(mAudienceView.mAudienceFooterView);
			mAudienceView.bFooterViewShow = false;
		}
		JSONObject jsonObj;
		boolean isInclude = false;
		int jLength = jsonObjs.length();
		
		for (int i = 0; i < jLength; i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			// optInt gives 0 for a missing uid, but the later getInt("uid") then throws, ending
			// the whole page.
			isInclude = isAudInclude(jsonObj.optInt("uid"));
			if (!isInclude) {
				AudienceInfo memberInfo = new AudienceInfo();
				memberInfo.setAvatarUrl(jsonObj.getString("phoneAvatar"));
				memberInfo.setId(jsonObj.getInt("uid"));
				memberInfo.setLevel(jsonObj.getInt("level"));
				memberInfo.setName(jsonObj.getString("nickName"));
				memberInfo.setRichLevel(jsonObj.getInt("levelName"));
				memberInfo.setVip(jsonObj.getInt("vip"));
				String seal = jsonObj.getString("seal");
				// An empty seal string means 0; any other non-numeric value throws
				// NumberFormatException, which decodeAudiencelist catches.
				if (seal != null) {
					if (seal.equals("")) {
						memberInfo.setSeal(0);
					} else {
						memberInfo.setSeal(Integer.parseInt(seal));
					}
				}
				int isAuthen = jsonObj.getInt("isAuthentication");
				if (isAuthen == 1) {
					memberInfo.setIsHasAuthen(true);
				} else {
					memberInfo.setIsHasAuthen(false);
				}
				mlistAudience.add(memberInfo);
				mAudienceShowNum++;
			}
		}
		// The order matters: the adapter and count text refresh first, then updateAudFooter may
		// attach the footer, and updateAudFooterNum writes its current number.
		mAudienceView.mAdapterAudience.notifyDataSetChanged();
		mAudienceView.UpdateAudCnt();
		mAudienceView.updateAudFooter();
		mAudienceView.updateAudFooterNum();
	}

	/**
	 * Linear scan from the end, so each incoming page costs list size times page length
	 * comparisons.
	 */
	private boolean isAudInclude(int uid) {
		boolean result = false;
		int cnt = mlistAudience.size();
		for (int i = cnt - 1; i >= 0; i--) {
			if (mlistAudience.get(i).getId() == uid) {
				result = true;
				break;
			}
		}
		return result;
	}
}
