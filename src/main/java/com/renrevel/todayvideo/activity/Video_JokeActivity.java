/*
 * Shows a pull-to-refresh list of FirstData items filled by requests made on a background thread.
 * Pulling down or reaching the end calls loadData, which sleeps a second on a new thread and then
 * calls sendGetArticle or sendGetMoreArticle on the VideoMessageHandler. Replies come back to
 * mHandler as 124 for refresh and 125 for more; they are parsed and forwarded to the local handler
 * built in onCreate, which loadData keeps in the static handler field. That handler replaces or
 * extends the adapter's list and ends the list's refresh or load-more state. The back button and
 * the Back key both start Video_MainActivity and finish this screen.
 */
package com.renrevel.todayvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.fragment.ArticleAdapter;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 搞笑界面
 */
public class Video_JokeActivity extends Activity {
	private static final int LOAD_DATA_FINISH = 10;// 加载更多完毕
	private static final int REFRESH_DATA_FINISH = 11;// 刷新完毕
	private static final int LOAD_DATA_ONREFRSH = 0;// 刷新
	private static final int LOAD_DATA_MORE = 1;// 加载更多
	/**
	 * Static, so it outlives this activity and onCreate does not reset it. A refresh sets it to 1
	 * and each load-more sends mFlag + 1 and then stores that, e.g. a refresh followed by two
	 * load-mores sends 1, then 2, then 3.
	 */
	private static int mFlag = 1;

	private List<FirstData> mList = new ArrayList<>();
	/**
	 * Set to 3 on refresh and raised by 4 on each load-more.
	 */
	private int mCount = 10;

	ArticleAdapter _Adapter;
	LikeNeteasePull2RefreshListView _ListView;
	/**
	 * Set by loadData to the handler it is given; it must be set before a 124 or 125 reply
	 * arrives, since both cases post to it.
	 */
	private static Handler handler;

	public VideoMessageHandler messageHandler = null;
	private ArrayList<View> mViews = new ArrayList<View>();

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			List<FirstData> recList;
			switch (msg.what) {
			case 124:
				// The parsed list goes to the forwarding handler as REFRESH_DATA_FINISH; on a
				// parse error nothing is forwarded, so the refresh state is ended here instead.
				try {
					recList = getMessageHandler().parseRec(msg);
					Message _Msg = handler.obtainMessage(REFRESH_DATA_FINISH,
							recList);
					handler.sendMessage(_Msg);
				} catch (JSONException e) {
					e.printStackTrace();
					_ListView.onRefreshComplete();
				}
				break;
			// Same as 124 but forwarded as LOAD_DATA_FINISH, and a parse error ends the load-more
			// state instead.
			case 125:
				// 更多
				try {
					recList = getMessageHandler().parseRec(msg);
					Message _Msg = handler.obtainMessage(LOAD_DATA_FINISH,
							recList);
					handler.sendMessage(_Msg);
				} catch (JSONException e) {
					e.printStackTrace();
					_ListView.onLoadMoreComplete();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setTitle(getTitle());
		setContentView(R.layout.hxqz_video_joke_activity);
		_Adapter = new ArticleAdapter(this, mList);
		_ListView = (LikeNeteasePull2RefreshListView) findViewById(R.id.joke_ListView);// 拉动刷新
		_ListView.setAdapter(_Adapter);
		_ListView.setCanLoadMore(true);
		_ListView.setCanRefresh(true);
		_ListView.setAutoLoadMore(true);
		_ListView.setMoveToFirstItemAfterRefresh(true);
		_ListView.setDoRefreshOnUIChanged(true);
		findViewById(R.id.imi_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Video_JokeActivity.this,
						Video_MainActivity.class);
				startActivity(i);
				finish();
			}
		});

		// Declared final so the refresh and load-more listeners can capture it. LOAD_DATA_FINISH
		// appends to the adapter's list while REFRESH_DATA_FINISH replaces it, and each ends the
		// list's busy state even when the adapter is null.
		final Handler _Handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FINISH:
					if (_Adapter != null) {
						_Adapter.mList
								.addAll(((ArrayList<FirstData>) msg.obj));
						_Adapter.notifyDataSetChanged();
					}
					_ListView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if (_Adapter != null) {
						(_Adapter).mList = (ArrayList<FirstData>) msg.obj;
						_Adapter.notifyDataSetChanged();
					}
					_ListView.onRefreshComplete();
					break;
				default:
					break;
				}
			}
		};

		_ListView.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(LOAD_DATA_ONREFRSH, _Handler);
			}
		});

		_ListView.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(LOAD_DATA_MORE, _Handler);
			}
		});

	}

	/**
	 * Stores pHandler in the static field so reply parsing can reach it, then does the work on a
	 * new thread, so the one-second sleep holds only that thread. A pType other than the two load
	 * codes does nothing.
	 */
	public void loadData(final int pType, Handler pHandler) {
		handler = pHandler;

		new Thread() {
			public void run() {
				switch (pType) {
				case LOAD_DATA_ONREFRSH:
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						getMessageHandler().sendGetArticle(1, 5);
						// mFlag is set only when the send does not throw, so a failed refresh
						// leaves the counter where it was.
						mFlag = 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mCount = 3;
					break;
				case LOAD_DATA_MORE:
					// mCount rises before the request, whether or not the send then succeeds.
					mCount = mCount + 4;

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					try {
						getMessageHandler().sendGetMoreArticle(mFlag + 1, 5);
						// Advanced only after a successful send, so a failed load-more asks for
						// the same number again next time.
						mFlag = mFlag + 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}

	/**
	 * Creates the VideoMessageHandler once, bound to mHandler, and is called both from the
	 * loadData thread and from mHandler.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}

	/**
	 * Back goes to Video_MainActivity in the same way as the on-screen back button and returns
	 * true so the default Back handling does not run; other keys fall through to it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, Video_MainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
