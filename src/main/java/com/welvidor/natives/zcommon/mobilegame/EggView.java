/*
 * A three-egg hammer game panel. The layout must be inflated before onCreate binds the child views
 * and marks every egg intact. Tapping an intact egg while CommonData.mEggNum is above zero plays
 * the hammer animation, shows a cracked egg, and asks EggViewControl to post the hit on a
 * background thread. The reply comes back to mHandler on this view's thread, with arg1 giving the
 * egg index 1 to 3. A successful reply shows an empty or prize egg, updates the room amount and
 * hammer count, tells the listener, and resets the egg after 2 seconds.
 */
package com.welvidor.natives.zcommon.mobilegame;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EggView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "EggView";

	/**
	 * Set in onCreate and used to load strings and animations and to send requests.
	 */
	private Context mContext;
	/**
	 * Supplies the room id for hit requests and receives the amount from a successful reply.
	 */
	private RoomData mRoomData;

	private ImageView mImgEgg1;
	private ImageView mImgEgg2;
	private ImageView mImgEgg3;
	private ImageView mImgHamer1;
	private ImageView mImgHamer2;
	private ImageView mImgHamer3;
	private TextView mTxtHamerNum;

	/**
	 * A single instance of each animation is shared by all three hammers or eggs.
	 */
	private Animation eggHamerHitAnim;
	private Animation eggPrizeAnim;

	private EggViewListener mListener;

	/**
	 * These codes must match what EggViewControl.RequestHitEggFromServer sends: 0 for a null or
	 * empty reply, and 1 with the reply text in obj.
	 */
	private final int MSG_EGGS_NET_ERROR = 0;
	private final int MSG_EGGS_HIT_RESULT = 1;
	/**
	 * Sent only by updateEggHitSResult, with the egg index boxed in obj.
	 */
	private final int MSG_EGGS_RESET = 2;
	/**
	 * Handler() binds to the Looper of the thread that creates the view, so replies posted from
	 * the request thread update the views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EGGS_RESET:
				int hamerPostion2 = (Integer) msg.obj;
				resetEgg(hamerPostion2);
				break;
			case MSG_EGGS_NET_ERROR:
				// No reply (arg1 is the egg): the egg can be hit again.
				resetEgg(msg.arg1);
				break;
			case MSG_EGGS_HIT_RESULT:
				String data = (String) msg.obj;
				int hamerPostion = msg.arg1;
				Log.d(TAG, "return: data = " + data);
				// The replies "1", "2" and "3" are treated as errors and only reset the egg; any
				// other text is parsed as JSON.
				if (data.equals("1") || data.equals("2") || data.equals("3")) {
					Log.d(TAG, "[notifyUserActivity] error! = " + data);
					resetEgg(hamerPostion);
				} else {
					try {
						JSONObject json = new JSONObject(data);

						String code = json.getString("code");
						// Only code "200" counts as a success; any other code resets the egg so it
						// can be hit again.
						boolean bSuccess = code.equals("200");
						if (bSuccess) {
							JSONObject obj = json.getJSONObject("data");

							// 0 means nothing was won. result 1 with lotteryType 1 gives 2, and
							// result 1 with any other lotteryType gives 1. For example,
							// {"result":1,"lotteryType":3} yields 1.
							int resultType = 0;
							if (1 == obj.getInt("result")) { //result: 1抽中
								if (1 == obj.getInt("lotteryType")) {
									resultType = 2; //大奖
								} else {
									resultType = 1; //小奖
								}
							}

							mRoomData.mAmount = obj.getInt("amount");
							int lotteryData = obj.getInt("lotteryData");
							// The hammer count is replaced by the server's total, and
							// UpdateHamerNum below then shows it.
							CommonData.mEggNum = obj.getInt("totalTimes");

							updateEggHitSResult(hamerPostion, resultType);

							UpdateHamerNum();

							if (mListener != null) {
								mListener.onLotteryResult(resultType, lotteryData);
							}

						} else {
							resetEgg(hamerPostion);
						}
					} catch (JSONException e) {
						Log.d(TAG, "[notifyUserActivity] json exception!");
						e.printStackTrace();
					}
				}
				break;
			}
		}

	};

	/**
	 * Neither constructor binds the child views, so onCreate must be called before any click or
	 * reply is handled.
	 */
	public EggView(Context context) {
		super(context);
	}
	public EggView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Context ctx, RoomData roomData) {
		mContext = ctx;
		mRoomData = roomData;

		mImgEgg1 = (ImageView) findViewById(R.id.img_egg_1);
		mImgEgg1.setOnClickListener(this);
		mImgEgg2 = (ImageView) findViewById(R.id.img_egg_2);
		mImgEgg2.setOnClickListener(this);
		mImgEgg3 = (ImageView) findViewById(R.id.img_egg_3);
		mImgEgg3.setOnClickListener(this);

		mImgHamer1 = (ImageView) findViewById(R.id.img_egg_hammer_1);
		mImgHamer2 = (ImageView) findViewById(R.id.img_egg_hammer_2);
		mImgHamer3 = (ImageView) findViewById(R.id.img_egg_hammer_3);
		mTxtHamerNum = (TextView) findViewById(R.id.tv_egg_hamer);

		Button btnCharge = (Button) findViewById(R.id.btn_charge);
		btnCharge.setOnClickListener(this);

		ImageButton btnClose = (ImageButton) findViewById(R.id.imgBtn_dismiss);
		btnClose.setOnClickListener(this);

		// Each egg gets tag 0 here, which onClick needs because it unboxes v.getTag() as an
		// Integer.
		resetEggStatus();

		initAnimation();
	}


	private void initAnimation() {
		//锤子动画
		eggHamerHitAnim = (AnimationSet)AnimationUtils.loadAnimation(mContext, R.anim.imi_egg_hamer_hit);
		//奖励动画
		eggPrizeAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f ,  Animation.RELATIVE_TO_SELF, 0.5f );
		// With a repeat count of 1 the scale runs twice, about 600 ms in total at 300 ms per run.
		eggPrizeAnim.setRepeatCount(1);
		eggPrizeAnim.setDuration(300);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_egg_1) {
			// Tag 0 means the egg is intact and idle, and tag 1 means a hit was sent or its result
			// is showing. The tag becomes 1 only if the request thread started, so with no network
			// the egg can be tapped again.
			if (((Integer) v.getTag()) == 0 && CommonData.mEggNum > 0) {
				mImgHamer1.startAnimation(eggHamerHitAnim);
				mImgEgg1.setImageResource(R.drawable.ivp_common_egg_crack);
				// The egg index 1 to 3 is sent along and comes back as arg1 of the reply message.
				if (EggViewControl.getInstance().RequestHitEggFromServer(mContext, 1, mRoomData.mRoomId, mHandler)) {
					mImgEgg1.setTag(1);
				}
			}
		} else if (id == R.id.img_egg_2) {
			if (((Integer) v.getTag()) == 0 && CommonData.mEggNum > 0) {
				mImgHamer2.startAnimation(eggHamerHitAnim);
				mImgEgg2.setImageResource(R.drawable.ivp_common_egg_crack);
				if (EggViewControl.getInstance().RequestHitEggFromServer(mContext, 2, mRoomData.mRoomId, mHandler)) {
					mImgEgg2.setTag(1);
				}
			}
		} else if (id == R.id.img_egg_3) {
			if (((Integer) v.getTag()) == 0 && CommonData.mEggNum > 0) {
				mImgHamer3.startAnimation(eggHamerHitAnim);
				mImgEgg3.setImageResource(R.drawable.ivp_common_egg_crack);
				if (EggViewControl.getInstance().RequestHitEggFromServer(mContext, 3, mRoomData.mRoomId, mHandler)) {
					mImgEgg3.setTag(1);
				}
			}
		} else if (id == R.id.btn_charge) {
			if (mListener != null) {
				mListener.onCharge();
			}
		} else if (id == R.id.imgBtn_dismiss) {
			mListener.onClose();
		}
	}



	/**
	 * resultType 0 shows an empty egg, and any other value shows the prize egg with its animation.
	 * Any index other than 1 or 2 falls through to egg 3.
	 */
	private void updateEggHitSResult(int hamerPostion, int resultType) {
		if (resultType == 0) {
			if (hamerPostion == 1) {
				mImgEgg1.setImageResource(R.drawable.ivp_common_egg_empty);
			} else if (hamerPostion == 2) {
				mImgEgg2.setImageResource(R.drawable.ivp_common_egg_empty);
			} else {
				mImgEgg3.setImageResource(R.drawable.ivp_common_egg_empty);
			}
		} else {
			//奖励
			//animation
			if (hamerPostion == 1) {
				mImgEgg1.setImageResource(R.drawable.ivp_common_egg_prize);
				mImgEgg1.startAnimation(eggPrizeAnim);
			} else if (hamerPostion == 2) {
				mImgEgg2.setImageResource(R.drawable.ivp_common_egg_prize);
				mImgEgg2.startAnimation(eggPrizeAnim);
			} else {
				mImgEgg3.setImageResource(R.drawable.ivp_common_egg_prize);
				mImgEgg3.startAnimation(eggPrizeAnim);
			}
		}
		Message msg = new Message();
		msg.what = MSG_EGGS_RESET;
		msg.obj = hamerPostion;
		// The 2000 ms delay keeps the result visible before MSG_EGGS_RESET restores the intact egg
		// and tag 0.
		mHandler.sendMessageDelayed(msg, 2000);
	}


	/**
	 * Restores the intact image and tag 0. Any index other than 1 or 2 is treated as egg 3.
	 */
	private void resetEgg(int hamerPostion) {
		if (hamerPostion == 1) {
			mImgEgg1.setImageResource(R.drawable.ivp_common_egg_intact);
			mImgEgg1.setTag(0);
		} else if (hamerPostion == 2) {
			mImgEgg2.setImageResource(R.drawable.ivp_common_egg_intact);
			mImgEgg2.setTag(0);
		} else {
			mImgEgg3.setImageResource(R.drawable.ivp_common_egg_intact);
			mImgEgg3.setTag(0);
		}
	}

	/**
	 * A positive count fills the formatted string with the count; zero or below shows the "none"
	 * text.
	 */
	public void UpdateHamerNum() {
		if (CommonData.mEggNum > 0) {
			mTxtHamerNum.setText(mContext.getString(R.string.imi_egg_tip_hamer_num, CommonData.mEggNum));
		} else {
			mTxtHamerNum.setText(R.string.imi_egg_tip_hamer_num_none);
		}
	}

	public void resetEggStatus() {
		resetEgg(1);
		resetEgg(2);
		resetEgg(3);

		UpdateHamerNum();
	}


	public void setListener(EggViewListener l) {
		mListener = l;
	}
	public interface EggViewListener {
		public void onLotteryResult(int result, int lotteryData);
		public void onCharge();
		public void onClose();
	}



	/**
	 * One Toast is reused, so repeated calls change its text instead of queuing new toasts.
	 */
	private Toast toast = null;
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

}
