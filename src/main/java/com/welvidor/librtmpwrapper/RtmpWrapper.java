/*
 * Bridges a native RTMP library to Java through static native methods for init, connect, read,
 * write, stream-info and message calls, and through static entry points that take connection
 * results and chat-service notifications. The notification handler parses positional string
 * arrays, keeps a play list of StreamInfo entries keyed by user id, and tracks one current user
 * id. It forwards the outcome to whichever listeners were registered through the static setters.
 * All state is static, so it is shared by every caller in the process, and each listener call is
 * skipped while that listener is null.
 */
package com.welvidor.librtmpwrapper;

import android.os.Handler;

import com.welvidor.natives.zcommon.entity.StreamInfo;
import com.welvidor.natives.zcommon.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RtmpWrapper {
    private static String TAG = "RtmpWrapper";

    private static Handler mHandler;

    /**
     * Receive chat-service message.
     */
    public interface ChatServiceListener {
        /**
         * Participant left.
         */
        public void onParticipantLeft(int userId, String role);

        /**
         * Participant join.
         */
        public void onParticipantJoined(int userId, String info);

        /**
         * Send message callback.
         */
        public void onSendMsg(String obj);

        /**
         * User already login callback.
         */
        public void onUserExist(int usrId);
    }

    /**
     * In the handlers below, onGetStreamInfo, onChangeVideo and onDownMic receive stream names
     * taken from notification arrays or from stored play-list entries. onSetShowBox receives
     * params[1] from getStreamInfo and params[0] from setShowBox.
     */
    public interface StreamInfoListener {
        /**
         * Set TV stream.
         */
        public void onSetShowBox(String publishStream);

        public void onChangeVideo(String StreamName);

        public void onDownMic(String userId, String StreamName);

        public void onGetStreamInfo(String publishStream);
    }

    public interface ChatFmsConnListener {
        public void onFmsConnResult(int state);
    }

    /**
     * Both connection listeners receive the raw native result unchanged; only the Red5 path logs
     * it, treating 0x01 as success.
     */
    public interface Red5ConnListener {
        public void onRed5ConnResult(int state);
    }

    private static ChatServiceListener mCSListener = null;
    private static StreamInfoListener mStreamInfoListener = null;
    private static ChatFmsConnListener mChatFmsListener = null;
    private static Red5ConnListener mRed5Listener = null;

    /**
     * Each setter replaces the single stored listener of its type, and passing null stops that
     * kind of event from being delivered.
     */
    public static void setChatServiceListener(ChatServiceListener listener) {
        mCSListener = listener;
    }

    public static void setStreamInfoListener(StreamInfoListener listener) {
        mStreamInfoListener = listener;
    }

    public static void setChatFmsConnListener(ChatFmsConnListener listener) {
        mChatFmsListener = listener;
    }

    public static void setRed5ConnListener(Red5ConnListener listener) {
        mRed5Listener = listener;
    }

    public static native int ivp_rtmp_init();

    public static native int ivp_rtmp_release(int handle);

    public static native int ivp_rtmp_connect_red5(int handle,
                                                   String rtmpServer, String swfPath, String loginServer,
                                                   String userId, String userName, int roomId,
                                                   int userType, String token, String featureCode,
                                                   int versionType, String privacyStatus, String chatServer);

    /**
     * The argument order differs from ivp_rtmp_connect_red5: token comes before userType here, and
     * chatServer sits before versionType rather than last, so callers must not reuse one argument
     * list for both.
     */
    public static native int ivp_rtmp_connect_chatfms(int handle,
                                                      String rtmpServer, String swfPath, String loginServer,
                                                      String userId, String userName, int roomId,
                                                      String token, int userType, String featureCode,
                                                      String chatServer, int versionType, String privacyStatus,
                                                      String secureKey, String secureIv, String extraInfo);

    public static native int ivp_rtmp_write(int handle);

    public static native int ivp_rtmp_read(int handle);

    public static native int ivp_rtmp_getstreaminfo(int handle, int gettype);

    public static native int ivp_rtmp_sendmsg(int handle, String toUserId, String msgInfo);

    /**
     * Connect ChatFms result callback.
     */
    public static void chatfms_conn_callback(int result, String obj) {
        // The play list is emptied on every ChatFms connection result, success or failure, before
        // the listener is told.
        mPlayList.clear();
        if (mChatFmsListener != null) mChatFmsListener.onFmsConnResult(result);
    }

    /**
     * Red5 connect callback.
     */
    public static void red5_conn_callback(int result, String obj) {
        String realobj;
        if (obj == null) {
            realobj = "null";
        } else {
            realobj = obj;
        }

        // Only 0x01 is logged as success; any other value counts as failure. A null obj is logged
        // as the text "null".
        if (result == 0x01) {
            Log.d(TAG, "red5 conn successful...info = " + realobj);
        } else {
            Log.d(TAG, "red5 conn failed...info = " + realobj);
        }

        if (mRed5Listener != null) mRed5Listener.onRed5ConnResult(result);
    }

    /**
     * Chat service method callback.
     */
    public static void chatservice_notify(String method, String[] params) {
        // A null array is logged and dropped before any method name is compared, so the handlers
        // below can read params.length without a null check.
        if (params == null) {
            Log.e(TAG, "chatservice_notify..." + String.format("method = %s, info == null", method));
            return;
        }

        Log.d(TAG, "chatservice_notify..."
                + String.format("method = %s, params = %d", method, params == null ? 0 : params.length));

        if (method.equals("getStreamInfo")) {
            if (!hasParams(method, params, 18)) return;
            mCurrentUid = null;
            mPlayList.clear();
            String publishStream = params[3];

            int params_offset = 4;
            // getStreamInfo carries four slots of four fields each, starting at index 2: nick,
            // stream, user id, position. For example, slot i=3 reads indices 14, 15, 16 and 17,
            // which is why 18 params are required. Slots with an empty stream name are skipped,
            // and a repeated user id overwrites the earlier slot.
            for (int i = 0; i < 4; i++) {
                String stream_name = params[(i * params_offset + 3)];
                if (stream_name.isEmpty()) continue;

                String nick_name = params[(i * params_offset + 2)];
                String user_id = params[(i * params_offset + 4)];
                String stream_pos = params[(i * params_offset + 5)];
                StreamInfo new_stream = new StreamInfo(user_id, nick_name, stream_name, stream_pos);

                mPlayList.put(user_id, new_stream);
            }

            // Dispatch event.
            if (mStreamInfoListener != null) {
                mStreamInfoListener.onGetStreamInfo(publishStream);
                mStreamInfoListener.onSetShowBox(params[1]);
                // The current uid is set to params[4], the first slot's user id, even when that
                // slot was skipped for an empty stream name. It is set only while a
                // StreamInfoListener is registered.
                mCurrentUid = params[4];
            }
        } else if (method.equals("sendMsg")) {
            if (!hasParams(method, params, 1)) return;
            if (mCSListener != null) {
                mCSListener.onSendMsg(params[0]);
            }
        } else if (method.equals("videoStartAndStop")) {
            if (!hasParams(method, params, 2)) return;
            int params_offset = 1;
            String data1 = params[params_offset];
            if (data1.equals("startBroad")) {
                // Nothing to do.
            } else if (data1.equals("stopBroad")) {
                // Pre-decrementing from 1 reads params[0], the user id whose broadcast stopped.
                String user_id = params[--params_offset];
                // Removal goes through the iterator so the map can change during the loop without
                // a ConcurrentModificationException. Because keys are unique, at most one entry
                // matches.
                for (Iterator<Map.Entry<String, StreamInfo>> iter = mPlayList.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<String, StreamInfo> entry = iter.next();
                    String key = entry.getKey();
                    if (key.equals(user_id)) {
                        StreamInfo val = entry.getValue();
                        iter.remove();
                        Log.e(TAG,
                                String.format("==>[stopBroad] del stream: nick=%s, sn=%s, uid=%s, pos=%s", val.getNickName(),
                                        val.getStreamName(), val.getUserId(), val.getStreamPosition()));
                        // Dispatch event.
                        if (mStreamInfoListener != null) {
                            mStreamInfoListener.onDownMic(val.getUserId(), val.getStreamName());
                            if (user_id.equals(mCurrentUid)) mCurrentUid = null;
                        }
                    }
                }
            }
        } else if (method.equals("creatStream")) {
            if (!hasParams(method, params, 16)) return;
            // creatStream uses four slots of four fields starting at index 0: nick, stream, user
            // id, position. Slot i=3 ends at index 15, hence the 16-param minimum.
            int params_offset = 4;
            for (int i = 0; i < 4; i++) {
                String stream_name = params[(i * params_offset + 1)];
                if (stream_name.isEmpty()) continue;

                String nick_name = params[(i * params_offset + 0)];
                String user_id = params[(i * params_offset + 2)];
                String stream_pos = params[(i * params_offset + 3)];

                // A user already in the play list keeps its stored entry; only unseen user ids are
                // added.
                StreamInfo exist = mPlayList.get(user_id);
                if (exist == null) {
                    StreamInfo new_stream = new StreamInfo(user_id, nick_name, stream_name, stream_pos);
                    mPlayList.put(user_id, new_stream);

                    if (mStreamInfoListener != null) {
                        // onGetStreamInfo fires, and the current uid moves, only for a new entry
                        // whose stream name is exactly "0".
                        if (stream_name.equals("0")) {
                            mStreamInfoListener.onGetStreamInfo(stream_name);
                            mCurrentUid = user_id;
                        }
                    }
                }
            }
        } else if (method.equals("changeVideo")) {
            if (!hasParams(method, params, 4)) return;
            int params_offset = 3;
            // The user id is read from params[3]. An id not in the play list is logged and
            // ignored, so the current uid stays unchanged.
            String uid = params[params_offset];
            StreamInfo info = mPlayList.get(uid);
            if (info == null) {
                Log.e(TAG, String.format("changeVideo unknown uid=%s", uid));
                return;
            }
            String streamname = info.getStreamName();
            if (mStreamInfoListener != null) {
                mStreamInfoListener.onChangeVideo(streamname);
                mCurrentUid = uid;
            }
        } else if (method.equals("setParticipantStatus")) {
            if (!hasParams(method, params, 2)) return;
            int params_offset = 1;
            String action = params[params_offset];
            if (action.equals("downMic")) {
                // The entry is looked up and removed before the current-user check, so the user
                // leaves the play list even when no callback follows.
                String uid_left = params[--params_offset];
                StreamInfo si = mPlayList.get(uid_left);
                mPlayList.remove(uid_left);
                if (mStreamInfoListener != null) {
                    if (mCurrentUid != null && mCurrentUid.equals(uid_left)) {
                        // The wider layout is needed only when the current user is the one
                        // stepping down. With fewer than 7 params the handler returns after the
                        // removal and leaves mCurrentUid unchanged.
                        if (!hasParams(method, params, 7)) return;
                        String publishStream = params[5];
                        String quit_uid = params[6];
                        // Switching happens only when params[6] names a different user and
                        // params[5] is "0". Otherwise the leaving user's stream is reported
                        // through onDownMic, if it was in the play list, and the current uid is
                        // cleared.
                        if (quit_uid != null && !quit_uid.equals(uid_left) && publishStream.equals("0")) {
                            mStreamInfoListener.onChangeVideo(publishStream);
                            mCurrentUid = quit_uid;
                        } else {
                            if (si != null) mStreamInfoListener.onDownMic(uid_left, si.getStreamName());
                            mCurrentUid = null;
                        }
                    }
                }
            }
        } else if (method.equals("participantLeft")) {
            if (!hasParams(method, params, 2)) return;
            int params_offset = 1;
            String uid_left = params[--params_offset];
            // The index goes 1, then 0 for the user id, then back to 1 for the role.
            String uid_left_role = params[++params_offset];

            // A non-numeric user id is logged and only skips onParticipantLeft. The play-list
            // removal below still runs with the string id.
            try {
                if (mCSListener != null) mCSListener.onParticipantLeft(Integer.parseInt(uid_left), uid_left_role);
            } catch (NumberFormatException e) {
                Log.e(TAG, String.format("participantLeft exception uid=%s", uid_left));
                e.printStackTrace();
            }
            StreamInfo si = mPlayList.get(uid_left);
            mPlayList.remove(uid_left);
            if (mStreamInfoListener != null && mCurrentUid != null) {
                if (mCurrentUid.equals(uid_left)) {
                    if (!hasParams(method, params, 5)) return;
                    // The index continues from 1: it is bumped to 2, then reads params[3] as the
                    // publish stream and params[4] as the next user, hence the 5-param check. The
                    // switch rule matches setParticipantStatus.
                    params_offset++;
                    String publishStream = params[++params_offset];
                    String quit_uid = params[++params_offset];
                    if (quit_uid != null && !quit_uid.equals(uid_left) && publishStream.equals("0")) {
                        mStreamInfoListener.onChangeVideo(publishStream);
                        mCurrentUid = quit_uid;
                    } else {
                        if (si != null) mStreamInfoListener.onDownMic(uid_left, si.getStreamName());
                        mCurrentUid = null;
                    }
                }
            }
        } else if (method.equals("participantJoined")) {
            if (!hasParams(method, params, 2)) return;
            int params_offset = 1;
            String uid_join = params[--params_offset];
            String ret = params[++params_offset];
            if (mCSListener != null) {
                try {
                    mCSListener.onParticipantJoined(Integer.parseInt(uid_join), ret);
                } catch (NumberFormatException e) {
                    Log.e(TAG, String.format("participantJoined exception uid=%s, info=%s", uid_join, ret));
                    e.printStackTrace();
                }
            }
        } else if (method.equals("userExist")) {
            if (!hasParams(method, params, 1)) return;
            int params_offset = 1;
            String uid = params[--params_offset];
            Log.d(TAG, String.format("userExist uid=%s", uid));
            if (mCSListener != null) {
                try {
                    int userid = Integer.parseInt(uid);
                    // Only positive parsed ids reach onUserExist; zero and negative ids are
                    // dropped without a log.
                    if (userid > 0) mCSListener.onUserExist(userid);
                } catch (NumberFormatException e) {
                    Log.e(TAG, String.format("userExist exception uid=%s", uid));
                    e.printStackTrace();
                }
            }
        } else if (method.equals("setShowBox")) {
            if (!hasParams(method, params, 1)) return;
            int params_offset = 1;
            String uid = params[--params_offset];
            if (mStreamInfoListener != null) mStreamInfoListener.onSetShowBox(uid);
            Log.e(TAG, "setShowBox" + " Method notify: " + method);
        } else {
            Log.e(TAG, "Not Support Method notify: " + method);
        }
    }

    /**
     * Returns true when params holds at least count entries. Otherwise it logs the method, actual
     * length and expected count so the caller can return early.
     */
    private static boolean hasParams(String method, String[] params, int count) {
        if (params.length >= count) return true;
        Log.e(TAG, String.format("method = %s, params = %d, expected = %d", method, params.length, count));
        return false;
    }

    public static void sendmsg_callback(int result, String obj) {

    }

    public static void getstreaminfo_callback(int result, String[] params) {
    }

    // Streams for play, keyed by user id.
    private static HashMap<String, StreamInfo> mPlayList = new HashMap<String, StreamInfo>();

    /**
     * The user id the handlers treat as current. getStreamInfo, creatStream, changeVideo and the
     * leave/down-mic switch set it, and stopBroad or a down-mic without a switch clear it.
     * getStreamInfo clears it first on every call.
     */
    private static String mCurrentUid;
}
