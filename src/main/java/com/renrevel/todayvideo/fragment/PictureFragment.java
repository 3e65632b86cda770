/*
 * Shows one page of a paged, pull-to-refresh list of FirstData items. Data loads lazily, once the
 * view exists and the page is visible. initListView builds the adapter and a local Handler, then
 * wires refresh and load-more to loadData. loadData asks VideoMessageHandler for a page on a new
 * thread. The VideoMessageHandler is built on mHandler, which parses replies with what 129 or 666.
 * It forwards them to the stored Handler, which appends the items or replaces the list.
 */
package com.renrevel.todayvideo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.util.DialogUtil;
import com.renrevel.todayvideo.util.LazyFragment;
import com.renrevel.todayvideo.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PictureFragment extends LazyFragment{  
	  
    private static final String FRAGMENT_INDEX = "fragment_index";  
    /**
     * Stays -1 until the arguments have been read. Index 0 shows type 0, and any other index maps
     * to a typelist entry.
     */
    private int mCurIndex = -1;  
    private boolean isPrepared;  
    private boolean mHasLoadedOnce;  
    private View v;
    private LayoutInflater mInflater;
    /**
     * Replies go to the Handler from the most recent loadData call on this instance.
     */
    private Handler handler;
    /**
     * Static, so every instance shares it. initListView receives the value as a parameter, so a
     * later overwrite does not change an earlier page's listeners.
     */
    private static int typeId;
	public VideoMessageHandler messageHandler = null;
    private List<FirstData> mList = new ArrayList<FirstData>();
    LikeNeteasePull2RefreshListView pictureListView;
    List<FirstData> pictureList;
	/**
	 * Page counters. aFlag is static and is for index 0; gFlag is kept per instance and is for
	 * typed pages.
	 */
	private static int aFlag = 1;
	private int gFlag=1;
	/**
	 * Declared here, but none of the methods shown uses it.
	 */
	private static int mFlag=1;
	/**
	 * The first two values select the request kind in loadData. The last two are the message codes
	 * sent to the Handler from initListView.
	 */
	private static final int LOAD_DATA_ONREFRSH = 0;
	private static final int LOAD_DATA_MORE = 1;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	Dialog dialog;
	private ArrayList<String> list;
	private ArrayList<String> Idlist;
    /** 
     * Create a new instance of PictureFragment, providing the page index 
     * as an argument. 
     */  
    public static PictureFragment newInstance(int num) {  
    	PictureFragment f = new PictureFragment();  
        Bundle args = new Bundle();  
        // The index goes in the arguments so that onCreateView can read it back.
        args.putInt(PictureFragment.FRAGMENT_INDEX, num);  
        f.setArguments(args);  
        return f; 
    }  
  
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	v = inflater.inflate(R.layout.picture_fragment, container, false);
    	mInflater = LayoutInflater.from(getActivity());
        Bundle bundle = getArguments();  
        if (null != bundle) {  
            mCurIndex = bundle.getInt(PictureFragment.FRAGMENT_INDEX);  
        }  
        isPrepared = true;  
        mHasLoadedOnce = false;
        lazyLoad();  
        // Detaches the view if it already has a parent, since a view can have only one parent when
        // the container adds it.
        ViewGroup parent = (ViewGroup) v.getParent();  
        if (null != parent) {  
            parent.removeView(v);  
        } 
        return v;
    }  
      
    @Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
    }  
  
    /** 
     * 只有当fragment可见的时候才加载数据 
     */   
	protected void lazyLoad() {
		// Loads only once the view exists, the page is visible and this view has not loaded yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		mHasLoadedOnce = true;
		try {
			dialog = DialogUtil.showWaitDialog(getActivity(), "");
			if (mCurIndex == 0) {
				initListView(0);
			} else {
				// Index 3, for example, uses typelist.get(2). A missing list or an index out of
				// range throws, which the catch below absorbs.
				typeId = Video_Data.getInstance().typelist.get(mCurIndex-1).getId();
				initListView(typeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 利用Handler更新UI
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The wait dialog is closed on every reply, including one whose parsing fails.
			if(dialog!=null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 129:
				try {

					List<FirstData> pictureList = getMessageHandler().parsePictureList(
							msg);
					// The reply goes to whichever Handler the most recent loadData stored.
					Message _Msg = handler.obtainMessage(LOAD_DATA_FINISH, pictureList);
					handler.sendMessage(_Msg);

				} catch (JSONException e1) {
					e1.printStackTrace();
					// Ends the loading state so the list does not stay stuck in load-more after a
					// bad reply.
					pictureListView.onLoadMoreComplete();
				}
				break;
			case 666:
				try {

					List<FirstData> pictureList = getMessageHandler().parsePictureList(
							msg);
					Message _Msg = handler.obtainMessage(REFRESH_DATA_FINISH, pictureList);
					handler.sendMessage(_Msg);

				} catch (JSONException e1) {
					e1.printStackTrace();
					pictureListView.onRefreshComplete();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void initListView(final int type) {
		pictureListView = (LikeNeteasePull2RefreshListView) v.findViewById(R.id.pictureListView);

		final PictureListAdapter _Adapter = new PictureListAdapter(getActivity(), mList, pictureListView);
		pictureListView.setAdapter(_Adapter);

		pictureListView.setCanLoadMore(true);
		pictureListView.setCanRefresh(true);
		pictureListView.setAutoLoadMore(true);
		pictureListView.setMoveToFirstItemAfterRefresh(true);
		pictureListView.setDoRefreshOnUIChanged(true);

		final Handler _Handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FINISH:
					if (_Adapter != null) {
						// Load-more appends the new items to the items already shown.
						_Adapter.mList.addAll((ArrayList) msg.obj);
						_Adapter.notifyDataSetChanged();
					}
					PictureFragment.this.pictureListView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if (_Adapter != null) {
						// A refresh replaces the adapter's list with the parsed one instead of
						// merging.
						_Adapter.mList = (ArrayList) msg.obj;
						_Adapter.notifyDataSetChanged();
					}
					PictureFragment.this.pictureListView.onRefreshComplete();
					break;
				}
			}
		};

		// Requests the first page immediately. The listeners below reuse the same Handler and type
		// for later refreshes and page loads.
		loadData(LOAD_DATA_ONREFRSH, _Handler,type); 
		pictureListView
				.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadData(LOAD_DATA_ONREFRSH, _Handler,type);
					}
				});
		pictureListView.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
							@Override
							public void onLoadMore() {
								loadData(LOAD_DATA_MORE, _Handler,type);
							}
						});
		pictureListView.pull2RefreshManually();
	}

	/**
	 * Stores the result Handler on this instance before starting the request thread. Each request waits
	 * one second on that thread before it is sent.
	 */
	public void loadData(final int pType, Handler pHandler,final int type) {
		this.handler = pHandler;
		new Thread() {
			public void run() {
				switch (pType) {
				case LOAD_DATA_ONREFRSH: {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						if(type==0){
							// A refresh requests page 1 and resets the counter to 1.
							getMessageHandler().sendGetPicturelist(0, 1, 5);
							// aFlag is static, so every index-0 page shares this counter.
							aFlag=1;
						}else{
							getMessageHandler().sendGetPicturelist(type, 1, 5);	
							gFlag=1;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				}
				case LOAD_DATA_MORE: {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						if(type==0){
							// Requests the page after the counter and then advances it. After a
							// refresh (counter 1), the first load-more asks for page 2 with 5
							// items and sets the counter to 2. If the send throws, the counter
							// does not advance.
							getMessageHandler().sendGetMorePicture(0, aFlag + 1, 5);
							aFlag++;
						}else{
							getMessageHandler().sendGetMorePicture(type, gFlag + 1, 5);
							gFlag++;
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				}
				}
			};

		}.start();
	}
	VideoMessageHandler getMessageHandler() {
		// Created once and reused, so all of this fragment's requests answer to mHandler.
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}

}
