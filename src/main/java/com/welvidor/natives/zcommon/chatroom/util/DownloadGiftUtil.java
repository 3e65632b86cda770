/*
 * Downloads gift resource files over HTTP on background threads, skipping any file already on
 * disk. downGiftResFromUrl fetches one file and reports nothing. loadImages fetches every entry in
 * mList, then posts a message so the listener's ResLoadFinished runs once all entries are on disk
 * or have been attempted. The shared counter num is read and updated only while holding this
 * object's lock, so the completion check sees every increment. Each download writes a temp file
 * first and renames it to the final path.
 */
package com.welvidor.natives.zcommon.chatroom.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.entity.FileDownloadInfo;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.OnResLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadGiftUtil {

    private static final String TAG = "DownloadGift";

    private Context mContext;
    private RoomData mRoomData;
    public interface GiftStoreInterface {

        void OnGiftStoreFinished(int result);
    }
    private Handler mHandler;
    private OnResLoadListener mLoadListener;

    /**
     * Count of list entries found on disk or whose download thread has finished. It is compared
     * with the size of mList to decide when to notify.
     */
    private Integer num = 0;
    /**
     * Entries that loadImages fetches; fill this before calling it, as its size is the count to
     * reach.
     */
    public ArrayList<FileDownloadInfo> mList = new ArrayList<FileDownloadInfo>();

    public DownloadGiftUtil(Context context, RoomData rd) {
        mContext = context;
        mRoomData = rd;
    }

    /**
     * Only this constructor sets the listener and the handler that loadImages relies on. The
     * handler binds to the looper of the constructing thread, so ResLoadFinished runs on that
     * thread.
     */
    public DownloadGiftUtil(Context context, RoomData rd, OnResLoadListener loadListener) {
        mContext = context;
        mRoomData = rd;

        mLoadListener = loadListener;

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // What value 1 is the only message acted on; it is sent when every list entry is
                // done.
                switch (msg.what) {
                case 1:
                    mLoadListener.ResLoadFinished();
                    break;
                default:
                    break;
                }
            }
        };

        mHandler = handler;
    }

    public void downGiftResFromUrl(String dir, String url, String name) {
        // Dir and url are plain prefixes joined to name with no separator, so dir "gifts/" and
        // name "a.png" give "gifts/a.png". The trailing slash must already be in the prefix.
        String giftFullName = dir + name;
        String giftFullUrl = url + name;
        Log.d("DownloadGift", "giftFullName>>" + giftFullName);
        Log.d("DownloadGift", "giftFullUrl>>" + giftFullUrl);
        // Nothing starts if the file already exists. Otherwise each call starts a new thread that
        // never touches num or the listener.
        if (!giftFullName.equals("") && !giftFullUrl.equals("") && !fileExist(giftFullName)) {
            DownGiftRunable downGift = new DownGiftRunable(giftFullName, giftFullUrl);
            new Thread(downGift).start();
        }
    }

    /**
     * Because this method is synchronized, download threads that finish early wait on the same
     * lock until the loop ends. For example, with three entries and one already on disk, num
     * reaches 1 here and the two downloads take it to 2 and then 3, which sends the message. An
     * empty list, or one whose files all exist, sends the message from here.
     */
    public synchronized void loadImages() {
        for (int i = 0; i < mList.size(); i++) {
            if (fileExist(mList.get(i).getPath())) {
                mList.get(i).setState(1);
                num++;
            } else {
                DownGiftRunable downGift = new DownGiftRunable(mList.get(i));
                new Thread(downGift).start();
            }
        }
        if (num == mList.size()) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    private class DownGiftRunable implements Runnable {

        /**
         * 0 for a single file from downGiftResFromUrl; 1 for an mList entry, which must update its
         * state and the shared count.
         */
        private int type;
        private String giftFullName;
        private String giftFullUrl;
        private FileDownloadInfo fileInfo;

        public DownGiftRunable(String giftName, String giftUrl) {
            giftFullName = giftName;
            giftFullUrl = giftUrl;
            type = 0;
        }

        public DownGiftRunable(FileDownloadInfo fileInfo) {
            this.fileInfo = fileInfo;
            giftFullName = fileInfo.getPath();
            giftFullUrl = fileInfo.getUrl();
            type = 1;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(giftFullUrl);
                HttpURLConnection connetion = (HttpURLConnection) url.openConnection();
                // Sends the platform's default http.agent value as the User-Agent header.
                String mUserAgent = System.getProperty("http.agent");
                connetion.setRequestProperty("User-Agent", mUserAgent);
                connetion.setDoInput(true);
                connetion.connect();
                InputStream i = connetion.getInputStream();
                // The data goes to a "_temp" file and is renamed only after the stream is fully
                // read, so an exception partway through never creates the final path.
                File fileTemp = new File(giftFullName + "_temp");
                File fileResult = new File(giftFullName);
                // A temp file left by an earlier run is removed, so the data is always written anew.
                fileTemp.delete();
                if (!fileTemp.exists()) {
                    fileTemp.createNewFile();
                    FileOutputStream fos = new FileOutputStream(fileTemp);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = i.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }
                fileTemp.renameTo(fileResult);

                // State 1 marks the entry as present and is set only when no exception was thrown
                // earlier in the download.
                if (type == 1) {
                    fileInfo.setState(1);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // list downloads count as done even on failure, so the listener is always notified;
                // the count is shared by the download threads and loadImages
                if (type == 1) {
                    synchronized (DownloadGiftUtil.this) {
                        num++;
                        if (num == mList.size()) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

    private boolean fileExist(String currName) {
        File f = new File(currName);
        return f.exists();
    }
}
