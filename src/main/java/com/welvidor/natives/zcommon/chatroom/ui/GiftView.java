/*
 * Shows a six-category gift picker: gift lists held in CommonData are cut into pages of eight, one
 * GiftFragment per page is placed in a ViewPager, and a row of tab labels, a sliding cursor under
 * them and a row of dots track which category and which page within it are shown. create() must
 * run before anything else, because it fills the page list and the cumulative page table (mSize,
 * mTag) that the click, page-change and dot methods all look up. User actions are turned into
 * Message objects and passed to the RoomHandleListener, which changes the send button label,
 * requests store data or opens the login screen.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.adapter.GiftPageAdapter;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.entity.SendGiftInfo;
import com.welvidor.natives.zcommon.chatroom.fragment.GiftFragment;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends LinearLayout implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private Context mContext;
	private View rootView;

	private static final String Tag = "GiftView";

	/**
	 * Category positions, in the order their pages are laid out in the pager and stored in mSize
	 * and mTag.
	 */
	private final int index0_hot = 0;
	private final int index1_luck = 1;
	private final int index2_interest = 2;
	private final int index3_love = 3;
	private final int index4_luxury = 4;
	private final int index5_store = 5;

	private static final int MAX_CATEGORY_NUM = 6;

	private static final int ITEM_NUM = 8;// 一页的数据
	private int[] mSize;// 各个页签的页数
	/**
	 * Despite its comment, this holds running totals: mTag[i] is one past the last page index of
	 * category i, so a page belongs to the first category whose mTag exceeds it.
	 */
	private int[] mTag;// 菜单的index标记 0,1,2,3...

	private ImageView mIvCursor;
	private TextView mTvHot;
	private TextView mTvLuck;
	private TextView mTvInterest;
	private TextView mTvLove;
	private TextView mTvLuxury;
	private ViewPager mViewPager;
	private TextView mTvStore;

	/**
	 * One sixth of the screen width, the same as the cursor width; the cursor moves by whole
	 * multiples of it.
	 */
	private int mCursorWidth;

	//底部的点
	private LinearLayout mLlDots;
	private ImageView[] mDots;
	/**
	 * The largest page count of any category; this many dot views are created and the unused ones
	 * are hidden per category.
	 */
	private int mMaxDotNum = 0;
	
	/**
	 * Last position and pixel offset reported by onPageScrolled, read later in
	 * onPageScrollStateChanged.
	 */
	private int mPageScrollPosition;
	private int mPageScrollOffsetPixels;

	private RoomData mRoomData;

	private GiftPageAdapter mPageAdapter;
	/**
	 * One entry per page across all categories, in category order.
	 */
	private List<PageInfo> mPageInfos = new ArrayList<PageInfo>();
	/**
	 * Holds fewer entries than mPageInfos when store pages are left out for a user who is not
	 * logged in.
	 */
	private List<Fragment> mGiftFragments = new ArrayList<Fragment>();
	
	private RoomHandleListener mRoomListener;

	private int mCurrentPageIndex = 0;//当前的页数
	/**
	 * Counts onPageScrolled callbacks that arrive while a logged-out user sits on the last visible
	 * page with zero offset.
	 */
	private int mScrollTimes = 0;//滑动到最后再向左拉
	/**
	 * Zero means store data has not been requested yet; it gates the 1015 request so it is sent at
	 * most once until reset through setReqGiftStoreTimes.
	 */
	private int mReqGiftStoreTimes = 0;

	private FragmentManager mFragmentManager;

	/**
	 * Only inflates the layout; the view stays empty until create() is called.
	 */
	public GiftView(Context context){
		super(context);
		mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.ivp_common_gift_view, null);
		this.addView(rootView);
	}
	
	public GiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.ivp_common_gift_view, null);
		this.addView(rootView);
	}

	/**
	 * The order matters: initView reads mSize from initData, initDotView reads mMaxDotNum and
	 * mTag, and initField reads mPageInfos.
	 */
	public void create(RoomData roomData, FragmentManager fManager, RoomHandleListener roomListener) {
		mRoomData = roomData;
		mFragmentManager = fManager;
		mRoomListener = roomListener;
		
		initData();// 初始化滑动页面的数据
		initView();// 控件初始化
		initDotView();
		initField();
	}

	/**
	 * 初始化滑动页面的数据
	 */
	private void initData() {
		// The store list can be absent before any store data arrives; an empty list makes it
		// produce one empty page.
		if (CommonData.gifts_store == null) {
			CommonData.gifts_store = new ArrayList<GiftInfo>();
		}
		// 页数
		mSize = new int[MAX_CATEGORY_NUM];
		// Ceiling of size/8 that never drops below one: 0 gifts gives (-1)/8+1 = 1, because
		// integer division truncates toward zero; 8 gives 1; 9 gives 2.
		mSize[index0_hot] = (CommonData.gifts_hot.size() - 1) / ITEM_NUM + 1;
		mSize[index1_luck] = (CommonData.gifts_lucky.size() - 1) / ITEM_NUM + 1;
		mSize[index2_interest] = (CommonData.gifts_interest.size() - 1)
				/ ITEM_NUM + 1;
		mSize[index3_love] = (CommonData.gifts_love.size() - 1) / ITEM_NUM + 1;
		mSize[index4_luxury] = (CommonData.gifts_luxury.size() - 1) / ITEM_NUM
				+ 1;
		mSize[index5_store] = (CommonData.gifts_store.size() - 1) / ITEM_NUM + 1;

		for (int i = 0; i < MAX_CATEGORY_NUM; i++) {
			if (mSize[i] > mMaxDotNum) {
				mMaxDotNum = mSize[i];
			}
		}

		mPageInfos.clear();

		List<GiftInfo> listAllGift;
		ArrayList<GiftInfo> mTempList;

		// Builds each page from the category list: page j takes items j*8 through j*8+7.
		for (int i = 0; i < MAX_CATEGORY_NUM; i++) {
			for (int j = 0; j < mSize[i]; j++) {
				PageInfo pageInfo = new PageInfo();

				switch (i) {
				case index0_hot:
					listAllGift = CommonData.gifts_hot;
					break;
				case index1_luck:
					listAllGift = CommonData.gifts_lucky;
					break;
				case index2_interest:
					listAllGift = CommonData.gifts_interest;
					break;
				case index3_love:
					listAllGift = CommonData.gifts_love;
					break;
				case index4_luxury:
					listAllGift = CommonData.gifts_luxury;
					break;
				case index5_store:
					listAllGift = CommonData.gifts_store;
					break;
				default:
					listAllGift = new ArrayList<GiftInfo>();
					break;
				}

				mTempList = new ArrayList<GiftInfo>();
				// Stops early on the last page, so the final page of a category may hold fewer
				// than eight gifts, or none for an empty list.
				for (int k = j * ITEM_NUM; k < (j + 1) * ITEM_NUM; k++) {
					if (k == listAllGift.size()) {
						break;
					}
					mTempList.add(listAllGift.get(k));
				}
				pageInfo.setListGift(mTempList);
				pageInfo.setCategoryId(i);

				mPageInfos.add(pageInfo);
			}
		}
	}

	private void initView() {
		mIvCursor = (ImageView) rootView.findViewById(R.id.cursor);
		mTvHot = (TextView) rootView.findViewById(R.id.tv_gifthot);
		mTvLuck = (TextView) rootView.findViewById(R.id.tv_giftlucky);
		mTvInterest = (TextView) rootView.findViewById(R.id.tv_giftinterest);
		mTvLove = (TextView) rootView.findViewById(R.id.tv_giftlove);
		mTvLuxury = (TextView) rootView.findViewById(R.id.tv_giftluxury);
		mTvStore = (TextView) rootView.findViewById(R.id.tv_store);

		mViewPager = (ViewPager) rootView.findViewById(R.id.vp_gift);
		mLlDots = (LinearLayout) rootView.findViewById(R.id.ll_dots);

		// Example: page counts 2, 1, 3 give running totals 2, 3, 6, so pages 0-1 are hot, page 2
		// is lucky and pages 3-5 are interest.
		mTag = new int[MAX_CATEGORY_NUM];
		int tag = 0;
		for (int i = 0; i < MAX_CATEGORY_NUM; i++) {
			tag += mSize[i];
			mTag[i] = tag;
		}

		// Each tab stores the first page index of its category, which is the previous category's
		// running total; onClick jumps to it.
		mTvHot.setTag(0);
		mTvLuck.setTag(mTag[index0_hot]);
		mTvInterest.setTag(mTag[index1_luck]);
		mTvLove.setTag(mTag[index2_interest]);
		mTvLuxury.setTag(mTag[index3_love]);
		mTvStore.setTag(mTag[index4_luxury]);

		mTvHot.setOnClickListener(this);
		mTvLuck.setOnClickListener(this);
		mTvInterest.setOnClickListener(this);
		mTvLove.setOnClickListener(this);
		mTvLuxury.setOnClickListener(this);
		mTvStore.setOnClickListener(this);

		// Pager height is the screen height minus three quarters of the screen width minus 130 dp
		// worth of pixels.
		int height = (int) (CommonData.mCurHeightPixels
				- CommonData.mCurWidthPixels * 3 / 4 - 130 * CommonData.mCurDensity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		mViewPager.setLayoutParams(lp);
	}

	private void initDotView() {
		mLlDots.removeAllViews();
		// Dots are made once for the largest category and then shown or hidden, so a category
		// change does not rebuild views.
		mDots = new ImageView[mMaxDotNum];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mMaxDotNum; i++) {
			ImageView iv = new ImageView(mContext);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.ivp_common_room_gift_highlight);
			} else {
				iv.setBackgroundResource(R.drawable.ivp_common_room_gift_normal);
				lp.leftMargin = (int) (5 * CommonData.mCurDensity);
			}
			iv.setLayoutParams(lp);
			// All dots start hidden; setDotViewNumAndSelect then shows only as many as the current
			// category has pages.
			iv.setVisibility(View.GONE);
			mLlDots.addView(iv);
			mDots[i] = iv;
		}
		
		setDotViewNumAndSelect(mCurrentPageIndex);
	}

	private void initField() {
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				CommonData.mCurWidthPixels / 6,
				(int) (2 * CommonData.mCurDensity));
		/** 设置游标的宽度 **/
		mCursorWidth = CommonData.mCurWidthPixels / 6;
		// Puts the cursor image back at the left edge, under the first tab.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		mIvCursor.setLayoutParams(llp);
		mIvCursor.setImageMatrix(matrix);

		mGiftFragments.clear();
		
		int gfLen = mPageInfos.size();
		for (int i = 0; i< gfLen; i++) {
			// 未登录时不创建“仓库”页
			if (mPageInfos.get(i).getCategoryId() != index5_store || mRoomData.mUid > 0) {
				GiftFragment gf = new GiftFragment(mContext, mPageInfos.get(i).getListGift(), mRoomListener);
				mGiftFragments.add(gf);
			}
		}

		// The adapter is made once; a later create() passes the new page and fragment lists to
		// refresh instead of replacing the adapter.
		if (mPageAdapter == null) {
			mPageAdapter = new GiftPageAdapter(mFragmentManager, mGiftFragments, mPageInfos);
			mViewPager.setAdapter(mPageAdapter);
		} else {
			mPageAdapter.refresh(mPageInfos, mGiftFragments);
		}
		
		mViewPager.setOnPageChangeListener(this);
		// Goes back to the page that was current before a rebuild, or to page 0 the first time.
		mViewPager.setCurrentItem(mCurrentPageIndex);
	}

	/**
	 * 更新礼物仓库
	 */
	public void updateGiftStore(Message msg) {
		// Expects a SendGiftInfo under the key "sendGiftInfo"; without it nothing happens.
		Bundle sendGiftInfoBundle = msg.getData();
		SendGiftInfo sendGiftInfo = (SendGiftInfo) sendGiftInfoBundle.get("sendGiftInfo");
		if (sendGiftInfo != null) {
			// instantiateItem is used to reach the fragment for the page named in the message, so
			// the change lands on that page's fragment.
			GiftFragment gf = (GiftFragment) mViewPager.getAdapter().instantiateItem(mViewPager, sendGiftInfo.getPageIndex());
			if (gf != null) {
				// The selected count is held as text; parseInt throws NumberFormatException if it
				// is not a whole number.
				gf.updateGiftStore(sendGiftInfo.getCurrentGift().getGiftId(), Integer.parseInt(sendGiftInfo.getCurrentSelectedNum()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The store tab needs a logged-in user; other tabs only switch the button label back to
		// send.
		if (v.getId() == R.id.tv_store) {
			if (mRoomData.mUid > 0) {
				sendMsgToRoomHandler(1013, 0, mContext.getString(R.string.imi_gift_use));// 改变按钮样式为“使用”
				// Store data is requested only on the first store visit since the last reset.
				if (mReqGiftStoreTimes == 0) {
					mReqGiftStoreTimes ++;
					sendMsgToRoomHandler(1015, 0, null);
				}
			} else {
				sendMsgToRoomHandler(1004, 2333, null);// 直播用户进入登陆界面	
				// A logged-out user is sent to login and the pager does not move.
				return;
			}
		} else {
			sendMsgToRoomHandler(1013, 0, mContext.getString(R.string.imi_gift_send));// 改变按钮样式为“赠送”
		}
		// The tag set in initView is the first page index of the tapped category.
		int pageIndex = (Integer) v.getTag();
		mViewPager.setCurrentItem(pageIndex);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Once at least three edge callbacks have come in, a settle or drag state change on the
		// last page sends a logged-out user to login; the counter is reset either way.
		if (mScrollTimes >= 3) {
			mScrollTimes = 0;
			if (mRoomData.mUid <= 0 && mPageScrollPosition == mPageInfos.size() - 2 && mPageScrollOffsetPixels == 0) {
				// 跳转到登陆界面
				sendMsgToRoomHandler(1004, 2333, null);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		this.mPageScrollPosition = position;
		this.mPageScrollOffsetPixels = arg2;
		// For a logged-out user, mPageInfos.size()-2 is the last shown page when the store has a
		// single page; zero offset means the user is pulling past the end.
		if (mRoomData.mUid <= 0 && position == mPageInfos.size() - 2 && arg2 == 0) {
			mScrollTimes++;
		}
	}

	@Override
	public void onPageSelected(int pageIndex) {
		// Updates the button label and maybe requests store data, moves the cursor between
		// categories, and redraws the dots.
		int toCategoryIndex = getCategoryIndex(pageIndex);
		
		if (toCategoryIndex == index5_store) {// 如果当前显示的是“仓库”，则“赠送”按钮变成“使用”
			sendMsgToRoomHandler(1013, 0, mContext.getString(R.string.imi_gift_use));
			if (mRoomData.mUid > 0 && mReqGiftStoreTimes == 0) {
				mReqGiftStoreTimes ++;
				sendMsgToRoomHandler(1015, 0, null);
			}
		} else {
			sendMsgToRoomHandler(1013, 0, mContext.getString(R.string.imi_gift_send));
		}

		// Must be read before mCurrentPageIndex is overwritten below, or the cursor would animate
		// from the new category.
		int fromCategoryIndex = getCategoryIndex(mCurrentPageIndex);

		int step = toCategoryIndex - fromCategoryIndex;
		if (step > 0) {
			startCursorRight(fromCategoryIndex, step);
		} else if (step < 0) {
			startCursorLeft(fromCategoryIndex, 0 - step);
		}

		setDotViewNumAndSelect(pageIndex);

		mCurrentPageIndex = pageIndex;
	}

	/**
	 * 游标右移
	 * 
	 * @param fromTagIndex
	 *            游标目前在哪个index上
	 * @param step
	 *            目标index--目前index之间相差多少
	 */
	private void startCursorRight(int fromTagIndex, int step) {
		// Example: 1080 px wide gives a 180 px cursor; moving from category 1 two steps right
		// animates x from 180 to 540, and setFillAfter keeps it there.
		Animation animation = new TranslateAnimation(
				mCursorWidth * fromTagIndex, mCursorWidth
						* (fromTagIndex + step), 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		mIvCursor.startAnimation(animation);
	}

	/**
	 * 游标左移
	 * 
	 * @param fromTagIndex
	 *            游标目前在哪个index上
	 * @param step
	 *            目前index--目标index之间相差多少
	 */
	private void startCursorLeft(int fromTagIndex, int step) {
		// Mirror of startCursorRight: from category 3 two steps left goes from 540 to 180 on a
		// 1080 px screen.
		Animation animation = new TranslateAnimation(
				mCursorWidth * fromTagIndex, mCursorWidth
						* (fromTagIndex - step), 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		mIvCursor.startAnimation(animation);
	}

	/**
	 * 显示的导航点
	 * 
	 * @param pageIndex
	 *            当前的页数
	 */
	private void setDotViewNumAndSelect(int pageIndex) {
		int showNum = 0;// 要显示红点的的个数
		int currentDotIndex = 0;
		// Example: running totals 2, 3, 6 and page 4 give category 2, so 3 dots are shown and dot
		// 4-3 = 1 is highlighted; a page past every total shows none.
		for (int j = 0; j < MAX_CATEGORY_NUM; j++) {
			if (pageIndex < mTag[j]) {
				showNum = mSize[j];
				if (j > 0) {
					currentDotIndex = pageIndex - mTag[j - 1];
				} else {
					currentDotIndex = pageIndex;
				}
				break;
			}
		}

		for (int k = 0; k < mMaxDotNum; k++) {
			if (k < showNum) {
				mDots[k].setVisibility(View.VISIBLE);
				if (k == currentDotIndex) {
					mDots[k].setBackgroundResource(R.drawable.ivp_common_room_gift_highlight);
				} else {
					mDots[k].setBackgroundResource(R.drawable.ivp_common_room_gift_normal);
				}
			} else {
				mDots[k].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the first category whose running total exceeds the page index, falling back to 0
	 * (hot) if none does.
	 */
	private int getCategoryIndex(int pageIndex) {
		for (int i = 0; i < MAX_CATEGORY_NUM; i++) {
			if (pageIndex < mTag[i]) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * 封装成公用方法
	 * @param type 消息类型
	 */
	private void sendMsgToRoomHandler(int type, int arg1, Object obj) {
		// mRoomListener comes from create(), so this must not run before create().
		Message msg = new Message();
		msg.what = type;
		msg.arg1 = arg1;
		msg.obj = obj;
		
		mRoomListener.onSendMsg(msg);
	}

	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}
	
	public View getTvStore() {
		return mTvStore;
	}
	public void setReqGiftStoreTimes(int mReqGiftStoreTimes) {
		this.mReqGiftStoreTimes = mReqGiftStoreTimes;
		
		// Resetting to zero while the store page is showing for a logged-in user sends the store
		// request again at once.
		if (getCategoryIndex(mCurrentPageIndex) == index5_store && mRoomData.mUid > 0) {// 如果当前显示的是“仓库”页，则再次请求礼物仓库数据
			if (this.mReqGiftStoreTimes == 0) {
				this.mReqGiftStoreTimes ++;
				sendMsgToRoomHandler(1015, 0, null);
			}
		}
	}

	/**
	 * One pager page: up to eight gifts and the category index they come from.
	 */
	public class PageInfo {
		private ArrayList<GiftInfo> listGift;
		private int categoryId;

		public ArrayList<GiftInfo> getListGift() {
			return listGift;
		}

		public void setListGift(ArrayList<GiftInfo> listGift) {
			this.listGift = listGift;
		}

		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}
	}
}
