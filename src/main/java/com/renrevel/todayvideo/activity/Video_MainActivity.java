/*
 * Home screen: shows a pull-to-refresh list of recommended items under an auto-scrolling gallery
 * header, plus a sliding side panel and tab buttons that open other screens. Network requests go
 * out through a VideoMessageHandler that getMessageHandler creates on first use, and its replies
 * arrive on mHandler. mHandler parses each reply and forwards the list to the handler saved by
 * loadData, which updates the adapter and ends the list's refresh or load-more state. A Timer task
 * moves the gallery forward every five seconds by posting the next position to autoGalleryHandler,
 * and a background thread wakes that task when it is paused.
 */
package com.renrevel.todayvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.fragment.RecommendListAdapter;
import com.renrevel.todayvideo.imi.ImiActivity;
import com.renrevel.todayvideo.imi.ImiData;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.util.GuideGallery;
import com.renrevel.todayvideo.util.Helper;
import com.renrevel.todayvideo.util.ImageAdapter;
import com.renrevel.todayvideo.util.UpdateService;
import com.renrevel.todayvideo.util.VideoTodayApplication;
import com.renrevel.todayvideo.view.LikeNeteasePull2RefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主Activity
 */
@SuppressLint("HandlerLeak")
public class Video_MainActivity extends Activity {

    /**
     * 加载更多完成
     */
    private static final int LOAD_DATA_FINISH = 10;

    /**
     * 加载更多
     */
    private static final int LOAD_DATA_MORE = 1;

    /**
     * 刷新调用
     */
    private static final int LOAD_DATA_ONREFRSH = 0;

    /**
     * 刷新完成
     */
    private static final int REFRESH_DATA_FINISH = 11;

    /**
     * Static, so all instances share it: loadData stores the list's handler here and mHandler
     * reads it when a reply arrives, so a reply always goes to whichever handler asked last.
     */
    private static Handler handler;

    /**
     * 加载更多标识
     */
    private static int mFlag = 1;

    /**
     * Built on first use by getMessageHandler with mHandler as its reply target, so read it
     * through that method rather than directly.
     */
    public VideoMessageHandler messageHandler = null;

    /**
     * 列表数据
     */
    private List<FirstData> mList = new ArrayList<FirstData>();

    /**
     * 刷新控件
     */
    LikeNeteasePull2RefreshListView _ListView;

    public static Video_MainActivity self;

    RadioGroup video_frist_rdg;

    FrameLayout slidingLayout;

    private ImageView imageView;


    /**
     * Reset to 3 on refresh and raised by 4 on each load-more, e.g. a refresh followed by two
     * load-mores leaves it at 11.
     */
    private int mCount = 3;

    private Thread timeThread = null;

    /**
     * The wake thread sets this to true on every pass and only wakes the timer task on a pass that
     * finds it false.
     */
    public boolean timeFlag = true;

    /**
     * The gallery wake thread keeps looping while this stays false.
     */
    private boolean isExit = false;

    /**
     * Static gallery in the list header, used by ImageTimerTask to read the selection and by
     * autoGalleryHandler to change it.
     */
    public static GuideGallery images_ga;

    public ImageTimerTask timeTaks = null;

    int gallerypisition = 0;

    /**
     * Time of the last back press that showed the exit toast, used for the two-second double-press
     * exit.
     */
    private long exitTime = 0;

    /**
     * Sets the layout first because both init methods look views up in it; the version request
     * goes out before them, and its reply is handled later in mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hxqz_video_first);
        // 版本检测
        checkVersion();
        initBasicView();
        initListView();
        Video_Data.getInstance().user.load(this);
    }

    /**
     * Wires the four tab buttons to their activities, the side panel's show and hide animations,
     * two download-page entries and the login button.
     */
    @SuppressLint ("NewApi")
	private void initBasicView() {
        video_frist_rdg = (RadioGroup)findViewById(R.id.hxqz_video_radiogroup);
        RadioButton video_first_live = (RadioButton)findViewById(R.id.hxqz_video_frist_rb2);
        RadioButton video_first_video = (RadioButton)findViewById(R.id.hxqz_video_frist_rb3);
        RadioButton video_first_picture = (RadioButton)findViewById(R.id.hxqz_video_frist_rb4);
        RadioButton video_first_article = (RadioButton)findViewById(R.id.hxqz_video_frist_rb5);
        video_first_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Video_MainActivity.this, ImiActivity.class);
                startActivity(intent);
            }
        });

        video_first_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Video_MainActivity.this, Video_VideoActivity.class);
                startActivity(intent);
            }
        });

        video_first_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Video_MainActivity.this, Video_PictureActivity.class);
                startActivity(intent);

            }
        });
        video_first_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(Video_MainActivity.this, Video_JokeActivity.class);
                startActivity(intent);
            }
        });
        slidingLayout = (FrameLayout)findViewById(R.id.sliding_layout);
        final FrameLayout mainLayout = (FrameLayout) findViewById(R.id.main);
        final Animation animationOut = AnimationUtils.loadAnimation(Video_MainActivity.this, R.anim.slide_left_out);
        // A tap on the open panel itself slides it out, hides it and makes the main layout
        // non-clickable.
        slidingLayout.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View arg0) {
        		if (slidingLayout.isShown()) {
        			slidingLayout.startAnimation(animationOut);
        			slidingLayout.setVisibility(View.GONE);
        			mainLayout.setClickable(false);
        		}
        	}
        });
        imageView = (ImageView)findViewById(R.id.hxqz_video_head_back);
       
        // The header button toggles the panel: it slides out if shown, and otherwise it is made
        // visible before the in animation starts, so the animation runs on a drawn view.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (slidingLayout.isShown()) {
                    slidingLayout.startAnimation(animationOut);
                    slidingLayout.setVisibility(View.GONE);
                } else {
                    slidingLayout.setVisibility(View.VISIBLE);
                    final Animation animationIn = AnimationUtils.loadAnimation(Video_MainActivity.this, R.anim.slide_left_in);
                    slidingLayout.setAnimation(animationIn);
                    slidingLayout.startAnimation(animationIn);
                }
            }
        });
       
        // Both download entries open Video_TypeActivity and pass the page address in the "url"
        // extra.
        findViewById(R.id.layout_yueshu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	 Intent intent = new Intent(Video_MainActivity.this, Video_TypeActivity.class);
            	 intent.putExtra("url", "http://books.example/download/client.html");
            	 startActivity(intent);
            }
        });
        findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	 Intent intent = new Intent(Video_MainActivity.this, Video_TypeActivity.class);
            	 intent.putExtra("url", "http://downloads.example:8080/videotoday/download/client.html");
            	 startActivity(intent);
            }
        });
        // Hides the panel and clears Video_Data.isImi, then opens the user centre if the user is
        // logged in and the login screen otherwise.
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sc",Video_Data.getInstance().user.isLogin()+"s");
                slidingLayout.setVisibility(View.GONE);
                Video_Data.isImi = false;
                if (Video_Data.getInstance().user.isLogin()){
                    Intent intent = new Intent(Video_MainActivity.this, Video_UserCenterActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(Video_MainActivity.this, Video_LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets up the list and wires pull-to-refresh and load-more to loadData, giving both the same
     * local handler that receives the parsed pages.
     */
    private void initListView() { 
      
        _ListView = (LikeNeteasePull2RefreshListView)findViewById(R.id.mListView);
        // The header is added before setAdapter, which older ListView versions require, and
        // Video_galarry then finds the gallery inside the list.
        _ListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.imi_galary, null));
        Video_galarry(_ListView);
        // 添加适配器
        final RecommendListAdapter _Adapter = new RecommendListAdapter(this, mList, _ListView);
        _ListView.setAdapter(_Adapter);
        // 是否允许加载更多
        _ListView.setCanLoadMore(true);
        // 是否允许下拉刷新
        _ListView.setCanRefresh(true);
        // 是否自动翻页
        _ListView.setAutoLoadMore(true);
        // 是否每次下拉刷新后都置顶
        _ListView.setMoveToFirstItemAfterRefresh(true);
        // 一开始就刷新一次
        _ListView.setDoRefreshOnUIChanged(true);
        // 创建刷新事件接收器
        final Handler _Handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // LOAD_DATA_FINISH appends the new page to the list, REFRESH_DATA_FINISH replaces
                // the whole list, and each case then ends the matching loading state on the list
                // view.
                switch (msg.what) {
                    case LOAD_DATA_FINISH:
                        if (_Adapter != null) {
                        // 加载更多完成
                        RecommendListAdapter.mList.addAll((ArrayList) msg.obj);
                        _Adapter.notifyDataSetChanged();
                        } 
                        _ListView.onLoadMoreComplete();
                        break;
                    case REFRESH_DATA_FINISH:
                        if (_Adapter != null) {
                        // 刷新完成
                        RecommendListAdapter.mList = (ArrayList) msg.obj;
                        _Adapter.notifyDataSetChanged();
                        } 
                        _ListView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }

        };

        // 添加下拉刷新监听器
        _ListView.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

            // Called by the list view on pull-down and also once at start, because
            // setDoRefreshOnUIChanged(true) is set above.
            @Override
            public void onRefresh() {
                // 下拉刷新
                loadData(LOAD_DATA_ONREFRSH, _Handler);
            }
        });
        // 添加加载更多监听器
        _ListView.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // 加载更多
                loadData(LOAD_DATA_MORE, _Handler);
            }
        });
    }

    /**
     * 加载网络数据
     */
    public void loadData(final int pType, Handler pHandler) {
        // Saves the caller's handler in the shared static field so mHandler can pass the parsed
        // reply to it; a later call replaces it.
        handler = pHandler;
        // Each call starts a new thread that sleeps one second and then sends the request; the
        // result comes back later through mHandler, not from this thread.
        new Thread() {

            @Override
            public void run() {
                switch (pType) {
                // 下拉刷新
                    case LOAD_DATA_ONREFRSH:
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Refresh asks for page 1 with page size 5 and resets the page counter
                            // to 1, but only if the send does not throw.
                            getMessageHandler().sendGetRecMsg(1, 5);
                            mFlag = 1;
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        mCount = 3;
                        break;
                    // 加载更多
                    case LOAD_DATA_MORE:
                        mCount += 4;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Load-more asks for page mFlag + 1: after a refresh mFlag is 1, so
                            // the first load-more asks for page 2 and the next for page 3. The
                            // counter only moves on after a send that did not throw, so a failed
                            // send asks for the same page next time.
                            getMessageHandler().sendGetMoreRecMsg(mFlag + 1, 5);
                            mFlag = mFlag + 1;
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        break;
                }

            };
        }.start();

    }

    /**
     * Back hides the open side panel; otherwise the first press shows a toast and stores the time,
     * and a second press within 2000 ms finishes and ends the process. Presses at 0 and 1500 ms
     * exit, while presses at 0 and 2500 ms just show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingLayout.isShown()) {
            	slidingLayout.setVisibility(View.GONE);
            } else if (System.currentTimeMillis()-exitTime>2000) { 
        		   Helper.toast(this, "再按一次退出应用");
                   exitTime = System.currentTimeMillis();
         	   }else {
                 finish();
                 System.exit(0);
             }
            handled = true;
            
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Fills the gallery with those of the first eight imiReclist entries whose isLive ends with
     * "1", then starts auto-scrolling: the timer task first runs after 5000 ms and then every 5000
     * ms, and a thread checks every 1500 ms whether that task needs waking.
     */
    private void Video_galarry(View v) {
        images_ga = (GuideGallery)v.findViewById(R.id.image_wall_gallery);
        images_ga.setActivity(Video_MainActivity.this);
        List<ImiData> lst = new ArrayList<ImiData>();
        // Expects imiReclist to hold at least eight entries, since get(i) throws if it has fewer.
        for (int i = 0; i < 8; i++) {
            ImiData imi = Video_Data.getInstance().imiReclist.get(i);
            if (imi.isLive.endsWith("1")){
                lst.add(imi);
                }
        }
        images_ga.setOnItemClickListener(new ImageItemClickListener());
        ImageAdapter imageAdapter = new ImageAdapter(lst, Video_MainActivity.this);
        images_ga.setAdapter(imageAdapter);
        timeTaks = new ImageTimerTask();
        autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
        timeThread = new Thread() {
            @Override
            public void run() {
                while (!isExit) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Locks on the task so notifyAll is allowed, and pairs with the wait in
                    // ImageTimerTask.run; timeCondition is set before the notify so the woken task
                    // leaves its wait loop.
                    synchronized (timeTaks) {

                        // 唤醒等待中的自动轮播任务
                        if (!timeFlag) {

                            timeTaks.timeCondition = true;
                            timeTaks.notifyAll();
                        }
                    }
                    timeFlag = true;
                }
            }
        };

        timeThread.start();
    }

    /**
     * Rebuilds the same filtered list the adapter got so that positions match the same entries;
     * the modulo wraps larger positions, e.g. position 7 with three live entries picks index 1.
     */
    class ImageItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
        	List<ImiData> imiList = new ArrayList<ImiData>();
        	for (int i = 0; i < 8; i++) {
        	ImiData imi = Video_Data.getInstance().imiReclist.get(i);
        	if (imi.isLive.endsWith("1")){
        	imiList.add(imi);
        	}
        	}
            ImiData imi = imiList.get(position % (imiList.size()));
            Intent it = new Intent();
            // Starts the room screen by class name and sets Video_Data.isImi; the bundle carries
            // IS_SUCCESS 1 with USER_ID when logged in and 0 otherwise, plus EMCEE_ID from the
            // entry's getUid.
            it.setClassName(Video_MainActivity.this,"com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity");
            Video_Data.getInstance();
            Video_Data.isImi = true;
            Bundle bundle = new Bundle();
            if (Video_Data.getInstance().user.isLogin()) {
                bundle.putString("USER_ID", Video_Data.getInstance().user.getUserid());
                bundle.putInt("IS_SUCCESS", 1);
            } else {
                bundle.putInt("IS_SUCCESS", 0);
            }
            bundle.putInt("EMCEE_ID", imi.getUid());
            it.putExtras(bundle);
            Video_MainActivity.this.startActivity(it);
        }
    }

    /**
     * Runs on the Timer's thread, so it cannot touch the gallery directly: it blocks while
     * timeCondition is false until the wake thread calls notifyAll, then posts the next position
     * to autoGalleryHandler.
     */
    public class ImageTimerTask extends TimerTask {
        public volatile boolean timeCondition = true;

        @Override
        public void run() {
            synchronized (this) {
                while (!timeCondition) {
                    try {
                        Thread.sleep(100);
                        wait();
                    } catch (InterruptedException e) {
                        // Clears the interrupt flag and goes back to the loop, so an interrupt
                        // does not end the wait early.
                        Thread.interrupted();
                    }
                }
            }
            try {
                // The next position is the current selection plus one, e.g. selected 2 posts 3.
                gallerypisition = images_ga.getSelectedItemPosition() + 1;
                System.out.println(gallerypisition + "");
                Message msg = new Message();
                Bundle date = new Bundle();
                date.putInt("pos", gallerypisition);
                msg.setData(date);
                msg.what = 1;
                autoGalleryHandler.sendMessage(msg);
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
    }

    /**
     * Created with the activity on the main thread, so setSelection runs on the UI thread.
     */
    @SuppressLint ("HandlerLeak")
	final Handler autoGalleryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    images_ga.setSelection(msg.getData().getInt("pos"));
                    break;
            }
        }
    };

    /**
     * Its single background thread runs ImageTimerTask on the fixed schedule set in Video_galarry.
     */
    Timer autoGallery = new Timer();

    /**
     * Builds the handler on first call and binds it to mHandler, so every request sent from this
     * screen replies to mHandler.
     */
    VideoMessageHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new VideoMessageHandler(mHandler);
        }
        return messageHandler;
    }

    public Handler mHandler = new Handler() {
        
        @SuppressWarnings ("unchecked")
		@Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // 获取推荐数据
                case 121:
                    try {
                      

                        List<FirstData> recList = getMessageHandler().parseRecmend(msg);
                        
                        Message _Msg = handler.obtainMessage(REFRESH_DATA_FINISH, recList);
                        handler.sendMessage(_Msg);
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        _ListView.onRefreshComplete();
                    }
                    break;
            // 获取更多推荐数据
                case 122:
                    try {
                        List<FirstData> recList = getMessageHandler().parseRecmend(msg);
                    Message _Msg = handler.obtainMessage(LOAD_DATA_FINISH, recList);
                    handler.sendMessage(_Msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        _ListView.onLoadMoreComplete();
                    }
                   
                    break;
                    
            // 获取服务端版本
                 case 130:
                     try {
                         // Walks presp then pdata and copies url and version into
                         // VideoTodayApplication where present; keys that are missing leave the
                         // earlier values.
                         JSONObject joResp = new JSONObject((String) msg.obj);
                         if (joResp.has("presp")) {
                             joResp = joResp.getJSONObject("presp");
                             if (joResp.has("pdata")) {
                                 joResp = joResp.getJSONObject("pdata");
                                 if (joResp.has("url")) {
                                     VideoTodayApplication.url = joResp.getString("url");
                                 }
                                 if (joResp.has("version")) {
                                     VideoTodayApplication.serverVersion = joResp.getInt("version");
                                 }
                             }
                         }
                         

                         // The dialog appears only when the local version is lower, e.g. local 3
                         // and server 4; equal versions show nothing. "Update" starts
                         // UpdateService with the app name and the download url.
                         if (VideoTodayApplication.localVersion < VideoTodayApplication.serverVersion) {
                             AlertDialog.Builder alert = new AlertDialog.Builder(Video_MainActivity.this);
                             alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
                                     .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             Intent updateIntent = new Intent(Video_MainActivity.this, UpdateService.class);
                                             updateIntent.putExtra("app_name", Video_MainActivity.this.getResources().getString(R.string.app_name));
                                             updateIntent.putExtra("url", VideoTodayApplication.url);
                                             startService(updateIntent);
                                         }
                                     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {                                                                               
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             dialog.dismiss();
                                         }
                                     });
                             alert.create().show();
                         }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    break;
                 
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the version request only when a network is connected; its reply is handled by the
     * version case in mHandler.
     */
    public void checkVersion() {

            try {
                if (Helper.isNetworkConnected(Video_MainActivity.this)) {
                    getMessageHandler().sendGetsServiceVersion();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
}
