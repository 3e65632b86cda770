/*
 * Shows a bottom panel for choosing a seal, with two tab labels above a three-page ViewPager of
 * SealFragment pages. The constructor only inflates the layout. create must run next, because it
 * finds the child views and builds the pages and the slide animations that show and hide use.
 * Pages 0 and 1 belong to the common tab and page 2 to the great tab. So the underline cursor
 * moves only when a tab click or a page change crosses between them, and two dots show the page
 * within the current tab.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.adapter.SealPageAdapter;
import com.welvidor.natives.zcommon.chatroom.fragment.SealFragment;
import com.welvidor.natives.zcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SealView extends LinearLayout {
    private final static String Tag = "SealView";

    private Context mContext;
    private View rootView;
    private TextView mTvSealCommon;
    private TextView mTvSealGreat;
    private TextView mTvSealName;
    private TextView mTvJindouNum;
    private ImageView mIvDot1;
    private ImageView mIvDot2;
    private ImageView mIvCursor;
    private ViewPager mVpSeal;
    /**
     * Gap between the cursor image and its tab slot. Both are measured as a fifth of the screen
     * width in initField, so this works out to 0.
     */
    private int mOffset = 0;
    /**
     * Page last seen by the listeners, used to detect the 1-to-2 and 2-to-1 steps that change
     * tabs.
     */
    private int mCurrIndex = 0;
    private final static int ANIMATION_NUM = 1;
    private final static int ANIMATION_NUMNEXT = 2;
    /**
     * Page index of the tab the cursor rests under: 0 for common, 2 for great. The click listener
     * compares against it so the cursor is not slid twice to the same place.
     */
    private int mAnimationIndex = 0;
    private SealFragment[] mFragments = new SealFragment[3];
    private List<Fragment> mListFragment = new ArrayList<Fragment>();
    /**
     * Cursor width in pixels, one fifth of the screen width, which is also the distance it slides
     * between the two tabs.
     */
    private int mBmpWidth;
    private FragmentManager mFragmentManager;
    private RoomData mRoomData;
    
    private TranslateAnimation mAniShow;
    private TranslateAnimation mAniHide;
    /**
     * Set when show or hide starts its animation, not when the animation ends.
     */
    private boolean bShow;
    
    public SealView(Context context) {
        super(context);
        
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.ivp_common_seal_view, null);
        addView(rootView);
    }
    
    /**
     * Must be called once before show or hide, since both use the room data and the animations
     * built here. initView has to come first because initField and the animations use the views it
     * finds.
     */
    public void create(RoomData rd, FragmentManager fm) {
        mRoomData = rd;
        mFragmentManager = fm;
        
        this.initView();
        this.initField();
        this.initAnimation();
    }
    
    public void show() {
        // The nickname is refreshed only when a current user is set; otherwise the label keeps its
        // earlier text.
        if (mRoomData.mCurrentUser != null) {
            mTvSealName.setText(mRoomData.mCurrentUser.getNickname());
        }
        startAnimation(mAniShow);
        bShow = true;
    }
    
    public void hide() {
        startAnimation(mAniHide);
        bShow = false;
    }
    
    /**
     * Changes only the flag; it starts no animation and leaves visibility as it is.
     */
    public void setShow(boolean b) {
        bShow = b;
    }
    
    public boolean isShow() {
        return bShow;
    }

    private void initView() {
        mIvCursor = (ImageView) rootView.findViewById(R.id.cursor);
        mTvSealCommon = (TextView) rootView.findViewById(R.id.tv_common_seal);
        mTvSealGreat = (TextView) rootView.findViewById(R.id.tv_great_seal);
        mTvSealName = (TextView) rootView.findViewById(R.id.tv_sealName);
        mTvJindouNum = (TextView) rootView.findViewById(R.id.tv_sealJindou);
        mIvDot1 = (ImageView) rootView.findViewById(R.id.iv_dot1);
        mIvDot2 = (ImageView) rootView.findViewById(R.id.iv_dot2);
        mVpSeal = (ViewPager) rootView.findViewById(R.id.vp_seal);
    }

    private void initField() {
        // The cursor is a fifth of the screen wide and 2 dp tall, so on a 1080-pixel screen at
        // density 3 it is 216 by 6 pixels.
        LayoutParams llp = new LayoutParams(CommonData.mCurWidthPixels / 5,
                (int) (2 * CommonData.mCurDensity));
        mBmpWidth = CommonData.mCurWidthPixels / 5;
        mOffset = (CommonData.mCurWidthPixels / 5 - mBmpWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(mOffset, 0);
        mIvCursor.setLayoutParams(llp);
        mIvCursor.setImageMatrix(matrix);
        
        // Each tab click jumps to the first page of its tab: page 0 for common, page 2 for great.
        mTvSealCommon.setOnClickListener(new SealOnClickListener(0));
        mTvSealGreat.setOnClickListener(new SealOnClickListener(2));

        // Each of the three fragments gets its position as its res id and shares the same room
        // data.
        for (int i = 0; i < 3; i++) {
            mFragments[i] = new SealFragment();
            mFragments[i].setResId(i);
            mFragments[i].setRoomData(mRoomData);
            mListFragment.add(mFragments[i]);
        }

        mVpSeal.setAdapter(new SealPageAdapter(mFragmentManager, mListFragment));
        mVpSeal.setCurrentItem(0);
        mVpSeal.setOnPageChangeListener(new SealOnPageChangeListener());
    }
    
    private void initAnimation() {
        // The panel slides 220 dp, e.g. 660 pixels at density 3. It moves from below up to its
        // place on show, and back down on hide, each taking 200 ms.
        int offset = (int) (220 * CommonData.mCurDensity);
        mAniShow = new TranslateAnimation(0, 0, offset, 0);
        mAniShow.setInterpolator(new LinearInterpolator());
        mAniShow.setDuration(200);
        mAniShow.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is made visible as the slide-in starts, so it is seen moving up rather
                // than appearing at the end.
                SealView.this.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        
        mAniHide = new TranslateAnimation(0, 0, 0, offset);
        mAniHide.setInterpolator(new LinearInterpolator());
        mAniHide.setDuration(200);
        mAniHide.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set to gone only after the slide-down ends, so the exit motion
                // stays visible.
                SealView.this.setVisibility(View.GONE);
            }
        });
    }

    private class SealOnClickListener implements OnClickListener {
        private int index = 0;

        public SealOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mVpSeal.setCurrentItem(index);
            // The cursor moves only when the clicked tab differs from the one it sits under. With
            // two tabs, from common it slides next and from great it slides back.
            if (index != mAnimationIndex) {
                if (mAnimationIndex == 0) {
                    setSealAnimationNext();
                } else if (mAnimationIndex == 2) {
                    setSealAnimatinPre();
                }
            }
            setDots(mCurrIndex);
            mCurrIndex = index;
        }
    }

    public class SealOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            setDots(position);
            // Only the step between page 1 and page 2 crosses tabs. Moves between pages 0 and 1
            // stay inside the common tab and leave the cursor alone.
            if (mCurrIndex == 1 && position == 2) {
                setSealAnimationNext();
            } else if (mCurrIndex == 2 && position == 1) {
                setSealAnimatinPre();
            }
            mCurrIndex = position;
        }

    }

    private void setSealAnimationNext() {
        // One slot is twice the offset plus the cursor width. With offset 0 on a 1080-pixel
        // screen, the cursor slides 216 pixels to the right.
        int one = mOffset * 2 + mBmpWidth;
        Animation animation = new TranslateAnimation(one * 0, one * 1,
                0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        mIvCursor.startAnimation(animation);
        // Marks the cursor as under the great tab; the great label turns red, the common label
        // grey, and the price text switches to the great seal's string.
        mAnimationIndex = 2;
        if (mTvSealGreat != null) {
            mTvSealGreat.setTextColor(Color.parseColor("#ff0000"));
        }
        if (mTvSealCommon != null) {
            mTvSealCommon.setTextColor(Color.parseColor("#585858"));
        }
        if (mTvJindouNum != null) {
            mTvJindouNum.setText(mContext.getString(R.string.imi_bean_2000));
        }
    }

    private void setSealAnimatinPre() {
        int one = mOffset * 2 + mBmpWidth;
        Animation animation = new TranslateAnimation(one * 1, one * 0,
                0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        mIvCursor.startAnimation(animation);
        // Marks the cursor as under the common tab again, reversing the colours and the price text
        // set by setSealAnimationNext.
        mAnimationIndex = 0;
        if (mTvSealGreat != null) {
            mTvSealGreat.setTextColor(Color.parseColor("#585858"));
        }
        if (mTvSealCommon != null) {
            mTvSealCommon.setTextColor(Color.parseColor("#ff0000"));
        }
        if (mTvJindouNum != null) {
            mTvJindouNum.setText(mContext.getString(R.string.imi_bean_400));
        }
    }

    /**
     * Page 0 lights the first dot and page 1 the second. Page 2 is the great tab's only page, so
     * the first dot is lit and the second is hidden. Any other index changes nothing.
     */
    private void setDots(int index) {
        Log.d(Tag, "setDots index>>" + index);
        if (index == 0) {
            mIvDot1.setBackgroundResource(R.drawable.ivp_common_room_gift_highlight);
            mIvDot2.setBackgroundResource(R.drawable.ivp_common_room_gift_normal);
            mIvDot2.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            mIvDot1.setBackgroundResource(R.drawable.ivp_common_room_gift_normal);
            mIvDot2.setBackgroundResource(R.drawable.ivp_common_room_gift_highlight);
            mIvDot2.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            mIvDot1.setBackgroundResource(R.drawable.ivp_common_room_gift_highlight);
            mIvDot2.setVisibility(View.GONE);
        }
    }

}
