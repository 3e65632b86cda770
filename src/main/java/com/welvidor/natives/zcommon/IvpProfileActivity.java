package com.welvidor.natives.zcommon;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.TrackEvent;
import com.welvidor.natives.zcommon.util.UserLevelUtils;
import com.welvidor.natives.zcommon.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IvpProfileActivity extends BaseSupportActionBarActivity implements View.OnClickListener {

	/**
	 * Result of the profile editor; onActivityResult reads avatarUrl, nickname and gender from it
	 * only when the result is RESULT_OK.
	 */
	private static final int REQUEST_CODE_MODIFY = 1001;
	/**
	 * Used for screens after which the own profile must be reloaded; on return onActivityResult
	 * calls requestDataFromProfileInfo for the own profile and does nothing for another user's.
	 */
	private static final int REQUEST_CODE_NEED_REFRESH = 1002;

	/**
	 * Message.what values that the HTTP callbacks post to mHandler; code 0 covers both a transport
	 * failure and a successful response with an empty or null body.
	 */
	private static final int MESSAGE_CODE_NET_ERROR = 0;
	private static final int MESSAGE_CODE_PROFILE = 1;
	private static final int MESSAGE_CODE_ATTENTION = 2;
	private static final int MESSAGE_CODE_CHANGE_CAR = 3;

	private static final String TAG = "IvpProfileActivity";

	/**
	 * The one model of the shown user, filled in onCreate, overwritten by SetMyProfile or
	 * SetOtherProfile and read by UpdateProfile and CarGridAdapter; its car and badge lists are
	 * created once in onCreate and then cleared and refilled, so the adapter always reads the same
	 * list objects.
	 */
	private Profile mProfile;
	private Button mBtnLogout;
	private Button mBtnbAction;
	private TextView mTvNickname;
	private TextView mTvId;
	private ImageView mIvVip;
	private TextView mTvFollow;
	private TextView mTvFans;
	private ImageView mIvAvatar;
	private LinearLayout mLlBadgeList;
	private LinearLayout mLlCharmLevel;
	private LinearLayout mLlVipLevel;
	private LinearLayout mLlHostLevel;
	private LinearLayout mLlRichLevel;
	private LinearLayout mLlFollow;
	private LinearLayout mLlFans;
	private LinearLayout mLlLogout;

	private ImageView mIvCurVipLvl;
	private ProgressBar mPbVipLvl;
	private TextView mTvCurVipExp;
	private TextView mTvNextVipExp;

	private ImageView mIvVipDetail;
	
	private ImageView mIvCurHostLvl;
	private ProgressBar mPbHostLvl;
	private TextView mTvCurHostExp;
	private TextView mTvNextHostExp;

	private ImageView mIvCurRichLvl;
	private ProgressBar mPbRichLvl;
	private TextView mTvCurRichExp;
	private TextView mTvNextRichExp;

	private LinearLayout mLlCar;
	private GridView mGridCarList;
	private CarGridAdapter mCarGridAdapter;
	/**
	 * Fixed once in onCreate; it chooses the request protocol and parser, the visible level
	 * sections, the action button's role and whether cars can be clicked.
	 */
	private boolean mIsMyProfile = true;
	/**
	 * Car serial of the latest change-car request, kept until the response arrives so
	 * notifyChangeCarResult knows which car to mark as in use.
	 */
	private int mChangeCarSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ivp_common_activity_profile);

		// initView must run first, because the extras branch hides mLlLogout and the grid setup
		// below uses mGridCarList.
		initView();
		// The lists are created before any response so the adapter and parsers can call size,
		// clear and add on them right away.
		mProfile = new Profile();
		mProfile.setCarInfoList(new ArrayList<CarInfo>());
		mProfile.setBadgeInfoList(new ArrayList<Integer>());

		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt gives 0 for a missing "uid" key, and onResume then closes the screen
		// because the uid is not positive.
		if (bundle != null) {
			// 点击其他人的头像，进入profile
			mProfile.setUid(bundle.getInt("uid"));
			// bmhUid is the number shown in the id line; without its own extra the uid is shown,
			// so extras holding only uid 42 display 42.
			if (bundle.containsKey("bmhUid")) {
				mProfile.setBmhUid(bundle.getInt("bmhUid"));
			} else {
				mProfile.setBmhUid(bundle.getInt("uid"));
			}
			mProfile.setNickname(bundle.getString("nickname"));

			// Any profile opened through extras hides the logout row, even when it turns out to be
			// the viewer's own.
			mLlLogout.setVisibility(View.GONE);
		} else {
			// 点击我的头像，进入profile
			mProfile.setUid(CommonData.getUserInfo(this).uid);
			// For the own profile the displayed id is the same as the uid.
			mProfile.setBmhUid(mProfile.getUid());
		}

		// A profile counts as own only when logged in (uid above 0; logged out is -1) and the target
		// uid equals the logged-in uid. Opening one's own profile through extras therefore still
		// counts as own, but the logout row stays hidden.
		if (CommonData.getUserInfo(this).uid > 0
				&& mProfile.getUid() == CommonData.getUserInfo(this).uid) {
			mIsMyProfile = true;
		} else {
			mIsMyProfile = false;
		}

		// Another user's title stays empty until UpdateProfile sets it to the nickname that the
		// server returns.
		if (mIsMyProfile) {
			setTitle(R.string.imi_profile_title);
		} else {
			setTitle("");
		}

		// 初始化车列表
		mCarGridAdapter = new CarGridAdapter();
		// The adapter reads mProfile's car list directly, so after the list is refilled a
		// notifyDataSetChanged is enough to redraw.
		mGridCarList.setAdapter(mCarGridAdapter);
		if (mIsMyProfile) {
			// 自己，可以改变车，点击车有背光
			mGridCarList.setSelector(R.drawable.ivp_common_list_item_selectable_background);
			// Clicking the car already in use does nothing; any other car sends a change request,
			// and position indexes carInfoList because getCount is that list's size.
			mGridCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mIsMyProfile) {
						if (!mProfile.getCarInfoList().get(position).isUse()) {
							requestChangeCar(mProfile.getCarInfoList().get(position).carSn);
						}
					}
				}
			});
		} else {
			// 其它人，不能点击车，没有背光
			mGridCarList.setClickable(false);
			// A transparent selector drawable, so tapping another user's cars shows no highlight.
			mGridCarList.setSelector(new ColorDrawable(0));
		}

		// First load; cancelling its waiting dialog closes the whole screen.
		requestDataFromProfileInfo();
	}

	/**
	 * Looks up every view field once; only the action button, follow row, fans row, logout button
	 * and VIP detail icon get this activity as click listener, and onClick routes them by id.
	 */
	private void initView() {
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvNickname = (TextView) findViewById(R.id.tv_nickname);
		mBtnbAction = (Button) findViewById(R.id.btn_action);
		mIvVip = (ImageView) findViewById(R.id.iv_vip);
		mTvId = (TextView) findViewById(R.id.tv_id);
		mLlBadgeList = (LinearLayout) findViewById(R.id.ll_badge_list);
		mLlCharmLevel = (LinearLayout) findViewById(R.id.ll_charmlevel);
		mLlVipLevel = (LinearLayout) findViewById(R.id.ll_viplevel);
		mIvCurVipLvl = (ImageView) findViewById(R.id.iv_curviplvl);
		mPbVipLvl = (ProgressBar) findViewById(R.id.pb_viplvl);
		mTvCurVipExp = (TextView) findViewById(R.id.tv_curvipexp);
		mTvNextVipExp = (TextView) findViewById(R.id.tv_nextvipexp);
		mIvVipDetail = (ImageView) findViewById(R.id.iv_viplvl_detail);
		
		mLlHostLevel = (LinearLayout) findViewById(R.id.ll_hostlevel);
		mIvCurHostLvl = (ImageView) findViewById(R.id.iv_curhostlvl);
		mPbHostLvl = (ProgressBar) findViewById(R.id.pb_hostlvl);
		mTvCurHostExp = (TextView) findViewById(R.id.tv_curhostexp);
		mTvNextHostExp = (TextView) findViewById(R.id.tv_nexthostexp);
		mLlRichLevel = (LinearLayout) findViewById(R.id.ll_richlevel);
		mIvCurRichLvl = (ImageView) findViewById(R.id.iv_currichlvl);
		mPbRichLvl = (ProgressBar) findViewById(R.id.pb_richlvl);
		mTvCurRichExp = (TextView) findViewById(R.id.tv_currichexp);
		mTvNextRichExp = (TextView) findViewById(R.id.tv_nextrichexp);
		mTvFollow = (TextView) findViewById(R.id.tv_follow);
		mTvFans = (TextView) findViewById(R.id.tv_fans);
		mLlCar = (LinearLayout) findViewById(R.id.ll_car);
		mGridCarList = (GridView) findViewById(R.id.grid_car_list);
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mLlLogout = (LinearLayout) findViewById(R.id.ll_logout);
		mLlFollow = (LinearLayout) findViewById(R.id.ll_follow);
		mLlFans = (LinearLayout) findViewById(R.id.ll_fans);

		mBtnbAction.setOnClickListener(this);
		mLlFollow.setOnClickListener(this);
		mLlFans.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
		mIvVipDetail.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-positive uid leaves nothing to show. For the own profile, coming back here after
		// the user info was reset (uid -1) also closes the screen.
		if (mProfile.getUid() <= 0) {
			// Goes through the finish override below, so the caller still gets the isAttention
			// extra.
			finish();
		} else if (mIsMyProfile) {
			if (CommonData.getUserInfo(this).uid <= 0) {
				finish();
			}
		}
	}

	/**
	 * 结束本activity，回传关注状态
	 */
	@Override
	public void finish() {
		// Every close through finish() reports RESULT_OK with the follow flag; setAttention is
		// only reached on the other-user path, so the own profile always reports false.
		Intent it = new Intent();
		it.putExtra("isAttention", mProfile.isAttention());
		setResult(RESULT_OK, it);
		super.finish();
	}

	/**
	 * These three menu callbacks only delegate; UpdateProfile's supportInvalidateOptionsMenu call
	 * makes the menu be prepared again.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids with no branch are ignored.
		int id = v.getId();
		if (id == R.id.btn_action) {
			btnActionOnClick(v);
		} else if (id == R.id.ll_follow) {
			followOnClick(v);
		} else if (id == R.id.ll_fans) {
			fansOnClick(v);
		} else if (id == R.id.btn_logout) {
			// Runs the broadcast hook, then resets the stored user info, then closes; the reset
			// comes before finish, so the reset is already done when this screen closes.
			sendUnregisterAliasBroadcast();
			
			CommonData.resetUserInfo(this);
			// 登出后直接返回上一个Activity
			finish();
		} else if (id == R.id.iv_charmlvl_detail) {
			// Opens the charm privilege page in the web view for result with
			// REQUEST_CODE_NEED_REFRESH, so the own profile is reloaded on return.
			Intent intent = new Intent();
			intent.setClass(IvpProfileActivity.this, IvpWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("actUrl", ProtocolUtils.getWxHostUrl() + "/charmPrivilege.jsp");
			bundle.putString("title", getString(R.string.imi_profile_charm_privilege));
			intent.putExtras(bundle);

			startActivityForResult(intent, REQUEST_CODE_NEED_REFRESH);
		} else if (id == R.id.iv_viplvl_detail) {
			// Same flow as the charm page, for the VIP mall page built from the same host URL.
			Intent intent = new Intent();
			intent.setClass(IvpProfileActivity.this, IvpWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("actUrl", ProtocolUtils.getWxHostUrl() + "/mall/vip");
			bundle.putString("title", getString(R.string.imi_profile_vip_privilege));
			intent.putExtras(bundle);

			startActivityForResult(intent, REQUEST_CODE_NEED_REFRESH);
		}
	}
	
	private void sendUnregisterAliasBroadcast() {
	}

	/**
	 * For the own profile this opens the editor; for another user it follows them, or starts login
	 * when no user is signed in.
	 */
	public void btnActionOnClick(View view) {
		if (mProfile == null) {
			return;
		}

		if (mIsMyProfile == false) {// 非本人，点击关注
			// Tracked before the uid check, so the event is recorded even when login is started
			// instead. A logged-out viewer (own uid -1) is sent to login.
			TrackEvent.trackCustomEvent(this, "ivp_hostinfo_follow");
			if (CommonData.getUserInfo(this).uid <= 0) {
				doLogin();
			} else {
				requestAttention();
			}
		} else {// 本人，修改资料
			// Passes the current values to the editor; the edited values come back under
			// REQUEST_CODE_MODIFY.
			Intent it = new Intent(this, IvpModifyProfileActivity.class);
			it.putExtra("avatarUrl", mProfile.getAvatarUrl());
			it.putExtra("uploadUrl", mProfile.getUploadUrl());
			it.putExtra("nickname", mProfile.getNickname());
			it.putExtra("gender", mProfile.getGender());
			startActivityForResult(it, REQUEST_CODE_MODIFY);
		}
	}

	public void followOnClick(View view) {
		if (mProfile == null) {
			return;
		}
		// Counts come from the last server response and are 0 until one arrives, so an early tap
		// only shows the toast.
		if (mProfile.getFollowNum() == 0) {
			showToast(getString(R.string.toast_profile_none_followed));
		} else {
			TrackEvent.trackCustomEvent(this, "ivp_selfinfo_cli_follow");
			Intent it = new Intent(IvpProfileActivity.this, IvpFollowActivity.class);
			it.putExtra("uid", mProfile.getUid());
			it.putExtra("type", 1); // follow
			startActivityForResult(it, REQUEST_CODE_NEED_REFRESH);
		}
	}

	public void fansOnClick(View view) {
		if (mProfile == null) {
			return;
		}
		if (mProfile.getFansNum() == 0) {
			showToast(getString(R.string.toast_profile_none_fans));
		} else {
			TrackEvent.trackCustomEvent(this, "ivp_selfinfo_cli_fans");
			Intent it = new Intent(IvpProfileActivity.this, IvpFollowActivity.class);
			it.putExtra("uid", mProfile.getUid());
			it.putExtra("type", 0); // fans
			startActivityForResult(it, REQUEST_CODE_NEED_REFRESH);
		}
	}

	/**
	 * Builds a file name from the current epoch milliseconds, e.g. 1000 ms gives "1000.jpg"; two
	 * calls in the same millisecond give the same name.
	 */
	public String GenImageName() {
		// 产生文件名 time.jpg
		return String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than the two below are ignored.
		switch (requestCode) {
		case REQUEST_CODE_MODIFY:
			if (resultCode == RESULT_OK) {
				// The edited values are written into both mProfile and the cached user info, then
				// drawn locally by UpdateProfile without a new server request.
				mProfile.avatarUrl = data.getStringExtra("avatarUrl");
				CommonData.getUserInfo(this).avatarUrl = mProfile.avatarUrl;

				mProfile.nickname = data.getStringExtra("nickname");
				CommonData.getUserInfo(this).nickName = mProfile.nickname;

				// If the gender extra is missing, gender becomes 0.
				mProfile.gender = data.getIntExtra("gender", 0);

				UpdateProfile();
			}
			break;
		// The reload runs whatever the result code, but only for the own profile.
		case REQUEST_CODE_NEED_REFRESH:
			if (mIsMyProfile) {
				requestDataFromProfileInfo();
			}
			break;
		}
	}

	/**
	 * 获取个人信息或其他人的信息
	 * 
	 * @return void
	 */
	private void requestDataFromProfileInfo() {
		// Loads the profile: protocol 1020 with the own uid, or protocol 1005 with the viewer's
		// uid and the target uid; the reply reaches notifyProfileInfoResult through mHandler, and
		// cancelling the dialog closes the activity.
		final WaitingDialog dlg = new WaitingDialog(IvpProfileActivity.this);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				IvpProfileActivity.this.finish();
			}
		});
		dlg.show();
		dlg.setDialogWindowStyle();
		JSONObject actJson;
		String url;

		// The branch chosen here must match the parser chosen in notifyProfileInfoResult, since
		// the two protocols return different keys.
		if (mIsMyProfile) {// 获取个人信息
			actJson = ProtocolUtils.getMyProfileJsonObject(mProfile.getUid());
			url = ProtocolUtils.getProtocolUrl(1020);
		} else {// 获取其他人的信息
			actJson = ProtocolUtils.getUserInfoObject(CommonData.getUserInfo(IvpProfileActivity.this).uid, mProfile
					.getUid());
			url = ProtocolUtils.getProtocolUrl(1005);
		}

		Log.d(TAG, "actJson = " + actJson);

		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.POST, url, ProtocolUtils.getRequestParams(
				CommonData.getUserInfo(IvpProfileActivity.this).sessionId, actJson), new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dlg.dismiss();
				String result = responseInfo.result;
				Log.i(TAG, "==> Get info Success:" + result);
				Message msg = new Message();
				if (result == null || result.equals("")) {// 网络问题
					msg.what = MESSAGE_CODE_NET_ERROR;
				} else {
					msg.what = MESSAGE_CODE_PROFILE;
					msg.obj = result;
				}
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Every transport failure only ends in the generic network-error toast; nothing is
				// retried.
				Log.e(TAG, "==> Get info Failed: " + msg);
				dlg.dismiss();
				Message message = new Message();
				message.what = MESSAGE_CODE_NET_ERROR;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Sends a follow (1025) or unfollow (1026) request from the viewer's uid to the shown uid,
	 * choosing by the current isAttention flag; notifyAttentionResult flips that same flag on
	 * success.
	 */
	private void requestAttention() {
		final WaitingDialog dlg = new WaitingDialog(IvpProfileActivity.this);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				IvpProfileActivity.this.finish();
			}
		});
		dlg.show();
		dlg.setDialogWindowStyle();
		JSONObject actJson;
		String url = "";

		// After a successful load this is the zUserId from the response, because SetOtherProfile
		// overwrites the uid.
		int followId = mProfile.getUid();
		actJson = ProtocolUtils.getFollowingObject(CommonData.getUserInfo(IvpProfileActivity.this).uid, followId);

		if (!mProfile.isAttention()) {
			url = ProtocolUtils.getProtocolUrl(1025);
		} else {
			url = ProtocolUtils.getProtocolUrl(1026);
		}

		Log.d(TAG, "actJson = " + actJson);

		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.POST, url, ProtocolUtils.getRequestParams(
				CommonData.getUserInfo(IvpProfileActivity.this).sessionId, actJson), new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dlg.dismiss();
				String result = responseInfo.result;
				Log.i(TAG, "==> Get info Success:" + result);
				Message msg = new Message();
				if (result == null || result.equals("")) {// 网络问题
					msg.what = MESSAGE_CODE_NET_ERROR;
				} else {
					msg.what = MESSAGE_CODE_ATTENTION;
					msg.obj = result;
				}
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(TAG, "==> Get info Failed: " + msg);
				dlg.dismiss();
				Message message = new Message();
				message.what = MESSAGE_CODE_NET_ERROR;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * 请求更换座驾
	 * 
	 * @param changeCarSn
	 *            座驾编号
	 */
	private void requestChangeCar(int changeCarSn) {
		// Stored before the request is sent, so the response handler can match the car; a later
		// request overwrites it.
		mChangeCarSn = changeCarSn;

		// No cancel listener is set on this dialog, so cancelling it does not close the screen,
		// unlike the other two requests.
		final WaitingDialog dlg = new WaitingDialog(IvpProfileActivity.this);
		dlg.show();
		dlg.setDialogWindowStyle();
		JSONObject actJson;
		String url = "";

		actJson = ProtocolUtils.getChangeCarObject(CommonData.getUserInfo(IvpProfileActivity.this).uid, changeCarSn);
		url = ProtocolUtils.getProtocolUrl(1097);
		Log.d(TAG, "actJson = " + actJson);

		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.POST, url, ProtocolUtils.getRequestParams(
				CommonData.getUserInfo(IvpProfileActivity.this).sessionId, actJson), new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dlg.dismiss();
				String result = responseInfo.result;
				Log.i(TAG, "==> Get info Success:" + result);
				Message msg = new Message();
				if (result == null || result.equals("")) {// 网络问题
					msg.what = MESSAGE_CODE_NET_ERROR;
				} else {
					msg.what = MESSAGE_CODE_CHANGE_CAR;
					msg.obj = result;
				}
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(TAG, "==> Get info Failed: " + msg);
				dlg.dismiss();
				Message message = new Message();
				message.what = MESSAGE_CODE_NET_ERROR;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is being created, so
	 * handleMessage runs on that thread's looper, where all parsing and view updates happen; obj
	 * is always the response String.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CODE_NET_ERROR:
				showToast(getString(R.string.toast_common_net_error));
				break;
			case MESSAGE_CODE_PROFILE:
				String result = (String) msg.obj;
				Log.d(TAG, "profile result = " + result);
				notifyProfileInfoResult(result);
				break;
			case MESSAGE_CODE_ATTENTION:
				String re = (String) msg.obj;
				notifyAttentionResult(re);
				break;
			case MESSAGE_CODE_CHANGE_CAR:
				String re2 = (String) msg.obj;
				notifyChangeCarResult(re2);
				break;
			}
		}
	};

	/**
	 * 解析网络请求profile后收到的result
	 * 
	 * @param data
	 *            [入参说明]
	 * @return void
	 */
	private void notifyProfileInfoResult(String data) {
		// Reads "code" as a string: 200 parses "data", 501 and 701 show a server-error toast, 401
		// and 10032 show a session toast and start login, and any other code shows the server's
		// "message"; a JSONException only logs.
		try {
			JSONObject json = new JSONObject(data);
			String retCode = json.getString("code");

			if (retCode.equals("200")) {
				JSONObject jsonObj = json.getJSONObject("data");
				// The parser matches the protocol that requestDataFromProfileInfo chose from the
				// same flag.
				if (mIsMyProfile) {// 获取个人信息的返回结果
					SetMyProfile(jsonObj);
				} else {// 获取其他人信息的返回结果
					SetOtherProfile(jsonObj);
				}
			} else if (retCode.equals("501")
					|| retCode.equals("701")) {
				// 服务器问题
				showToast(getString(R.string.toast_common_server_error));
			} else if (retCode.equals("401")) {// sessionid错误
				// Unlike the follow and car handlers, a session error here also starts login.
				showToast(getString(R.string.toast_common_session_error));
				doLogin();
			} else if (retCode.equals("10032")) {// sessionid错误
				showToast(getString(R.string.toast_common_session_error));
				doLogin();
			} else {
				showToast(json.getString("message"));
			}

		} catch (JSONException e) {
			Log.d(TAG, "[notifyUserActivity] json exception!");
			e.printStackTrace();
		}
	}

	/**
	 * 关注/取消关注的结果
	 * 
	 * @param data
	 *            [入参说明]
	 * @return void
	 */
	private void notifyAttentionResult(String data) {
		// Reads "code" as an int; on 200 it flips the local flag and does not read the state back
		// from the server, and session codes only show a toast.
		try {
			JSONObject json = new JSONObject(data);
			int retCode = json.getInt("code");
			switch (retCode) {
			case 200:
				// Flipping keeps the flag in step with the URL choice made in requestAttention,
				// e.g. false, then follow succeeds, then true.
				mProfile.setAttention(!mProfile.isAttention());
				resetButtonStatus();
				break;
			case 401:
			case 10032:
				showToast(getString(R.string.imi_toast_common_session_error));
				break;
			default:
				showToast(json.getString("message"));
				break;
			}

		} catch (JSONException e) {
			Log.d(TAG, "[notifyUserActivity] json exception!");
		}
	}

	/**
	 * 更换座驾的结果
	 * 
	 * @param data
	 *            [入参说明]
	 * @return void
	 */
	private void notifyChangeCarResult(String data) {
		// On 200 exactly the car with mChangeCarSn is marked in use and every other car is marked
		// not in use; e.g. cars 5 (in use) and 8 with mChangeCarSn 8 become 5 off and 8 on, and if
		// no serial matches, all cars end up off.
		try {
			Log.d(TAG, "notifyChangeCarResult: json = " + data);
			JSONObject json = new JSONObject(data);
			int retCode = json.getInt("code");
			switch (retCode) {
			case 200:
				// The list is changed in place, and the adapter reads it by position, so
				// notifyDataSetChanged redraws the new markers.
				ArrayList<CarInfo> carInfoList = mProfile.getCarInfoList();
				for (int i = 0; i < carInfoList.size(); i++) {
					CarInfo carInfo = carInfoList.get(i);
					if (carInfo.getCarSn() == mChangeCarSn) {
						carInfo.setUse(true);
					} else {
						carInfo.setUse(false);
					}
					mCarGridAdapter.notifyDataSetChanged();
				}
				break;
			case 401:
			case 10032:
				showToast(getString(R.string.imi_toast_common_session_error));
				break;
			default:
				showToast(json.getString("message"));
				break;
			}
		} catch (JSONException e) {
			Log.d(TAG, "[notifyUserActivity] json exception!");
		}
	}

	/**
	 * 获取自己的profile
	 * 
	 * @param jsonObj
	 * @return
	 */
	private void SetMyProfile(JSONObject jsonObj) {
		// Every key read here is required; a missing key throws JSONException and stops partway,
		// which leaves mProfile partly updated and skips UpdateProfile.
		try {
			if (jsonObj != null) {
				mProfile.setNickname(jsonObj.getString("nickname"));
				mProfile.setAvatarUrl(jsonObj.getString("avatarUrl"));
				mProfile.setLevel(jsonObj.getInt("level"));
				mProfile.setRichLevel(jsonObj.getInt("richLevel"));
				mProfile.setVip(jsonObj.getInt("vip"));
				mProfile.setGender(jsonObj.getInt("gender"));
				mProfile.setFollowNum(jsonObj.getInt("followingNum"));
				mProfile.setFansNum(jsonObj.getInt("followedNum"));
				mProfile.setVirtualCurrency(jsonObj.getLong("virtualCurrency"));
				mProfile.setHost(jsonObj.getInt("isAuthentication") == 1 ? true : false);
				mProfile.setGoodNum(jsonObj.getInt("goodnum"));
				mProfile.setRoomNotification(jsonObj.getString("pnotice"));
				mProfile.setUploadUrl(jsonObj.getString("uploadUrl"));

				mProfile.setRichExp(jsonObj.getLong("levelamount"));
				// A next value of -1 is replaced by the current value, so the bar shows full:
				// levelamount 5000 with nextlevelamount -1 gives 5000*100/5000 = 100.
				if (jsonObj.getLong("nextlevelamount") == -1) {
					mProfile.setNextRichExp(jsonObj.getLong("levelamount"));
				} else {
					mProfile.setNextRichExp(jsonObj.getLong("nextlevelamount"));
				}

				mProfile.setHostExp(jsonObj.getInt("levelscore"));
				if (jsonObj.getLong("nextlevelscore") == -1) {
					mProfile.setNextHostExp(jsonObj.getLong("levelscore"));
				} else {
					mProfile.setNextHostExp(jsonObj.getLong("nextlevelscore"));
				}

				mProfile.setCharmLevel(jsonObj.getInt("charmLevel"));
				mProfile.setCharmExp(jsonObj.getLong("currCharmValue"));
				if (jsonObj.getLong("nextCharmValue") == -1) {
					mProfile.setNextCharmExp(jsonObj.getLong("currCharmValue"));
				} else {
					mProfile.setNextCharmExp(jsonObj.getLong("nextCharmValue"));
				}

				mProfile.setVipExp(jsonObj.getLong("vipChargeAmt"));
				if (jsonObj.getLong("nextVipChargeAmt") == -1) {
					mProfile.setNextVipExp(jsonObj.getLong("vipChargeAmt"));
				} else {
					mProfile.setNextVipExp(jsonObj.getLong("nextVipChargeAmt"));
				}

				// The lists are cleared before refilling so a reload does not duplicate cars or
				// badges.
				mProfile.getCarInfoList().clear();
				JSONArray carInfoList = new JSONArray(jsonObj.getString("car"));
				if (carInfoList != null && carInfoList.length() > 0) {
					for (int i = 0; i < carInfoList.length(); i++) {
						JSONObject obj = carInfoList.getJSONObject(i);
						int carSn = obj.getInt("carSn");
						String carName = obj.getString("carName");
						String expireTime = obj.getString("expireTime");
						// An empty expiry is replaced by the permanent label, which the adapter
						// shows after the expire prefix.
						if (expireTime == null || expireTime.equals("")) {
							expireTime = getString(R.string.imi_profile_car_permanent);
						}
						boolean isUse = obj.getInt("isUse") == 1 ? true : false;
						CarInfo carInfo = new CarInfo(carSn, carName, expireTime, isUse);
						mProfile.getCarInfoList().add(carInfo);
					}
				}

				// Badges are ordered as the VIP badge, then the badgeIds entries, then the rich
				// badge, and a lookup that returns 0 adds nothing.
				mProfile.getBadgeInfoList().clear();

				// VIP徽章
				int vipBadgeId = UserLevelUtils.getVipBadgeId(mProfile.getVip());
				if (vipBadgeId != 0) {
					mProfile.getBadgeInfoList().add(vipBadgeId);
				}
				
				// 其它徽章
				String[] badgeStr = jsonObj.getString("badgeIds").split(",");
				for (int i = 0; i < badgeStr.length; i++) {
					if (!badgeStr[i].equals("") && !badgeStr[i].equals("130")) { // 财富徽章不再添加自这个字段
						mProfile.getBadgeInfoList().add(Integer.valueOf(badgeStr[i]));
					}
				}

				// 财富徽章
				int richBadgeId = UserLevelUtils.getRichBadgeId(mProfile.getRichLevel());
				if (richBadgeId != 0) {
					mProfile.getBadgeInfoList().add(richBadgeId);
				}

				// 更新本地保存的魅力值等级
				CommonData.getUserInfo(this).charmLevel = mProfile.getCharmLevel();

				// Runs only after every field above has parsed without error.
				UpdateProfile();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取其他人的profile
	 * 
	 * @param dataObj
	 * @return
	 */
	private void SetOtherProfile(JSONObject dataObj) {
		// Reads the other-user keys (userNickname, userAvatarUrl, isAuthenticated, zUserId); the
		// uid is replaced by zUserId, and VIP experience, currency and upload URL are not read.
		try {
			mProfile.setNickname(dataObj.getString("userNickname"));
			mProfile.setAvatarUrl(dataObj.getString("userAvatarUrl"));
			mProfile.setHost(dataObj.getInt("isAuthenticated") == 1 ? true : false);
			mProfile.setUid(dataObj.getInt("zUserId"));
			mProfile.setGoodNum(dataObj.getInt("goodnum"));

			mProfile.setGender(dataObj.getInt("gender"));
			mProfile.setRichLevel(dataObj.getInt("richLevel"));
			mProfile.setAttention(dataObj.getInt("isFollowingUser") == 1 ? true : false);
			mProfile.setFollowNum(dataObj.getInt("followingNum"));
			mProfile.setFansNum(dataObj.getInt("followedNum"));
			mProfile.setVip(dataObj.getInt("vip"));

			mProfile.setRichExp(dataObj.getLong("levelamount"));
			if (dataObj.getLong("nextlevelamount") == -1) {
				mProfile.setNextRichExp(dataObj.getLong("levelamount"));
			} else {
				mProfile.setNextRichExp(dataObj.getLong("nextlevelamount"));
			}

			mProfile.setHostExp(dataObj.getLong("levelscore"));
			if (dataObj.getLong("nextlevelscore") == -1) {
				mProfile.setNextHostExp(dataObj.getLong("levelscore"));
			} else {
				mProfile.setNextHostExp(dataObj.getLong("nextlevelscore"));
			}

			mProfile.setCharmLevel(dataObj.getInt("charmLevel"));
			mProfile.setCharmExp(dataObj.getLong("currCharmValue"));
			if (dataObj.getLong("nextCharmValue") == -1) {
				mProfile.setNextCharmExp(dataObj.getLong("currCharmValue"));
			} else {
				mProfile.setNextCharmExp(dataObj.getLong("nextCharmValue"));
			}

			// pnotice, isLive and level are read only for hosts, so a non-host response may leave
			// them out, and level keeps its earlier value.
			if (mProfile.isHost()) {
				mProfile.setRoomNotification(dataObj.getString("pnotice"));
				mProfile.setLive(dataObj.getInt("isLive") == 1 ? true : false);
				mProfile.setLevel(dataObj.getInt("level"));
			}

			mProfile.getCarInfoList().clear();
			JSONArray carInfoList = new JSONArray(dataObj.getString("car"));
			if (carInfoList != null && carInfoList.length() > 0) {
				for (int i = 0; i < carInfoList.length(); i++) {
					JSONObject obj = carInfoList.getJSONObject(i);
					int carSn = obj.getInt("carSn");
					String carName = obj.getString("carName");
					String expireTime = obj.getString("expireTime");
					if (expireTime == null || expireTime.equals("")) {
						// Other users' empty expiry uses a different label from the own profile's
						// permanent label.
						expireTime = getString(R.string.imi_forever);
					}
					boolean isUse = obj.getInt("isUse") == 1 ? true : false;
					CarInfo carInfo = new CarInfo(carSn, carName, expireTime, isUse);
					mProfile.getCarInfoList().add(carInfo);
				}
			}

			mProfile.getBadgeInfoList().clear();

			// VIP徽章
			int vipBadgeId = UserLevelUtils.getVipBadgeId(mProfile.getVip());
			if (vipBadgeId != 0) {
				mProfile.getBadgeInfoList().add(vipBadgeId);
			}

			// 其它徽章
			String[] badgeStr = dataObj.getString("badgeIds").split(",");
			for (int i = 0; i < badgeStr.length; i++) {
				if (!badgeStr[i].equals("") && !badgeStr[i].equals("130")) { // 财富徽章不再添加自这个字段
					mProfile.getBadgeInfoList().add(Integer.valueOf(badgeStr[i]));
				}
			}

			// 财富徽章
			int richBadgeId = UserLevelUtils.getRichBadgeId(mProfile.getRichLevel());
			// Unlike SetMyProfile, a rich badge id of 130 is also left out here.
			if (richBadgeId != 0 && richBadgeId != 130) {
				mProfile.getBadgeInfoList().add(richBadgeId);
			}

			UpdateProfile();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws every view from mProfile; it is the single render step after a load or an edit and
	 * does not check which path filled the data.
	 */
	private void UpdateProfile() {
		supportInvalidateOptionsMenu();

		setHeadprotrait(mProfile.getAvatarUrl());

		mTvNickname.setText(mProfile.getNickname());
		
		// id显示bmhuid
		mTvId.setText(String.valueOf(mProfile.getBmhUid()));
		// A good number of 1 to 9999 gets the zunnum icon and one of 10000 or more the goodnum
		// icon, and either replaces the bmhUid text, e.g. 8888 shows 8888 with the zunnum icon; at
		// 0 the id text and icon are left unchanged.
		if (mProfile.getGoodNum() > 0) {
			if (mProfile.getGoodNum() < 10000) {
				mTvId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ivp_common_zunnum, 0, 0, 0);
			} else {
				mTvId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ivp_common_goodnum, 0, 0, 0);
			}
			mTvId.setText(String.valueOf(mProfile.getGoodNum()));
		}
		if (mProfile.getVip() > 0) {
			mIvVip.setVisibility(View.VISIBLE);
			mIvVip.setImageResource(UserLevelUtils.getVipLevelDrawableID(mProfile.getVip()));
		} else {
			mIvVip.setVisibility(View.GONE);
		}

		if (mProfile.isHost()) {// 主播才需要显示主播等级
			mLlHostLevel.setVisibility(View.VISIBLE);
			mTvCurHostExp.setText(mProfile.getHostExp() + "");
			mTvNextHostExp.setText(mProfile.getNextHostExp() + "");
			mIvCurHostLvl.setImageResource(UserLevelUtils.getHostLevelDrawableID(mProfile.getLevel()));
			// Progress is exp*100/next in long integer division, e.g. 350*100/1000 = 35; a next
			// value of 0 is shown as 100 so there is no division by zero.
			if (mProfile.getNextHostExp() == 0) {
				mPbHostLvl.setProgress(100);
			} else {
				mPbHostLvl.setProgress((int) (mProfile.getHostExp() * 100 / mProfile.getNextHostExp()));
			}
		} else {
			mLlHostLevel.setVisibility(View.GONE);
		}

		// 其他人也要显示财富等级
		mLlRichLevel.setVisibility(View.VISIBLE);
		mTvCurRichExp.setText(mProfile.getRichExp() + "");
		mTvNextRichExp.setText(mProfile.getNextRichExp() + "");
		mIvCurRichLvl.setImageResource(UserLevelUtils.getRichLevelDrawableID(mProfile.getRichLevel()));
		if (mProfile.getNextRichExp() == 0) {
			mPbRichLvl.setProgress(100);
		} else {
			mPbRichLvl.setProgress((int) (mProfile.getRichExp() * 100 / mProfile.getNextRichExp()));
		}

		if (mIsMyProfile) {// 自己才显示VIP会员等级
			mLlVipLevel.setVisibility(View.VISIBLE);
			mTvCurVipExp.setText(mProfile.getVipExp() + "");
			mTvNextVipExp.setText(mProfile.getNextVipExp() + "");

			// A VIP value of 0 is passed as -1 to the drawable lookup, while the header icon above
			// is hidden instead.
			mIvCurVipLvl.setImageResource(UserLevelUtils.getVipLevelDrawableID(mProfile.getVip() == 0 ? -1
					: mProfile.getVip()));
			if (mProfile.getNextVipExp() == 0) {
				mPbVipLvl.setProgress(100);
			} else {
				mPbVipLvl.setProgress((int) (mProfile.getVipExp() * 100 / mProfile.getNextVipExp()));
			}
		} else {
			mLlVipLevel.setVisibility(View.GONE);
			// INVISIBLE keeps the icon's space in the layout; another user's title becomes their
			// nickname here.
			mIvVipDetail.setVisibility(View.INVISIBLE);
			
			setTitle(mProfile.getNickname());
		}
		
		mTvFollow.setText(String.valueOf(mProfile.getFollowNum()));
		mTvFans.setText(String.valueOf(mProfile.getFansNum()));

		// The button is refreshed on every redraw so its text follows the follow flag that was
		// just loaded.
		resetButtonStatus();

		updateBadge();

		// 更新座驾列表
		if (mProfile.carInfoList.size() > 0) {
			mLlCar.setVisibility(View.VISIBLE);
			mCarGridAdapter.notifyDataSetChanged();
		} else {
			mLlCar.setVisibility(View.GONE);
		}
	}

	/**
	 * For a followed user the button turns into plain text: the background is removed, the text is
	 * red and clicks are disabled.
	 */
	private void resetButtonStatus() {
		if (mIsMyProfile) {// 自己
			// The own profile's button opens the profile editor.
			mBtnbAction.setVisibility(View.VISIBLE);
			mBtnbAction.setText(R.string.imi_profile_modify);
			mBtnbAction.setClickable(true);
		} else {// 其他人
			mBtnbAction.setVisibility(View.VISIBLE);
			if (mProfile.isAttention()) {
				mBtnbAction.setText(R.string.imi_zone_foucs_already);
				mBtnbAction.setBackgroundResource(0);
				mBtnbAction.setTextColor(0xFFBA0000);
				mBtnbAction.setClickable(false);

			} else {
				mBtnbAction.setText(R.string.imi_follow_do_attention);
			}
		}
	}

	/**
	 * Always adds seven 22dp slots with a badge background; only the first min(count, 7) slots get
	 * an image, e.g. 3 badges give 3 images and 4 empty slots.
	 */
	private void updateBadge() {
		mLlBadgeList.removeAllViews();
		int badgeCount = 0;

		if (mProfile.getBadgeInfoList().size() > 7) {
			badgeCount = 7;
		} else {
			badgeCount = mProfile.getBadgeInfoList().size();
		}
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Converts dp to pixels; at density 2.0 the slot is 44 px square with an 8 px left margin,
		// and all seven views share one params object.
		int width = (int) (22 * dm.density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.leftMargin = (int) (4 * dm.density);

		for (int i = 0; i < 7; i++) {
			ImageView badgeImg = new ImageView(this);
			badgeImg.setBackgroundResource(R.drawable.ivp_common_badge_bg);
			badgeImg.setLayoutParams(params);
			mLlBadgeList.addView(badgeImg);
			if (i < badgeCount) {
				setImgBitMap(CommonData.badgePngFilePath + mProfile.getBadgeInfoList().get(i) + ".png", badgeImg);
			}
		}
	}

	/**
	 * Loads the avatar URL with the shared BitmapHelper utility; on completion it shows a
	 * rounded-corner copy with radius 2.0 instead of the raw bitmap.
	 */
	private void setHeadprotrait(String avatarUrl) {

		BitmapHelper.getBitmapUtils3(this).display(mIvAvatar, avatarUrl,
				new SimpleBitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
						super.onLoadFailed(container, uri, drawable);
					}

					@Override
					public void onLoadStarted(ImageView container, String uri,
							BitmapDisplayConfig config) {
						super.onLoadStarted(container, uri, config);
					}

					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						// Overriding onLoadCompleted replaces the default display, so the rounded
						// bitmap is the only one set.
						container.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(bitmap, 2.0f));
					}
				});
	}

	/**
	 * Plain holder of the shown user's data; each next-experience field equals the current value
	 * when the server sent -1, and the two lists are replaced only by onCreate.
	 */
	private class Profile {

		private int uid;
		private int bmhUid;
		private String RoomNotification;
		private String nickname;
		private int level; // level用于主播等级
		private int vip;
		private String avatarUrl;
		private int followNum;
		private int fansNum;
		private long virtualCurrency;
		private boolean isHost;
		private int gender;
		private String uploadUrl;
		private boolean isLive;
		private boolean isAttention;
		private int goodNum;
		private int richLevel;
		private long richExp; // 财富经验
		private long nextRichExp; // 升级到下一级别所需的财富
		private long hostExp; // 主播等级经验
		private long nextHostExp; // 升级到下一级别所需的主播等级经验
		private int charmLevel;
		private long charmExp; // 魅力经验
		private long nextCharmExp; // 升级到下一级别的魅力经验
		private long vipExp; // vip经验
		private long nextVipExp; // 升级到下一级别的vip经验
		private ArrayList<CarInfo> carInfoList;
		private ArrayList<Integer> BadgeInfoList;

		public Profile() {
		}

		public int getGoodNum() {
			return goodNum;
		}

		public void setGoodNum(int goodNum) {
			this.goodNum = goodNum;
		}

		public boolean isAttention() {
			return isAttention;
		}

		public void setAttention(boolean isAttention) {
			this.isAttention = isAttention;
		}

		public boolean isLive() {
			return isLive;
		}

		public void setLive(boolean isLive) {
			this.isLive = isLive;
		}

		public boolean isHost() {
			return isHost;
		}

		public void setHost(boolean isHost) {
			this.isHost = isHost;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getRoomNotification() {
			return RoomNotification;
		}

		public void setRoomNotification(String roomNotification) {
			RoomNotification = roomNotification;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getRichLevel() {
			return richLevel;
		}

		public void setRichLevel(int richLevel) {
			this.richLevel = richLevel;
		}

		public int getVip() {
			return vip;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public int getFollowNum() {
			return followNum;
		}

		public void setFollowNum(int followNum) {
			this.followNum = followNum;
		}

		public int getFansNum() {
			return fansNum;
		}

		public void setFansNum(int fansNum) {
			this.fansNum = fansNum;
		}

		public long getVirtualCurrency() {
			return virtualCurrency;
		}

		public void setVirtualCurrency(long virtualCurrency) {
			this.virtualCurrency = virtualCurrency;
		}

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public String getUploadUrl() {
			return uploadUrl;
		}

		public void setUploadUrl(String uploadUrl) {
			this.uploadUrl = uploadUrl;
		}

		public long getRichExp() {
			return richExp;
		}

		public void setRichExp(long richExp) {
			this.richExp = richExp;
		}

		public long getNextRichExp() {
			return nextRichExp;
		}

		public void setNextRichExp(long nextRichExp) {
			this.nextRichExp = nextRichExp;
		}

		public long getHostExp() {
			return hostExp;
		}

		public void setHostExp(long hostExp) {
			this.hostExp = hostExp;
		}

		public long getNextHostExp() {
			return nextHostExp;
		}

		public void setNextHostExp(long nextHostExp) {
			this.nextHostExp = nextHostExp;
		}

		public int getCharmLevel() {
			return charmLevel;
		}

		public void setCharmLevel(int charmLevel) {
			this.charmLevel = charmLevel;
		}

		public long getCharmExp() {
			return charmExp;
		}

		public void setCharmExp(long charmExp) {
			this.charmExp = charmExp;
		}

		public long getNextCharmExp() {
			return nextCharmExp;
		}

		public void setNextCharmExp(long nextCharmExp) {
			this.nextCharmExp = nextCharmExp;
		}

		public long getVipExp() {
			return vipExp;
		}

		public void setVipExp(long vipExp) {
			this.vipExp = vipExp;
		}

		public long getNextVipExp() {
			return nextVipExp;
		}

		public void setNextVipExp(long nextVipExp) {
			this.nextVipExp = nextVipExp;
		}

		public ArrayList<CarInfo> getCarInfoList() {
			return carInfoList;
		}

		public void setCarInfoList(ArrayList<CarInfo> carInfo) {
			this.carInfoList = carInfo;
		}

		public ArrayList<Integer> getBadgeInfoList() {
			return BadgeInfoList;
		}

		public void setBadgeInfoList(ArrayList<Integer> badgeInfoList) {
			BadgeInfoList = badgeInfoList;
		}

		public int getBmhUid() {
			return bmhUid;
		}

		public void setBmhUid(int bmhUid) {
			this.bmhUid = bmhUid;
		}
	}

	/**
	 * Two-column car grid backed directly by mProfile's car list, with ViewHolder tags for reuse.
	 */
	class CarGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (mProfile.getCarInfoList() != null) {
				count = mProfile.getCarInfoList().size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; callers read cars from mProfile by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a holder tag is inflated again so that the holder cast below
			// always finds a holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(IvpProfileActivity.this).inflate(
						R.layout.ivp_common_profile_car_item, null);

				holder = new ViewHolder();
				holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
				holder.ivCarUseIcon = (ImageView) convertView.findViewById(R.id.iv_car_use_icon);
				holder.tvCarName = (TextView) convertView.findViewById(R.id.tv_carname);
				holder.tvCarExp = (TextView) convertView.findViewById(R.id.tv_carexp);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Content is bound only once the grid has a measured width; before layout the bare
			// inflated view is returned and is filled on a later pass.
			if (parent.getMeasuredWidth() != 0) {
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				// 两列，扣除间距后平分宽度
				int width = (int) ((parent.getMeasuredWidth() - 6 * dm.density) / 2);

				// Cells are square, with side (width - 6dp)/2; at width 720 px and density 2 that
				// is (720 - 12)/2 = 354 px.
				convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));

				CarInfo carInfo = mProfile.getCarInfoList().get(position);

				if (carInfo.isUse()) {
					holder.ivCarUseIcon.setVisibility(View.VISIBLE);
					holder.ivCarUseIcon.setImageResource(R.drawable.ivp_common_profile_car_use);
				} else {
					if (mIsMyProfile) {// 自己可以更换座驾
						holder.ivCarUseIcon.setVisibility(View.VISIBLE);
						holder.ivCarUseIcon.setImageResource(R.drawable.ivp_common_profile_car_no_use);
					} else {// 别人的profile不能更换座驾，也不显示状态标志
						holder.ivCarUseIcon.setVisibility(View.INVISIBLE);
					}
				}

				// The image loads only when the holder last showed a different car, so redrawing
				// the same car does not reload it.
				if (holder.carSn != carInfo.carSn) {
					setImgBitMap(CommonData.carBigPngFilePath + carInfo.getCarSn() + ".png", holder.ivCar);
					holder.carSn = carInfo.carSn;
				}
				holder.tvCarName.setText(carInfo.getCarName());
				holder.tvCarExp.setText(getString(R.string.imi_profile_car_expire) + carInfo.getExpireTime());
			}

			return convertView;
		}
	}

	/**
	 * Per-cell cache of the views; carSn records which car's image was last requested for this
	 * cell.
	 */
	public class ViewHolder {

		public int carSn;
		public ImageView ivCar;
		public ImageView ivCarUseIcon;
		public TextView tvCarName;
		public TextView tvCarExp;
	}

	/**
	 * One car entry; expireTime already holds display text, and isUse is changed only by
	 * notifyChangeCarResult.
	 */
	private class CarInfo {

		int carSn;
		String carName;
		private String expireTime;
		boolean isUse;

		public CarInfo(int carSn, String carName, String expireTime, boolean isUse) {
			super();
			this.carSn = carSn;
			this.carName = carName;
			this.expireTime = expireTime;
			this.isUse = isUse;
		}

		public int getCarSn() {
			return carSn;
		}

		public void setCarSn(int carSn) {
			this.carSn = carSn;
		}

		public String getCarName() {
			return carName;
		}

		public void setCarName(String carName) {
			this.carName = carName;
		}

		public boolean isUse() {
			return isUse;
		}

		public void setUse(boolean isUse) {
			this.isUse = isUse;
		}

		public String getExpireTime() {
			return expireTime;
		}

		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}
	}

	/**
	 * Loads a local badge or car image into the view; each callback only calls super, so loading
	 * behaves like the library default.
	 */
	private void setImgBitMap(String url, ImageView imgView) {

		BitmapHelper.getBitmapUtils3(this).display(imgView, url,
				new SimpleBitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						super.onLoadFailed(container, uri, drawable);
					}

					@Override
					public void onLoadStarted(ImageView container, String uri,
							BitmapDisplayConfig config) {
						super.onLoadStarted(container, uri, config);
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
					}
				});
	}
}
