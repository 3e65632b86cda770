/*
 * Shows one of three video feeds in a pull-to-refresh list, picked by the index that newInstance
 * stores in the arguments. onCreateView reads that index and calls lazyLoad, which builds the list
 * once the fragment is prepared and visible. Refresh and load-more requests run on a background
 * thread through one shared VideoMessageHandler. Its replies reach mHandler, which parses them and
 * forwards the list to the handler from the latest loadData call, and that handler updates the
 * adapter.
 */
package com.renrevel.todayvideo.fragment;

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
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.util.LazyFragment;
import com.renrevel.todayvideo.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class VideoFragment extends LazyFragment {
	
	
	/**
	 * The two FINISH codes are messages for the list's handler; LOAD_DATA_ONREFRSH and
	 * LOAD_DATA_MORE only choose the request kind inside loadData.
	 */
	private static final int REFRESH_DATA_FINISH = 0x0b;// 刷新完成的消息
	private static final int LOAD_DATA_FINISH = 0x0a;// 加载更多完成的消息
	private static final int LOAD_DATA_ONREFRSH = 0x00;// 请求加载最新的数据
	private static final int LOAD_DATA_MORE = 0x01;// 请求加载更多数据
	
	private static final String FRAGMENT_INDEX = "fragment_index";
	private View v;
	
	/**
	 * Last page requested per feed (0 全部, 1 搞笑, 2 美女). Being static, they are shared by every
	 * VideoFragment instance.
	 */
	private static int aFlag = 1;
	private static int gFlag = 1;
	private static int mFlag = 1;
	private LayoutInflater mInflater;
	
	/**
	 * Holds the handler passed to this fragment's latest loadData call. Every parsed response of
	 * this fragment is forwarded there.
	 */
	private Handler handler;
	
	Dialog dialog;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	LikeNeteasePull2RefreshListView videoListView;
	/**
	 * Stays -1 when there are no arguments; isPrepared then stays false too, so lazyLoad does
	 * nothing.
	 */
	private int mCurIndex = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.video_fragment, container, false);
		
		mInflater = LayoutInflater.from(getActivity());
		
		Bundle bundle = getArguments();
		
        if (bundle != null) {
        	mCurIndex = bundle.getInt(FRAGMENT_INDEX);
        	
        	isPrepared = true;
        	// Cleared here so a recreated view builds its list again, still subject to lazyLoad's
        	// visibility check.
        	mHasLoadedOnce = false;
            lazyLoad();
        }
        
        // The view is inflated with attachToRoot false; if it still has a parent it is detached so
        // the returned view can be added to the container.
        ViewGroup parent = (ViewGroup) v.getParent();  
        if (parent != null) {  
            parent.removeView(v);  
        }
        
		return v;
	}
	
	@Override
	protected void lazyLoad() {
		
		// Runs at most once per created view: the arguments must have been read, the inherited
		// isVisible flag must be set, and no earlier load may have run.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {  
            return;  
        }
		
		mHasLoadedOnce = true;
		try {
			switch (mCurIndex) {
			case FIRST_FRAGMENT:
				initListView(0);
				break;
			case SECOND_FRAGMENT:
				initListView(1);
				break;
			case THIRD_FRAGMENT:
				initListView(2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	LikeNeteasePull2RefreshListView _ListView;
	/**
	 * Binds a new adapter over mList, wires refresh and load-more to loadData with this feed type,
	 * and starts a refresh. The first refresh result replaces the adapter's list, so after that
	 * mList is no longer what the adapter shows.
	 */
	private void initListView(final int type){
		_ListView = (LikeNeteasePull2RefreshListView) v.findViewById(R.id.videolistView);
		final VideoListAdapter _Adapter = new VideoListAdapter(getActivity(),mList);
		_ListView.setAdapter(_Adapter);
		_ListView.setCanLoadMore(true);
		_ListView.setCanRefresh(true);

		_ListView.setAutoLoadMore(true);
		_ListView.setMoveToFirstItemAfterRefresh(true);
		_ListView.setDoRefreshOnUIChanged(true);
		// Runs on the main thread. Load-more results are appended and refresh results replace the
		// adapter list.
		final Handler _Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FINISH:
					if (_Adapter != null && msg.obj != null) {
						_Adapter.mList.addAll((ArrayList<FirstData>) msg.obj);
						_Adapter.notifyDataSetChanged();
					}
					_ListView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if (_Adapter != null && msg.obj != null) {
						_Adapter.mList = (ArrayList<FirstData>) msg.obj;
						_Adapter.notifyDataSetChanged();
					}
					_ListView.onRefreshComplete();
					break;
				default:
					break;
				}
			}
		};
		
		loadData(LOAD_DATA_ONREFRSH, _Handler,type);
		_ListView.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadData(LOAD_DATA_ONREFRSH, _Handler, type);
			}
		});
		_ListView.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loadData(LOAD_DATA_MORE, _Handler, type);
			}
		});
		_ListView.pull2RefreshManually();
	}
	
	private List<FirstData> mList = new ArrayList<FirstData>();
	/**
	 * Stores pHandler as the reply target, then on a new thread waits one second and sends the
	 * request for the feed given by type. A type other than 0, 1 or 2 sends nothing. Replies
	 * arrive later on mHandler.
	 */
	public void loadData(final int pType,Handler pHandler,final int type) {
		handler = pHandler;
		
		new Thread() {
			public void run() {
				switch (pType) {
				case LOAD_DATA_ONREFRSH:
				
					try {Thread.sleep(1000);} 
					catch (InterruptedException e) {e.printStackTrace();}
					try {
						if(type == 0){
							// Refresh asks for page 1 with a size of 5 and resets the counter to 1,
							// so the next load-more asks for page 2.
							getMessageHandler().sendGetAllVideo("全部", 1, 5);
							aFlag = 1;
						}else if(type == 1){
							getMessageHandler().sendGetAllVideo("搞笑", 1, 5);
							gFlag = 1;
						}else if(type == 2){
							getMessageHandler().sendGetAllVideo("美女", 1, 5);
							mFlag = 1;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case LOAD_DATA_MORE:
					
					try {Thread.sleep(1000);}
					catch (InterruptedException e) {e.printStackTrace();}
					try {
						if(type == 0){
							// Asks for the page after the counter, then advances it. After a
							// refresh aFlag is 1, so the first load-more asks for page 2 and sets
							// aFlag to 2. If the send throws JSONException, the counter is not
							// advanced.
							getMessageHandler().sendMoreVideo("全部", aFlag+1, 5);
							aFlag = aFlag+1;
						}else if(type == 1){
							getMessageHandler().sendMoreVideo("搞笑", gFlag+1, 5);
							gFlag = gFlag+1;
						}else if(type == 2){
							getMessageHandler().sendMoreVideo("美女", mFlag+1, 5);
							mFlag = mFlag+1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}.start();
	}
	/**
	 * Matched in lazyLoad's switch; as final fields with constant values they can serve as case
	 * labels.
	 */
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	private final int THIRD_FRAGMENT = 2;
	VideoMessageHandler videoMessageHandler = null;
	/**
	 * The index goes into the arguments, where onCreateView reads it.
	 */
	public static VideoFragment newInstance(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_INDEX, index);
		VideoFragment fragment = new VideoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Receives raw replies from VideoMessageHandler: 123 answers a refresh and 126 answers a
	 * load-more. On a JSONException a completion message without data is forwarded, so the list
	 * still gets its completion call.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Message _Msg;
			List<FirstData> videoList;
			switch (msg.what) {

			case 123:// 全部视频的响应
				try {
					videoList = getMessageHandler().parseRec(msg);
					_Msg = handler.obtainMessage(REFRESH_DATA_FINISH,videoList);// 获得实例对象并传入参数
					handler.sendMessage(_Msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(REFRESH_DATA_FINISH);
				}
				
				break;
			case 126:// 更多视频的响应
				try {
					videoList = getMessageHandler().parseRec(msg);
					_Msg = handler.obtainMessage(LOAD_DATA_FINISH,videoList);// 获得实例对象并传入参数
					handler.sendMessage(_Msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Created on first use and then reused, so every request of this fragment goes through one
	 * VideoMessageHandler whose replies reach mHandler.
	 */
	VideoMessageHandler getMessageHandler() {
		if (videoMessageHandler == null) {
			videoMessageHandler = new VideoMessageHandler(mHandler);
		}
		return videoMessageHandler;
	}
	   
}
