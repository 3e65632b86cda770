/*
 * Drives the gift features of a chat room: it fetches the gift catalogue and the user's stored
 * packages and items from the server, checks a chosen gift against level and use-type rules, and
 * posts send, prop-use and package-opening requests. Each HTTP success callback wraps the response
 * string in a Message with a WHAT_ code and posts it to mHandler, whose handleMessage dispatches
 * it to the matching handle method. Failures of the catalogue, store and package requests post
 * what 0 instead. Results are written into CommonData (gift version, file paths, the shared
 * gifts_store list) and mRoomData, and the room is told through RoomHandleListener.onSendMsg with
 * numeric what codes. sendGift reads the objects given to setSendGiftInfo and setGiftUserInfo, so
 * both must be set before it is called.
 */
package com.welvidor.natives.zcommon.chatroom.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.entity.GiftItemInfo;
import com.welvidor.natives.zcommon.chatroom.entity.GiftUserInfo;
import com.welvidor.natives.zcommon.chatroom.entity.SendGiftInfo;
import com.welvidor.natives.zcommon.chatroom.ui.GiftPackageDialog;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftUtil {
    private static final String Tag = "GiftUtil";
    /**
     * Message.what values that mHandler uses to route each HTTP reply to its handler; 0 is taken
     * by the shared network-failure path, so none of these may be 0.
     */
    private static final int WHAT_REQGIFT_NORMAL = 1;
    private static final int WHAT_REQGIFT_STORE = 2;
    private static final int WHAT_GIFT_SEND = 3;
    private static final int WHAT_GIFT_PACKAGE = 4;
    private static final int WHAT_GIFT_PROPSUSE = 5;
    // 非礼包
    private static final int GIFT_PACKAGE_NO = 0;
    private Context mContext;
    private RoomData mRoomData;
    private RoomHandleListener mRoomListener;
    private ProtocolUtils mPu;
    /**
     * Set through setSendGiftInfo; holds the current gift and the chosen count, is read by
     * sendGift and realSendGift, and for store gifts is put into the reply Bundle.
     */
    private SendGiftInfo mSendGiftInfo;
    /**
     * Recipient set through setGiftUserInfo; realSendGift refuses to send when its user id is 0 or
     * less, and gift 15009 compares it with the room host.
     */
    private GiftUserInfo mSelectUserInfo;
    /**
     * Snapshot of the chosen gift, filled by initSelectedGiftInfo at the start of each sendGift;
     * preStoreGift, preLimitGift and realSendGift read these fields rather than mSendGiftInfo.
     */
    private GiftInfo mSelectedGiftInfo;
    private int mSelectedGiftId;
    private int mSelectedCategoryType;
    private int mSelectedRichLevel;
    private int mSelectedVipLevel;
    private int mSelectedPackageType;
    private int mSelectedUseType;

    /**
     * One Toast reused by showToast, so a new message replaces the visible text rather than
     * queueing another toast.
     */
    private Toast toast = null;
    /**
     * Store flag for the request: realSendGift sets it to 1 for category 6 gifts and 0 otherwise,
     * and passes it as the last argument of getGiftJsonObj.
     */
    private int mStore = 0;

    /**
     * mHandler is a field initializer, so it is created during construction with Handler's
     * no-argument constructor and is bound to the Looper of the thread that builds this object.
     */
    public GiftUtil(Context context, RoomData roomData,
                    RoomHandleListener roomListener) {
        mContext = context;
        mRoomData = roomData;
        mRoomListener = roomListener;
        mPu = ProtocolHelper.getProtocolUtils(mContext);
    }

    /**
     * @Title: reqGiftData
     * @Description: 请求礼品数据
     * @return: void
     */
    public void reqGiftData() {
        // Sends the locally stored gift version; handleGiftResult only rewrites the cached
        // catalogue when the server returns a different version.
        JSONObject jsonObject = ProtocolUtils.getGiftListObject(CommonData
                .getGiftVersion(mContext));
        HttpUtils_2 httpUtils = new HttpUtils_2();
        // Protocol 1090 with the session id. Success forwards the raw body as WHAT_REQGIFT_NORMAL
        // and failure posts what 0; both paths end with CommonData.initGifts being called from the
        // handler.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(1090),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(mContext)
                        .sessionId, jsonObject),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Message m = new Message();
                        m.what = WHAT_REQGIFT_NORMAL;
                        m.obj = result;
                        mHandler.sendMessage(m);
                        // showLog splits the body over ten log lines; see that method for the
                        // slice arithmetic.
                        showLog(result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(Tag, "==> reqGiftData Failed: " + s);

                        Message message = new Message();
                        // what 0 shows the network error toast and still calls
                        // CommonData.initGifts, so the room is fed gifts even when this request
                        // fails.
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * @param result
     * @Title: handleGiftResult
     * @Description: 处理获取礼品信息结果
     * @return: void
     */
    private void handleGiftResult(String result) {
        // code arrives as a string and is converted with Integer.parseInt. A JSONException from
        // any step is printed, and the finally block runs in every case.
        try {
            JSONObject json = new JSONObject(result);
            int code = Integer.parseInt(json.getString("code"));
            switch (code) {
                case 200:
                    String jsonVersion = json.optString("version");
                    String localVersion = CommonData.getGiftVersion(mContext);
                    // Nothing is cached when the server version equals the stored one. Otherwise
                    // the version, the png, swf and gif paths, the display limit and the list are
                    // saved in that order.
                    if (!jsonVersion.equals(localVersion)) {
                        // 1.version
                        CommonData.setGiftVersion(mContext, jsonVersion);

                        // 2.filepath
                        String pngPath = json.optString("pngFilepath");
                        String swfPath = json.optString("swfFilePath");
                        String gifPath = json.optString("gifFilePath");

                        CommonData.setPngFilePath(mContext, pngPath);
                        CommonData.setSwfFilePath(mContext, swfPath);
                        CommonData.setGifFilePath(mContext, gifPath);

                        // 3.limitNum
                        String giftDisplayNum = json.optString("giftDisplayNum");
                        CommonData.setSwfLimitNum(mContext, giftDisplayNum);

                        // 4.gift list
                        JSONObject jdata = json.optJSONObject("data");
                        // optString turns an absent giftList into an empty string, and new
                        // JSONArray then throws a JSONException, which lands in the catch below.
                        JSONArray jsonGiftList = new JSONArray(
                                jdata.optString("giftList"));

                        if (jsonGiftList == null || jsonGiftList.length() == 0) {
                            // Returning inside try still runs the finally block, so initGifts is
                            // called on this path as well.
                            return;
                        }
                        CommonData.setGifts(mContext, jsonGiftList);
                    }
                    break;
                // 501 and 701 get the generic server-error text. Every other non-200 code shows
                // the server's own message field.
                case 501:
                case 701:
                    showToast(mContext
                            .getString(R.string.imi_toast_common_server_error));
                    break;
                default:
                    showToast(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after a success, an error code or a parse failure alike, so the listener is
            // handed the gift list after every catalogue reply.
            CommonData.initGifts(mContext, mRoomListener);
        }

    }

    /**
     * @Title: reqGiftStoreData
     * @Description: 请求礼品库存数据
     * @return: void
     */
    public void reqGiftStoreData() {
        // The shared list is created here when absent because onHandleGift does nothing while
        // gifts_store is null.
        if (CommonData.gifts_store == null) {
            CommonData.gifts_store = new ArrayList<GiftInfo>();
        }

        // Asks protocol 1101 for the current user's stored packages and items; the reply goes to
        // handleGiftStore as WHAT_REQGIFT_STORE, and a failure posts what 0.
        JSONObject jsonObject = ProtocolUtils.getGiftStoreJsonObj(CommonData
                .getUserInfo(mContext).uid);
        HttpUtils_2 httpUtils = new HttpUtils_2();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(1101),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(mContext)
                        .sessionId, jsonObject),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Message m = new Message();
                        m.what = WHAT_REQGIFT_STORE;
                        m.obj = result;
                        mHandler.sendMessage(m);
                        Log.d(Tag, "reqGiftStoreData->" + result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(Tag, "==> reqGiftStoreData Failed: " + s);
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * @Title: handleGiftStore
     * @Description: 处理礼品库存结果
     * @return: void
     */
    private void handleGiftStore(String data) {
        try {
            JSONObject jsonr = new JSONObject(data);
            // Unlike the catalogue handler, code is read with getInt. Only 200 rebuilds the store;
            // any other code just shows the message.
            int code = jsonr.getInt("code");
            switch (code) {
                case 200:
                    onHandleGift(jsonr);
                    break;
                default:
                    showToast(jsonr.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param jsonr
     * @throws JSONException
     * @Title: onHandleGift
     * @Description: 处理礼物项
     * @return: void
     */
    private void onHandleGift(JSONObject jsonr) throws JSONException {
        // Rebuilds CommonData.gifts_store from the reply: the list is cleared, then filled with
        // one entry per package followed by one per loose item, so packages always come first. A
        // missing data, packageList or stuffList key throws JSONException to the caller, and the
        // 1009 notice at the end is then not sent.
        if (CommonData.gifts_store != null) {
            JSONObject jsonData = jsonr.getJSONObject("data");
            CommonData.gifts_store.clear();

            // 礼品包列表
            JSONArray arrayPackage = jsonData.getJSONArray("packageList");
            for (int i = 0; i < arrayPackage.length(); i++) {
                JSONObject json = arrayPackage.getJSONObject(i);
                GiftInfo gift = new GiftInfo();
                gift.setGiftId(json.getInt("packageId"));
                gift.setGiftName(json.getString("packageName"));
                // A package counts as one stored unit. Its useType becomes the store type that
                // preStoreGift branches on, and category 6 is what sendGift tests to route it
                // through preStoreGift.
                gift.setStoreNum(1);
                gift.setStoreType(json.getInt("useType"));
                gift.setGiftCategoryType(6);
                gift.setVipLevel(json.optInt("vipLevel"));
                gift.setRichLevel(json.optInt("richLevel"));

                // packageType picks the icon: 1001–1003 and 2001–2002 map to their own grade
                // images, every other positive value maps to giftPackage1.png, and zero or
                // negative gives an empty name. Example: 1002 gives gradLevel2.png, while 7 gives
                // giftPackage1.png.
                int packageType = json.getInt("packageType");
                gift.setPackageType(packageType);
                if (packageType > 0) {
                    if (packageType == 1001) {
                        gift.setFileName("gradlevel1.png");
                    } else if (packageType == 1002) {
                        gift.setFileName("gradLevel2.png");
                    } else if (packageType == 1003) {
                        gift.setFileName("gradLevel3.png");
                    } else if (packageType == 2001) {
                        gift.setFileName("gradLevel4.png");
                    } else if (packageType == 2002) {
                        gift.setFileName("gradLevel5.png");
                    } else if (packageType == 1
                            || packageType == 2
                            || packageType == 3) {
                        gift.setFileName("giftPackage1.png");
                    } else {
                        gift.setFileName("giftPackage1.png");
                    }
                } else {
                    gift.setFileName("");
                }
                Log.d(Tag, "packageType>>" + packageType + "||id>>"
                        + gift.getGiftId() + "||fileName>>" + gift.getFileName());

                // 详细信息列表
                JSONArray jsonArray = null;
                // A package without a detail array is logged and skipped by continue, so it is
                // never added to gifts_store.
                try {
                    jsonArray = json.getJSONArray("detail");
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }

                ArrayList<GiftItemInfo> giftItems = new ArrayList<GiftItemInfo>();
                // Each detail entry becomes a GiftItemInfo with the same icon mapping as packages.
                // This list is what preStoreGift hands to GiftPackageDialog when the package is
                // opened.
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject jo = jsonArray.getJSONObject(k);
                    GiftItemInfo giftItem = new GiftItemInfo();
                    giftItem.setId(jo.getInt("stuffSn"));
                    giftItem.setName(jo.getString("stuffName"));
                    giftItem.setType(jo.getInt("stuffType"));
                    giftItem.setNum(jo.getInt("stuffNums"));
                    int pType = jo.getInt("packageType");
                    giftItem.setPackageType(pType);
                    if (pType > 0) {
                        if (pType == 1001) {
                            giftItem.setFileName("gradlevel1.png");
                        } else if (pType == 1002) {
                            giftItem.setFileName("gradLevel2.png");
                        } else if (pType == 1003) {
                            giftItem.setFileName("gradLevel3.png");
                        } else if (pType == 2001) {
                            giftItem.setFileName("gradLevel4.png");
                        } else if (pType == 2002) {
                            giftItem.setFileName("gradLevel5.png");
                        } else if (pType == 1
                                || pType == 2
                                || pType == 3) {
                            giftItem.setFileName("giftPackage1.png");
                        } else {
                            giftItem.setFileName("giftPackage1.png");
                        }
                    } else {
                        giftItem.setFileName("");
                    }
                    Log.d("GiftUtil", "pType" + pType + "||id>>"
                            + giftItem.getId() + "||fileName>>"
                            + giftItem.getFileName());

                    giftItems.add(giftItem);

                }
                gift.setItems(giftItems);

                CommonData.gifts_store.add(gift);
            }

            // 礼物配件列表
            JSONArray arrayStuff = jsonData.getJSONArray("stuffList");
            // Loose items use stuffSn as the gift id and stuffNums as the stock. Their count can
            // reach 0, and initSelectedGiftInfo then refuses to send them.
            for (int i = 0; i < arrayStuff.length(); i++) {
                JSONObject json = arrayStuff.getJSONObject(i);
                GiftInfo gift = new GiftInfo();
                gift.setGiftId(json.getInt("stuffSn"));
                gift.setGiftName(json.getString("name"));
                gift.setStoreNum(json.getInt("stuffNums"));
                gift.setStoreType(json.getInt("useType"));
                gift.setGiftCategoryType(6);
                // 礼品配件不需要此项
                gift.setPackageType(0);
                gift.setVipLevel(json.optInt("vipLevel"));
                gift.setRichLevel(json.optInt("richLevel"));

                CommonData.gifts_store.add(gift);
            }

            // 通知房间内更新库存信息
            sendMsgToRoomHandler(1009, 0, null);
        }
    }

    /**
     * @Title: sendGift
     * @Description: 发送礼品
     * @return: void
     */
    public void sendGift() {
        // A negative mRoomData.mUid ends the send at once and passes what 1004 with arg1 2333 to
        // the room listener instead.
        if (mRoomData.mUid < 0) {
            sendMsgToRoomHandler(1004, 2333, null);
            return;
        }

        // 初始化选中礼品信息，若库存礼物数量不大于0则返回
        if (initSelectedGiftInfo()) {
            return;
        }

        // 预处理库存礼物
        if (mSelectedCategoryType == 6
                && preStoreGift()) {
            return;
        }

        // 处理选中限制性礼物情况
        if (preLimitGift()) {
            return;
        }

        // 发送礼物请求
        realSendGift();
    }

    /**
     * @Title: initSelectedGiftInfo
     * @Description: 初始化选中礼品信息，若库存礼物数量不大于0则返回true
     * @return: boolean
     */
    private boolean initSelectedGiftInfo() {
        // Copies the current gift into the snapshot fields. Only a store entry with stock 0 or
        // less is rejected here; catalogue gifts pass regardless of their stock.
        if (mSendGiftInfo.getCurrentGift() != null) {
            mSelectedGiftInfo = mSendGiftInfo.getCurrentGift();
            mSelectedGiftId = mSelectedGiftInfo.getGiftId();
            mSelectedCategoryType = mSelectedGiftInfo.getGiftCategoryType();
            mSelectedUseType = mSelectedGiftInfo.getStoreType();
            mSelectedVipLevel = mSelectedGiftInfo.getVipLevel();
            mSelectedRichLevel = mSelectedGiftInfo.getRichLevel();
            mSelectedPackageType = mSelectedGiftInfo.getPackageType();
            if (mSelectedGiftInfo.getStoreNum() <= 0
                    && mSelectedCategoryType == 6) {
                showToast(mContext.getString(R.string.toast_gift_zero));
                return true;
            }
        } else {
            // With no current gift, only the id, the category and the use type are reset to -1.
            // realSendGift later meets the -1 id and shows the choose-gift-first toast instead of
            // sending.
            mSelectedGiftId = -1;
            mSelectedCategoryType = -1;
            mSelectedUseType = -1;
        }
        return false;
    }

    /**
     * @return
     * @Title: preStoreGift
     * @Description: 预处理库存礼物
     * @return: Value: boolean
     */
    private boolean preStoreGift() {
        // Starts as true, so every branch that shows a dialog stops the send. Only the final else
        // lets a store gift go on to preLimitGift and realSendGift.
        boolean shouldStopPost = true;

        Log.i(Tag, "mSelectedGiftId: " + mSelectedGiftId);
        Log.i(Tag, "mSelectedPackageType: " + mSelectedPackageType);
        Log.i(Tag, "mSelectedUseType: " + mSelectedUseType);

        // Package types 11 and 12 need the user's vipLevel to be at least 5. This test comes
        // before the use-type tests, so it takes precedence over them.
        if (((mSelectedPackageType == 11) || (mSelectedPackageType == 12))
                && (CommonData.getUserInfo(mContext).vipLevel < 5)) {
            // VIP5以下不能使用此礼包
            String luckMsg = mContext.getString(R.string.imi_good_num_limit);
            DialogUtil.showDialog(mContext, luckMsg);
        } else if ((mSelectedUseType == 1)
                || (mSelectedUseType == 6)
                || (mSelectedUseType == 7)) {
            DialogUtil.showDialog(mContext, R.string.gift_computer_only,
                    R.string.positive_btn_text_known, null);
        } else if (mSelectedUseType == 4
                && mSelectedGiftId == 4001) {
            DialogUtil.showDialog(mContext, R.string.seal_message,
                    R.string.positive_btn_text_known,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendMsgToRoomHandler(1,
                                    0, null);
                        }
                    });
        } else if (mSelectedUseType == 5
                && mSelectedGiftId == 5001) {
            DialogUtil.showDialog(mContext, R.string.flyscreen_message,
                    R.string.positive_btn_text_known,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = 0;
                            sendMsgToRoomHandler(2, 0, null);
                        }
                    });
        } else if (mSelectedUseType == 11) { // 礼物包
            // Use type 11 opens GiftPackageDialog with the package's items, id and type. If the
            // snapshot gift is null, the send still stops, only without a dialog.
            if (mSelectedGiftInfo == null) {
                return shouldStopPost;
            }

            GiftPackageDialog giftDialog = new GiftPackageDialog(mContext,
                    mSelectedGiftInfo.getItems(), mSelectedGiftInfo.getGiftId(),
                    mSelectedGiftInfo.getPackageType(), mRoomData, mRoomListener);
            giftDialog.show();
        } else {
            shouldStopPost = false;
        }

        return shouldStopPost;
    }

    /**
     * @Title: preLimitGift
     * @Description: 处理限制性礼物
     * @return: Value: boolean
     */
    private boolean preLimitGift() {
        // Same stop-by-default pattern. Fixed gift ids are tested against hard-coded rich or VIP
        // thresholds first, then against the richLevel and vipLevel carried in the gift's own
        // data, and the first rule that fails shows its dialog. Example: gift 1524 with a user
        // richLevel of 27 shows the gift_richlevel_28 dialog and returns true.
        boolean shouldStopPost = true;

        if (mSelectedGiftId == 1524
                && CommonData.getUserInfo(mContext).richLevel < 28) {
            DialogUtil.showDialog(mContext, R.string.gift_richlevel_28,
                    R.string.positive_btn_text_known, null);
        } else if ((mSelectedGiftId == 1612 || mSelectedGiftId == 1613)
                && CommonData.getUserInfo(mContext).richLevel < 27) {
            DialogUtil.showDialog(mContext, R.string.gift_richlevel_27,
                    R.string.positive_btn_text_known, null);
        } else if (mSelectedGiftId == 1520
                && CommonData.getUserInfo(mContext).vipLevel < 5) {
            DialogUtil.showDialog(mContext, R.string.gift_VIP_5,
                    R.string.positive_btn_text_known, null);
        } else if (mSelectedGiftId == 1521
                && CommonData.getUserInfo(mContext).vipLevel < 6) {
            DialogUtil.showDialog(mContext, R.string.gift_VIP_6,
                    R.string.positive_btn_text_known, null);
        } else if (mSelectedGiftId == 1502
                && CommonData.getUserInfo(mContext).vipLevel < 2) {
            DialogUtil.showDialog(mContext, R.string.gift_VIP_2,
                    R.string.positive_btn_text_known, null);
        } else if (CommonData.getUserInfo(mContext).richLevel < mSelectedRichLevel) {
            DialogUtil.showDialog(mContext,
                    mContext.getString(R.string.gift_richlevel_to)
                            + UserLevelUtils.richLevelName[mSelectedRichLevel]
                            + mContext.getString(R.string.gift_could_use),
                    R.string.positive_btn_text_known, null);
        } else if (CommonData.getUserInfo(mContext).vipLevel < mSelectedVipLevel) {
            // Generic VIP check: unlike the rich check, the required level is put into the text as
            // a plain number.
            DialogUtil.showDialog(
                    mContext,
                    mContext.getString(R.string.gift_vip_to) + mSelectedVipLevel
                            + mContext.getString(R.string.gift_could_use),
                    R.string.positive_btn_text_known, null);
        } else {
            // 设置总数为1
            if (mSelectedGiftId == 15009
                    || (mSelectedGiftId >= 8001 && mSelectedGiftId <= 8004)) {
                // Gift 15009 also needs mRoomData.mIsUseShowbox and the room host as recipient. If
                // either fails, a toast is shown and the send stops before the count is changed.
                if (mSelectedGiftId == 15009
                        && !mRoomData.mIsUseShowbox) {
                    showToast(mContext
                            .getString(R.string.imi_const_tip_sendgift_nouseshowbox));
                    return shouldStopPost;
                }
                if (mSelectedGiftId == 15009
                        && mSelectUserInfo.getUserId() != mRoomData.mHostId) {
                    showToast(mContext
                            .getString(R.string.imi_const_tip_sendgift_onlyhost));
                    return shouldStopPost;
                }
                mSendGiftInfo.setCurrentSelectedNum("1");
                sendMsgToRoomHandler(1021, 1, null);
            }

            // Reached only after every limit passes, the forced-count branch included, so sendGift
            // goes on to realSendGift.
            shouldStopPost = false;
        }

        return shouldStopPost;
    }

    /**
     * @Title: sendGuideGift
     * @Description: 送新手礼物
     * @return: void
     */
    public void sendGuideGift() {
        // Sends gift 1106 to the room host with count 1 and store flag 1, in the same argument
        // positions realSendGift uses, through the same protocol 1006. The reply is only logged.
        JSONObject jsonObject = ProtocolUtils.getGiftJsonObj(mRoomData.mUid,
                mRoomData.mRoomId, 1106,
                mRoomData.mHostId, 1, 1, 1, 1);
        Log.e(Tag, "==> sendGuideGift:" + jsonObject);

        HttpUtils_2 httpUtils = new HttpUtils_2();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(1006),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(mContext)
                        .sessionId, jsonObject),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        Log.e(Tag, "==> sendGuideGift onSuccess: " + result.result);
                        // Refreshing the store after the guide gift makes onHandleGift rebuild
                        // gifts_store and send 1009, so the room sees the changed stock.
                        reqGiftStoreData();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(Tag, "==> sendGuideGift onFailure: " + s);
                    }
                });
    }

    /**
     * @param giftId
     * @param num
     * @Title: propsUse
     * @Description: 道具使用
     * @return: void
     */
    public void propsUse(int giftId, int num) {
        // Same request builder with recipient 0, the given count and store flag 1. giftId is
        // carried in arg1 so that handlePropsUse can single out ids 8001–8004.
        JSONObject jsonObject = ProtocolUtils.getGiftJsonObj(mRoomData.mUid,
                mRoomData.mRoomId, giftId, 0, 1, num, 1, 1);
        Log.e(Tag, "==> realSendGift:" + jsonObject);
        HttpUtils_2 httpUtils = new HttpUtils_2();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(1006),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(mContext)
                        .sessionId, jsonObject),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String result1 = result.result;
                        Message msg = new Message();
                        msg.what = WHAT_GIFT_PROPSUSE;
                        msg.obj = result1;
                        msg.arg1 = giftId;
                        mHandler.sendMessage(msg);
                        Log.i(Tag, "==> propsUse Success:" + result1);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure is only logged: no message reaches mHandler, so the user sees no
                        // toast.
                        Log.e(Tag, "==> send gift Failed: " + s);
                    }
                });
    }

    /**
     * @Title: realSendGift
     * @Description: 实际的送礼物(向服务器发起请求)
     * @return: void
     */
    private void realSendGift() {
        // The recipient is checked before the gift. A user id of 0 or less shows the
        // choose-recipient toast, and then an id of -1, left by initSelectedGiftInfo when no gift
        // is current, shows the choose-first toast.
        if (mSelectUserInfo.getUserId() <= 0) {
            showToast(mContext.getString(R.string.imi_const_tip_choosegift));
        } else {
            if (mSelectedGiftId == -1) {
                showToast(mContext
                        .getString(R.string.imi_const_tip_choosegiftFirst));
            } else {
                // The count is kept as a string in SendGiftInfo and parsed here. A non-numeric
                // value throws NumberFormatException out through sendGift.
                int sendNum = Integer.parseInt(mSendGiftInfo
                        .getCurrentSelectedNum());
                // Reset on every send so an earlier store send cannot mark a catalogue gift.
                // Category 6 gives 1; any other category gives 0.
                mStore = 0;
                if (mSelectedCategoryType == 6) {
                    mStore = 1;
                }

                JSONObject jsonObject = ProtocolUtils.getGiftJsonObj(
                        mRoomData.mUid, mRoomData.mRoomId,
                        mSelectedGiftId, mSelectUserInfo.getUserId(), 1,
                        sendNum, 1, mStore);
                Log.e(Tag, "==> realSendGift:" + jsonObject);

                HttpUtils_2 httpUtils = new HttpUtils_2();
                httpUtils
                        .send(HttpRequest.HttpMethod.POST,
                                ProtocolUtils
                                        .getProtocolUrl(1006),
                                ProtocolUtils.getRequestParams(CommonData
                                        .getUserInfo(mContext).sessionId,
                                        jsonObject),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onLoading(long total,
                                                          long current, boolean isUploading) {
                                    }

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> result) {
                                        String result1 = result.result;
                                        Message msg = new Message();
                                        msg.what = WHAT_GIFT_SEND;
                                        msg.obj = result1;
                                        // Only store gifts carry mSendGiftInfo in the Bundle.
                                        // handleGiftResult(Message) uses its presence to decide
                                        // whether to send 1014 and 1019 to the room.
                                        if (mSelectedCategoryType == 6) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(
                                                    "sendGiftInfo", mSendGiftInfo);
                                            msg.setData(bundle);
                                        }
                                        mHandler.sendMessage(msg);
                                        Log.i(Tag, "==> send gift Success:"
                                                + result1);
                                    }

                                    @Override
                                    public void onFailure(HttpException exception,
                                                          String s) {
                                        // A failed send is only logged; no handler message is
                                        // posted and the user sees no toast.
                                        Log.e(Tag, "==> send gift Failed: " + s);
                                    }
                                });
            }
        }
    }

    /**
     * @param msg2
     * @Title: handlePropsUse
     * @Description: 处理道具使用情况<br/>若code==200且为神豪道具则通知房间更新
     * @return: void
     */
    private void handlePropsUse(Message msg2) {
        // On 200 only ids 8001–8004 get a toast and a 1019 notice; other ids succeed silently. The
        // Bundle forwarded is empty, since propsUse sets none and Message.getData creates one on
        // demand. 401 and 2001 have their own texts, and any other code shows the server message.
        try {
            JSONObject jsonStr = new JSONObject(msg2.obj.toString());
            int code = Integer.valueOf(jsonStr.getString("code"));
            int giftId = msg2.arg1;
            switch (code) {
                case 200:
                    if (giftId >= 8001
                            && giftId <= 8004) {
                        showToast(mContext
                                .getString(R.string.ivp_common_godwealth_propsuse));
                        sendMsgToRoomHandler(1019,
                                msg2.getData());
                    }
                    break;

                case 401: // 用户登录失效
                    showToast(mContext
                            .getString(R.string.imi_const_tip_login_lose));
                    break;

                case 2001:
                    if (giftId >= 8001
                            && giftId <= 8004) {
                        showToast(mContext
                                .getString(R.string.ivp_common_godwealthcancel2));
                    }
                    break;

                default:
                    showToast(jsonStr.optString("message"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: handleGiftResult
     * @Description: 处理送礼物结果
     * @return: void
     */
    private void handleGiftResult(Message msg) {
        // This overload handles send replies and is chosen by parameter type from mHandler. On 200
        // the new amount is stored before 1010 is sent, so the room reads the updated balance. A
        // missing amount makes getLong throw, which skips the notices.
        try {
            JSONObject jsonStr = new JSONObject(msg.obj.toString());
            int code = Integer.valueOf(jsonStr.getString("code"));
            switch (code) {
                case 200:
                    // 更新点券数
                    mRoomData.mAmount = jsonStr.getLong("amount");
                    sendMsgToRoomHandler(1010, 0, null);

                    // Message.getData never returns null, so this only tests whether realSendGift
                    // attached the store snapshot. If it did, the room gets 1014 with that Bundle,
                    // plus 1019 for ids 8001–8004.
                    if (msg.getData().getSerializable("sendGiftInfo") != null) {
                        sendMsgToRoomHandler(1014, msg.getData());
                        SendGiftInfo sendGiftInfo = (SendGiftInfo) msg.getData().get("sendGiftInfo");
                        int giftId = sendGiftInfo.getCurrentGift().getGiftId();
                        if (giftId >= 8001
                                && giftId <= 8004) {
                            sendMsgToRoomHandler(1019,
                                    msg.getData());
                        }
                    }
                    break;

                case 401: // 用户登录失效
                    showToast(mContext
                            .getString(R.string.imi_const_tip_login_lose));
                    break;

                case 2001:
                    // 2001 shows a toast only for store sends of ids 8001–8004; in every other
                    // case nothing is shown.
                    if (msg.getData().getSerializable("sendGiftInfo") != null) {
                        SendGiftInfo sendGiftInfo = (SendGiftInfo) msg.getData().get("sendGiftInfo");
                        int giftId = sendGiftInfo.getCurrentGift().getGiftId();
                        if (giftId >= 8001
                                && giftId <= 8004) {
                            showToast(mContext
                                    .getString(R.string.ivp_common_godwealthcancel));
                        }
                    }
                    break;

                case 10062:
                    // 10062 passes the room id as obj with what 1005 and leaves the next step to
                    // the room listener.
                    sendMsgToRoomHandler(1005, 0, mRoomData.mRoomId);
                    break;

                case 10064:
                    showToast(mContext
                            .getString(R.string.imi_const_tip_sendgift_notself));
                    break;

                default:
                    showToast(jsonStr.optString("message"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param packageId
     * @Title: reqGiftPackage
     * @Description: 请求获取礼品包
     * @return: void
     */
    public void reqGiftPackage(int packageId) {
        // The list must exist because a successful reply runs onHandleGift, which skips all work
        // while gifts_store is null. A WaitingDialog stays up until either callback dismisses it.
        if (CommonData.gifts_store == null) {
            CommonData.gifts_store = new ArrayList<GiftInfo>();
        }

        final WaitingDialog dlg = new WaitingDialog(mContext);
        dlg.show();
        dlg.setDialogWindowStyle();
        // Protocol 1102 with the user's uid and the package id; the reply goes to
        // handleGiftPackage.
        JSONObject jsonObject = ProtocolUtils.getGiftPackage(
                CommonData.getUserInfo(mContext).uid, packageId);
        HttpUtils_2 httpUtils = new HttpUtils_2();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                ProtocolUtils.getProtocolUrl(1102),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(mContext)
                        .sessionId, jsonObject),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String result1 = result.result;
                        Message msg = new Message();
                        msg.what = WHAT_GIFT_PACKAGE;
                        msg.obj = result1;
                        mHandler.sendMessage(msg);
                        dlg.dismiss();
                        Log.i(Tag, "==> getGiftPackage Success:" + result1);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(Tag, "==> getGiftPackage Failed: " + msg);
                        // The dialog is dismissed on failure too. what 0 then shows the network
                        // error and calls initGifts, as for the catalogue and store requests.
                        dlg.dismiss();
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * @param content
     * @Title: handleGiftPackage
     * @Description: 处理礼品包结点
     * @return: void
     */
    private void handleGiftPackage(String content) {
        try {
            JSONObject jsonr = new JSONObject(content);
            // On 200 the reply carries the refreshed store, so onHandleGift rebuilds gifts_store
            // and sends 1009. The amount is then read with optLong, which gives 0 when absent,
            // before 1010 is sent.
            int code = jsonr.getInt("code");
            switch (code) {
                case 200:
                    onHandleGift(jsonr);
                    showToast(mContext.getString(R.string.toast_giftpackage_put));
                    // 更新点券数
                    mRoomData.mAmount = jsonr.optLong("amount");
                    sendMsgToRoomHandler(1010, 0, null);
                    break;

                default:
                    showToast(jsonr.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Message and hands it straight to the listener's onSendMsg. It is not posted to
     * mHandler, so delivery depends entirely on the listener.
     */
    private void sendMsgToRoomHandler(int what, int arg1, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = object;
        mRoomListener.onSendMsg(msg);
    }

    /**
     * Variant for codes that must carry a Bundle, such as the store snapshot with 1014 and 1019;
     * arg1 stays 0.
     */
    private void sendMsgToRoomHandler(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        mRoomListener.onSendMsg(msg);
    }

    // 分十段打印结果
    private void showLog(String result) {
        // Cuts the text into ten slices of length/10 characters, and the last slice takes the
        // remainder. Example: a 105-character body gives l = 10, nine slices of 10 and a last
        // slice of 15. Under 10 characters l is 0, so the first nine lines are empty and the last
        // holds the whole text.
        int l = result.length() / 10;
        Log.d(Tag, "result="
                + result.substring(0, l).toString());
        Log.d(Tag, "result="
                + result.substring(l, l * 2).toString());
        Log.d(Tag, "result="
                + result.substring(l * 2, l * 3).toString());
        Log.d(Tag, "result="
                + result.substring(l * 3, l * 4).toString());
        Log.d(Tag, "result="
                + result.substring(l * 4, l * 5).toString());
        Log.d(Tag, "result="
                + result.substring(l * 5, l * 6).toString());
        Log.d(Tag, "result="
                + result.substring(l * 6, l * 7).toString());
        Log.d(Tag, "result="
                + result.substring(l * 7, l * 8).toString());
        Log.d(Tag, "result="
                + result.substring(l * 8, l * 9).toString());
        Log.d(Tag,
                "result="
                        + result.substring(l * 9,
                        result.length()));
    }

    private void showToast(String text) {
        // The Toast is created only once and later calls just change its text, so quick successive
        // messages replace each other; show is called every time.
        if (toast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Routes each posted Message by what. The String overload of handleGiftResult gets catalogue
     * replies and the Message overload gets send replies. Codes not listed are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Shared failure path for the catalogue, store and package requests: it shows the
                // net error and still calls initGifts, so the room gets a gift list either way.
                case 0:
                    showToast(mContext.getString(R.string.toast_common_net_error));
                    CommonData.initGifts(mContext, mRoomListener);
                    break;
                case WHAT_REQGIFT_NORMAL:
                    handleGiftResult(msg.obj.toString());
                    break;

                case WHAT_REQGIFT_STORE:
                    handleGiftStore(msg.obj.toString());
                    break;

                case WHAT_GIFT_SEND:
                    handleGiftResult(msg);
                    break;

                case WHAT_GIFT_PACKAGE:
                    handleGiftPackage(msg.obj.toString());
                    break;

                case WHAT_GIFT_PROPSUSE:
                    handlePropsUse(msg);
                    break;
            }
        }
    };

    /**
     * Must be called before sendGift, which reads mSendGiftInfo without a null check.
     */
    public void setSendGiftInfo(SendGiftInfo sendGiftInfo) {
        this.mSendGiftInfo = sendGiftInfo;
    }

    /**
     * Must be called before sendGift; realSendGift and the gift 15009 check read mSelectUserInfo
     * directly.
     */
    public void setGiftUserInfo(GiftUserInfo giftUserInfo) {
        this.mSelectUserInfo = giftUserInfo;
    }
}
