/*
 * Shows one tab of emcees in a pull-to-refresh grid with pulling turned off. The index from
 * newInstance picks the request lazyLoad sends through ImiMessageHandler: 0 full, 1 hot, 2 new, 3
 * recommend. A wait dialog shows until the reply reaches mHandler. mHandler dismisses the dialog
 * and parses the reply. For hot, new and full, it reads that group's rows back from ImiDao before
 * building an ImiAdapter. Each cell shows nickname, live state and audience count, loads its
 * picture through AsyncImageLoader, and opens a chat room on tap. mHasLoadedOnce stops further
 * requests once a list has shown.
 */
package com.renrevel.todayvideo.imi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.util.DialogUtil;
import com.renrevel.todayvideo.util.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class ImiFragment extends LazyFragment {
	private static final String FRAGMENT_INDEX = "fragment_index";
	Dialog dialog;
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	private final int THIRD_FRAGMENT = 2;
	private final int Fourth_FRAGMENT = 3;
	PullToRefreshGridView imigridview;
	ImiMessageHandler aimiMessageHandler = null;
	List<ImiData> imilist;
	ImiAdapter mAdapter;
	private PullToRefreshGridView mFragmentView;
	private LayoutInflater mInflater;
	private List<String> mImageUrls;
	private AsyncImageLoader mImageLoad = null;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	/**
	 * -1 matches no case in lazyLoad, so nothing is requested until the arguments are read.
	 */
	private int mCurIndex = -1;// 当前页是哪一个
	private ColorStateList mNumberColors;
	private CharSequence mNumberText;
	 public static ImiFragment newInstance(int extra) {
	        Bundle bundle = new Bundle();
	        bundle.putInt(FRAGMENT_INDEX, extra);
	        ImiFragment fragment = new ImiFragment();
	        fragment.setArguments(bundle);
	        return fragment;
	    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		// The loader and the URL list are rebuilt with each new view, so callbacks for an older
		// view find no URL in the new list.
		initAsycImageLoader();
		View v = inflater.inflate(R.layout.imi_fragment, container, false);
		mInflater = LayoutInflater.from(getActivity());
		// True only on this instance's first onCreateView. Later rebuilds reuse mAdapter and do
		// not reread the arguments or call lazyLoad.
		boolean firstCreate = imigridview == null;
		imigridview = (PullToRefreshGridView) v
				.findViewById(R.id.fg_bookShelf);
		imigridview.setMode(PullToRefreshBase.Mode.DISABLED);
		// A rebuilt view shows the earlier list again without a new request.
		if (mAdapter != null) {
			imigridview.setAdapter(mAdapter);
		}
		if (firstCreate) {
				 Bundle bundle = getArguments();
			        if (null != bundle) {

			        	mCurIndex = bundle.getInt(FRAGMENT_INDEX);
			        }
			        isPrepared = true;
			        lazyLoad();
		}

		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}
	@Override
	protected void lazyLoad() {
		// Loads only when the view is ready, the LazyFragment visibility flag is set, and no list
		// has shown yet. mHasLoadedOnce is set only in mHandler after data arrives, so an empty
		// result lets a later visit ask again.
		if (!isPrepared || !isVisible||mHasLoadedOnce) {
		         return;
		     }
		try {
			switch (mCurIndex) {
			case FIRST_FRAGMENT:
				dialog = DialogUtil.showWaitDialog(getActivity(), "");
				getMessageHandler().getFullPage();
				break;
			case SECOND_FRAGMENT:
				dialog = DialogUtil.showWaitDialog(getActivity(), "");
				getMessageHandler().getHotPage();
				break;
			case THIRD_FRAGMENT:
				dialog = DialogUtil.showWaitDialog(getActivity(), "");
				getMessageHandler().getNewPage();
				break;
			case Fourth_FRAGMENT:
				dialog = DialogUtil.showWaitDialog(getActivity(), "");
				getMessageHandler().GETRecommendListMsg();
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Bound to the Looper of the thread that creates the fragment, so the grid is updated on that
	  * thread.
	  */
	 private Handler mHandler = new Handler() {

	        @Override
			public void handleMessage(Message msg) {
				// Any reply closes the wait dialog, including a what value no case handles.
				if (null != dialog) {
					dialog.dismiss();
				}

				// Without a DAO in Video_Data the reply is dropped, and even the recommend list is
				// not shown.
				ImiDao imiDao=Video_Data.getInstance().imiDao;
				if(imiDao==null){
					return;
				}
	            switch (msg.what) {
	            // The recommend list is shown straight from the parsed reply, not from the
	            // database. The page counts as loaded even when the list is empty.
	            case 100101:// 推荐列表
	            	imilist = getMessageHandler().parseRecommendList(msg);
	            	mAdapter = new ImiAdapter(imilist);
					imigridview.setAdapter(mAdapter);
	            	mAdapter.notifyDataSetChanged();
	 	            mHasLoadedOnce = true;
	                break;
	            case 100102:// 人气列表
	            	
	            	// The list shown is read back from the "hot" rows in the database, not taken
	            	// from this call.
	            	getMessageHandler().parseHotPageList(msg);
	            	imilist=imiDao.getImiListByType("hot");
					// An empty group keeps the old adapter and leaves mHasLoadedOnce false, so the
					// next lazyLoad requests again.
					if (imilist.size()!=0) {
						mAdapter = new ImiAdapter(imilist);
						imigridview.setAdapter(mAdapter);
		            	mAdapter.notifyDataSetChanged();
		 	            mHasLoadedOnce = true;
					}
	                break;
	            case 100105:// 新秀列表
	            	getMessageHandler().parseNewPageList(msg);
	            	imilist=imiDao.getImiListByType("new");
					if (imilist.size()!=0) {
						mAdapter = new ImiAdapter(imilist);
						imigridview.setAdapter(mAdapter);
		            	mAdapter.notifyDataSetChanged();
		 	            mHasLoadedOnce = true;
					}
	                break;
	           
	            case 100106:// 全部列表
	            	getMessageHandler().parseFullPageList(msg);
	            	imilist=imiDao.getImiListByType("full");
					if (imilist.size()!=0) {
						mAdapter = new ImiAdapter(imilist);
						imigridview.setAdapter(mAdapter);
		            	mAdapter.notifyDataSetChanged();
		 	            mHasLoadedOnce = true;
					}
	                break;
	         
	            }

	            super.handleMessage(msg);
	        }

	    };
	public class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public TextView ivNumber;
	}
	@SuppressLint("NewApi")
	class ImiAdapter extends BaseAdapter {

		/**
		 * Replaces the fragment's imilist field, which every adapter reads, so the newest
		 * adapter's list is what all of them show.
		 */
		public ImiAdapter(List<ImiData> list) {
			imilist = list;
		}

		// 设置item的View
		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View contentView,
				final ViewGroup arg2) {

			if (contentView == null) {
				//重新加载布局view
				contentView = mInflater.inflate(R.layout.imi_item, null);
				// The layout's own color and text for the count are captured from the first cell.
				// A reused cell that showed the resting state can then be restored.
				if (mNumberColors == null) {
					TextView number = (TextView) contentView.findViewById(R.id.people_number);
					mNumberColors = number.getTextColors();
					mNumberText = number.getText();
				}
			}
			// A new holder is made and tagged on every call, so the view lookups happen for each
			// bind.
			ViewHolder holder = new ViewHolder();
			holder.ivIcon = (ImageView) contentView.findViewById(R.id.imi_iv);
			holder.tvName = (TextView) contentView.findViewById(R.id.people_nikname);
			holder.ivNumber=(TextView) contentView.findViewById(R.id.people_number);
			contentView.setTag(holder);//将holder保存在contentView的标签中
			final ImiData imi = imilist.get(position);
			// Records the last cell bound, not the one tapped.
			Video_Data.getInstance().imi=imi;
			ViewHolder holder1 = (ViewHolder) contentView.getTag();
			holder1.tvName.setText(imi.getNickName());
			// isLive must be numeric: "1" shows the live count and any other number shows resting.
			// A null or non-numeric value throws NumberFormatException.
			if(Integer.parseInt(imi.isLive)==1){//0停播1未停播
				holder1.ivNumber.setTextColor(mNumberColors);
				// A count of 0 keeps the layout's default text instead of "0".
				if (imi.getRoomPeople()!=0) {
					holder1.ivNumber.setText(new StringBuilder().append(imi.getRoomPeople()).toString());
				} else {
					holder1.ivNumber.setText(mNumberText);
				}
			}else {
				holder1.ivNumber.setTextColor(getResources().getColor(R.color.bisque));
				holder1.ivNumber.setText("休息中");
			}
			setImageViewBg(holder1.ivIcon, imi.imgUrl, position, R.drawable.defaultpic);
			
			//图片点击事件
			holder1.ivIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							
							Intent it = new Intent();
							
							// The target activity is named by string. For example, a logged-in
							// user sends USER_ID, IS_SUCCESS 1 and EMCEE_ID. A guest sends
							// IS_SUCCESS 0 and EMCEE_ID.
							it.setClassName(getActivity(),
											"com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity");
							Video_Data.getInstance().isImi=true;
							Bundle bundle = new Bundle();
							//  传过去判断是否登陆以及主播id
							if (Video_Data.getInstance().user.isLogin()) {
								bundle.putString("USER_ID", Video_Data.getInstance().user.getUserid());
								bundle.putInt("IS_SUCCESS", 1);
							}
							else{
								bundle.putInt("IS_SUCCESS", 0);
							}
							bundle.putInt("EMCEE_ID", imi
									.getUid());

							it.putExtras(bundle);

							startActivity(it);

						}
					});
			return contentView;
		}

		@Override
		public int getCount() {
			// A null list shows an empty grid.
			return (imilist == null) ? 0 : imilist.size();
		}

		@Override
		public Object getItem(int position) {
			return imilist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	/**
	 * Created on first use, one per fragment, and bound to mHandler so every reply returns to this
	 * fragment.
	 */
	ImiMessageHandler getMessageHandler() {
		if (aimiMessageHandler == null) {
			aimiMessageHandler = new ImiMessageHandler(mHandler);
		}
		return aimiMessageHandler;
	}
	private void initAsycImageLoader() {
		mImageUrls = new ArrayList<String>();

		mImageLoad = new AsyncImageLoader(new OnImageLoadListener() {
			@Override
			public void ImageLoadFinished(Bitmap bitmap, String imageUrl,
					int position) {

				// Only URLs requested by this fragment's setImageViewBg are applied. The image
				// view is found by its position tag, so a cell now bound to a different position
				// is not matched.
				if (mImageUrls.contains(imageUrl)) {
					ImageView iv = (ImageView) imigridview
							.findViewWithTag(position);
					if (iv != null) {

						if (bitmap != null && !bitmap.isRecycled()) {

							iv.setImageBitmap(bitmap);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
						}
					}
				}
				return;
			}
		});
	}

	@SuppressWarnings("unused")
	private void setImageViewBg(ImageView iv, String imgUrl, int position,
			int defaultResImg) {
		Bitmap bitmap = mImageLoad.loadBitmapFromCache(imgUrl);
		// The tag is the boxed position, which findViewWithTag(position) in the load callback
		// compares by equals.
		iv.setTag(position);// 供网格中按位置查找
		// Every bind adds the URL again, duplicates included.
		mImageUrls.add(imgUrl);

		// A cached, unrecycled bitmap shows at once. Otherwise the default picture stays until the
		// async load for this position finishes.
		if (bitmap != null && !bitmap.isRecycled()) {
			iv.setImageBitmap(bitmap);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			iv.setImageResource(defaultResImg);
			mImageLoad.loadBitmap(imgUrl, position);
		}
	}
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
