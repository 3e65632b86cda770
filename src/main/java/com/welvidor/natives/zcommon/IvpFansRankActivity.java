/*
 * Shows a room's fan rankings for day, week and month as three tabs over a ViewPager. onCreate
 * reads the room id from the intent, opens a wait dialog and sends one request. The network
 * callback hands the body to mHandler, which parses it on the main thread into three lists, builds
 * the tab strip and then one FansRankFrag per list. Tabs and pages stay in step both ways: a tab
 * click moves the pager, and a page change marks the matching tab through selectTab. The wait
 * dialog ends on the reply, on a network failure, or when a fragment calls its image-load
 * listener.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.adapter.RankPagerAdapter;
import com.welvidor.natives.zcommon.entity.FansRankEntity;
import com.welvidor.natives.zcommon.fragments.FansRankFrag;
import com.welvidor.natives.zcommon.ui.IndicatorView;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.OnImgLoadListener;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class IvpFansRankActivity extends BaseSupportActionBarActivity {
    private String TAG = "IvpFansRankActivity";

    /**
     * 用來判斷選擇項目的標記
     */
    private int mCurrentIndex = 0;
    private Activity mContext;

    private CharSequence mTitle;
    private int mScreenWidth = 0;
    /**
     * Set in onCreate. Each tab is a third of the screen width, so a 1080 px wide screen gives 360
     * px tabs.
     */
    private int mItemWidth = 0;
    private static final int ITEM_NUMS = 3;
    /**
     * Tab height in dp. initIndicator multiplies it by the display density, so 42 becomes 84 px at
     * density 2.0.
     */
    private static final int INDICATOR_HEIGHT = 42;

    protected WaitingDialog mDlg; // 用來顯示圖片加載狀態
	
	private IndicatorView mIndicatorView;
	private LinearLayout mColumnContainer;
	private ViewPager mViewPager;
	private RankPagerAdapter mAdapetr;
    /**
     * Holds the day, week and month lists in that order, matching the tab titles and pager pages.
     * Each entry is the same list object as the matching field below, because addData fills and
     * returns the list it is given.
     */
    private ArrayList<List<FansRankEntity>> mFansRankList = new ArrayList<List<FansRankEntity>>();
    private List<FansRankEntity> mDayListData = new ArrayList<FansRankEntity>();
    private List<FansRankEntity> mWeekListData = new ArrayList<FansRankEntity>();
    private List<FansRankEntity> mMonthListData = new ArrayList<FansRankEntity>();

    private ArrayList<String> mTitleList = new ArrayList<String>();
    private ArrayList<Fragment> mFragments;

    private String mSessionId;
    private String mRoomId;

    protected boolean bImgloadFinished = false; // 用来判断是否完成头像加载，因为第一次要把头像加载完成才显示界面 
    
    private View mCategoryLine;
    private LinearLayout mLlDivider;

	/**
	 * Moves the HTTP result onto the main thread. what 1 carries a non-empty response body. what 0
	 * only logs. Either way the reply ends the wait dialog.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeWaitDialog();
            String result = null;
            switch (msg.what) {
                case 0: // 失败
                    Log.e(TAG, "==> Handler of GSTAR get what = 0");
                    break;
                case 1:
                    result = (String) msg.obj;
                    handleResutlt(result);
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Keeps the tab strip in step when the user swipes between pages. Tab clicks go the other way,
	 * through the click listeners set in initIndicator.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
		public void onPageScrollStateChanged(int state) {
		}
	};

	 /**
	  * The request goes out only after initView, since the reply path shows mCategoryLine and
	  * mLlDivider and fills mColumnContainer and mViewPager.
	  */
	 protected void onCreate(android.os.Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.ivp_common_rank_fans_layout);	
	        this.mContext = this; 
	        initView();
	        mRoomId = getIntent().getStringExtra("roomId");
	        mTitle = getTitle();
	        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	        mItemWidth = mScreenWidth / ITEM_NUMS;
	        startWaitDialog();
	        doGetFansData();
	    }

    private void initView() {
		mIndicatorView = (IndicatorView)findViewById(R.id.iv_indicator_view);
		mColumnContainer = (LinearLayout)findViewById(R.id.ll_column_container);
		mViewPager = (ViewPager)findViewById(R.id.vp_layout);
        mCategoryLine = findViewById(R.id.category_line);
        mLlDivider = (LinearLayout) findViewById(R.id.ll_divider_container);
    }

	protected void startWaitDialog() {
        // Shows at most one dialog, and only before the reply (or the first avatar load). Once
        // removeWaitDialog has run, later calls do nothing.
        if (mDlg == null && !bImgloadFinished) {
            Log.i(TAG, "startWaitDialog");
            mDlg = new WaitingDialog(mContext);
            mDlg.show();
            mDlg.setDialogWindowStyle();
        }
    }

    /**
     * The dividers stay hidden until the first dismissal reveals them. The finished flag is set
     * even when no dialog exists, so later startWaitDialog calls do nothing.
     */
    protected void removeWaitDialog() {
        if (mDlg != null) {
            Log.i(TAG, "removeWaitDialog");
            mDlg.dismiss();
            mDlg = null;            
            mCategoryLine.setVisibility(View.VISIBLE);            
            mLlDivider.setVisibility(View.VISIBLE);
        }
        bImgloadFinished = true;
    }

    /**
     * 向服务器发送请求，获取粉丝排行数据
     */
    private void doGetFansData() {
        // The request body names the room from the roomId extra; the session id goes in a header.
        JSONObject json = ProtocolUtils.getRoomFansALLObject(mRoomId);

        RequestParams params = new RequestParams();
        try {
            mSessionId = CommonData.getUserInfo(mContext).sessionId;
            params.addHeader("sessionId", mSessionId);
            params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils_2 http = new HttpUtils_2();

        // POST to the URL that ProtocolUtils gives for protocol 1087. Any non-empty body, even one
        // with an error code, goes through mHandler; an empty body becomes what 0, which only
        // logs.
        http.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(1087),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Message msg = new Message();
                        if (result != null && !result.equals("")) {
                            msg.what = 1;
                            msg.obj = result;
                        } else {
                            msg.what = 0;
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure no tabs or pages are created, so only the toast
                        // tells the user.
                        removeWaitDialog();
                        showToast(
                        		mContext.getString(R.string.toast_common_net_error));                        
                    }
                }
        );
    }

    /**
     * 处理获得的数据
     *
     * @param data 服务器返回的JSON格式數據
     */
    private void handleResutlt(String data) {
        try {
            // Only code 200 builds the screen. All three array keys must be present: a missing one
            // throws before any title or list is added, and the exception is only printed.
            JSONObject json = new JSONObject(data);
            String retCode = json.getString("code");
            if (retCode.equals("200")) {
                JSONObject jsonData = json.getJSONObject("data");

                JSONArray dayData = jsonData.getJSONArray("dayRankList");
                JSONArray weekData = jsonData.getJSONArray("weekRankList");
                JSONArray monthData = jsonData.getJSONArray("monthRankList");
                setTitleList();
                Log.i(TAG, "==> handle dayData : " + dayData);
                // Appends in day, week, month order. With one request per onCreate this gives
                // exactly three entries, lining up with the three titles from setTitleList.
                mFansRankList.add(addData(dayData, mDayListData));
                mFansRankList.add(addData(weekData, mWeekListData));
                mFansRankList.add(addData(monthData, mMonthListData));

				initIndicator();
                produceFragData(true);	

            } else if ((retCode.equals("401"))
                    || (retCode.equals("10032"))) {
                // Session codes 401 and 10032 only show a toast here; any other code shows the
                // server's message field.
                showToast(mContext.getString(
                		R.string.toast_common_session_error));
            } else {
                Log.e(TAG, "==> get GSTAR failed code = " + retCode);
                showToast(json.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
	private void setTitleList() {
		mTitleList.add(getString(R.string.imi_rank_day));
		mTitleList.add(getString(R.string.imi_rank_week));
		mTitleList.add(getString(R.string.imi_rank_month));
	}


    /**
     * Clears and refills the given list, then returns that same list. An entry that lacks any of
     * the six keys, or has a non-numeric vip, level or score, throws inside the try and is skipped
     * while the rest still load. An empty array leaves the list empty.
     */
    private List<FansRankEntity> addData(JSONArray jsonArray, List<FansRankEntity> listData) {
        listData.clear();
        JSONObject json;
        for (int i = 0; i < jsonArray.length(); i++) {
            FansRankEntity fans = new FansRankEntity();
            try {
                json = jsonArray.getJSONObject(i);
                fans.setUserId(json.getString("userId"));
                fans.setImgUrl(json.getString("avatar"));
                fans.setNickname(json.getString("nickName"));
                fans.setVip(json.getInt("vip"));
                fans.setRichLevel(json.getInt("level"));
                fans.setScore(json.getLong("score"));
                listData.add(fans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listData;
    }

    private void initIndicator() {

        // Clearing first keeps the strip from holding stale tabs if it is rebuilt.
        mColumnContainer.removeAllViews();
        
		mIndicatorView.setParam(this, mScreenWidth, mColumnContainer);
        for (int i = 0; i < mTitleList.size(); i++) {
        	int dimens = (int) (INDICATOR_HEIGHT * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, dimens);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView tvTabDesc = new TextView(this);
            tvTabDesc.setText(mTitleList.get(i));
            tvTabDesc.setTextAppearance(this, R.style.indicator_view_text);
            tvTabDesc.setGravity(Gravity.CENTER);
            tvTabDesc .setTextColor(getResources().getColorStateList(R.color.ivp_common_scroll_text_color));
            if (i == 0) {
                tvTabDesc.setSelected(true);
            }
            
            LinearLayout llView = new LinearLayout(this);
			llView.setBackgroundResource(R.drawable.ivp_common_column_bg);
			if (i == 0) {
				llView.setSelected(true);
			}
			// addView below is given params, which replace llparams. Both are mItemWidth wide by
			// the dp-scaled height, so the tab size is the same either way.
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(mItemWidth, dimens);
			llView.setGravity(Gravity.CENTER);
			llView.setLayoutParams(llparams);
			llView.addView(tvTabDesc);
			// The view id equals the tab index.
			llView.setId(i);
			mColumnContainer.addView(llView, i, params);
			llView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The handler finds the clicked tab by identity among the container's
					// children, selects only that one and moves the pager to the same index. The
					// page listener then calls selectTab, which marks the same tab again.
					for (int i = 0; i < mColumnContainer.getChildCount(); i++) {
						View localView = mColumnContainer.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
        }
    }

    /**
     * 创建FRAGMENT
     *
     * @param isInit 是初始化或者是刷讯fragment数据 true初始化,false刷新数据
     */
    private void produceFragData(boolean isInit) {
        // Builds a fresh fragment list on every call. Each fragment gets its rank list as a
        // parcelable list under fansRank. The cast holds because each entry of mFansRankList is
        // one of the ArrayList fields.
        mFragments = new ArrayList<Fragment>();
        if (mFansRankList != null) {
            for (int i = 0; i < mFansRankList.size(); i++) {
            	Bundle data = new Bundle(); 
            	data.setClassLoader(IvpFansRankActivity.class.getClassLoader()); 
                data.putParcelableArrayList("fansRank",(ArrayList<? extends Parcelable>) mFansRankList.get(i));                
                FansRankFrag thisFrag = 
                    new FansRankFrag(new OnImgLoadListener()
                    {
                    	public void removeDialog() {         			
                    		removeWaitDialog();
                    	}
                    });
                                   
                thisFrag.setArguments(data);
                mFragments.add(thisFrag);
            }
        }
        // The first build creates the adapter and attaches the page listener. A false flag only
        // swaps the fragments, so it needs mAdapetr to exist from an earlier true call.
        if(isInit) {
    		mAdapetr = new RankPagerAdapter(getSupportFragmentManager(), mFragments);
    		mViewPager.setAdapter(mAdapetr);		
    	    mViewPager.setOnPageChangeListener(pageListener);
        } else {
        	mAdapetr.setFragments(mFragments);
        }
    } 
    
    /**
     * 显示当前选中标签
     *
     * @param tab_postion 当前标签位置
     */
    private void selectTab(int tab_postion) {
		// Pages 0 to 3 scroll the indicator to its start. From page 4 on it scrolls one tab width
		// per page past 3; for example, page 5 with 360 px tabs scrolls to 720 px. With the three
		// tabs built here the position stays below 4, so it scrolls to 0.
		mCurrentIndex = tab_postion;
		for (int i = 0; i < mColumnContainer.getChildCount(); i++) {
			if (mCurrentIndex < 4) {
				mIndicatorView.smoothScrollTo(0, 0);
			} else if (mCurrentIndex >= 4) {
				mIndicatorView.smoothScrollTo(mItemWidth * (mCurrentIndex - 3),
						0);
			}

		}
		
		// Marks only the tab at the given position as selected and clears the rest.
		for (int j = 0; j < mColumnContainer.getChildCount(); j++) {
			View checkView = mColumnContainer.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
    }    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gstar_actionbar,menu1);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		return super.onCreateOptionsMenu(menu1);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
