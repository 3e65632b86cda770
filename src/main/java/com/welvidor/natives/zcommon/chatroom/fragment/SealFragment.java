/*
 * Shows a grid of seal ids and, when one is tapped, decides from the room's current user's seal
 * and the sender's vip and rich levels which id to send, if any. The chosen id is posted under
 * protocol 1099 on a background thread. The reply returns through a Handler that shows error
 * toasts; on code 200 it stores a positive amount into mRoomData.mAmount and sends message 1010 to
 * the hosting activity, and on code 10431 it shows a charge tip. Call setRoomData, and setResId or
 * setResIds, before onActivityCreated, which builds the adapter from sealIds, and before any tap,
 * which reads mRoomData.
 */
package com.welvidor.natives.zcommon.chatroom.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.adapter.SealAdapter;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SealFragment extends Fragment {
    private static final String Tag = "SealViewPagerFragment";
    /**
     * Preset id sets picked by setResId with index 0, 1 and 2; ids from 4101 up take the senior
     * branch in getSealId.
     */
    private final int[] SEALIDS0 = {4001, 4002, 4003, 4004, 4005, 4006, 4007, 4008, 4011, 4012, 4013, 4014, 4015, 4016, 4017};
    private final int[] SEALIDS1 = {4018, 4019, 4020, 4021, 4022, 4023, 4024, 4025, 4026, 4027, 4028, 4029, 4030};
    private final int[] SEALIDS2 = {4101, 4102, 4103, 4104, 4105, 4106, 4107, 4108, 4109, 4110, 4111, 4112};//高级

    private GridView mGridView;
    public int[] sealIds;
    private RoomData mRoomData;

    public void setRoomData(RoomData roomData) {
        mRoomData = roomData;
    }

    /**
     * Any other index leaves sealIds as it was.
     */
    public void setResId(int index) {
        if (index == 0) {
            sealIds = SEALIDS0;
        } else if (index == 1) {
            sealIds = SEALIDS1;
        } else if (index == 2) {
            sealIds = SEALIDS2;
        }
    }

    /**
     * Keeps the array it is given; the grid and the click handler read it directly.
     */
    public void setResIds(int[] resIds) {
        sealIds = resIds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ivp_common_room_seal_gridview, container, false);
        mGridView = (GridView) v.findViewById(R.id.gv_seal);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGridView.setSelector(new ColorDrawable(Color.parseColor("#19585858")));
        mGridView.setAdapter(new SealAdapter(getActivity(), sealIds));
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes sealIds, the same array given to SealAdapter.
                Log.d(Tag, position + "_sealId>>" + sealIds[position]);
                getSealId(sealIds[position]);
            }
        });
    }

    /**
     * Maps a tapped seal id to the id to send, or to a toast. A current seal above 4100 blocks ids
     * below 4100. Ids from 4101 up need vip above 7: rich above 26 adds 200, rich of exactly 26
     * adds 100, and lower rich sends the id as is. Example: 4105 with vip 8 gives 4305 at rich 27,
     * 4205 at rich 26 and 4105 at rich 20, and vip 7 gives a toast.
     */
    private void getSealId(int sealId) {
        int sId = 0;
        Log.d(Tag, "sealId>>" + sealId);
        if (mRoomData.mCurrentUser.getSeal() > 4100 && sealId < 4100) {//高级盖章>>普通盖章
            showToast(getString(R.string.imi_room_seal_no_over_senior));
        } else {
            if (sealId >= 4101) {//高级章
                int vip = CommonData.getUserInfo(getActivity()).vipLevel;
                int rich = CommonData.getUserInfo(getActivity()).richLevel;
                Log.d(Tag, "vip>>" + vip);
                Log.d(Tag, "rich>>" + rich);
                if (vip > 7 && rich > 26) {
                    sId = sealId + 200;//amazing
                } else if (vip > 7 && rich > 25) {
                    sId = sealId + 100;//普通高级
                } else if (vip <= 7) {
                    showToast(getString(R.string.imi_room_seal_senior_seal_vip_limited));
                    return;
                }else{
                    sId = sealId;
                }
            } else if (sealId >= 4001 && sealId <= 4030) {//普通章
                sId = sealId;
            }
            // sId stays 0 for ids below 4101 that fall outside 4001 to 4030, such as 4100, so
            // nothing is sent for them.
            if (sId > 0) {
                sendSeal(sId);
            }
            Log.d(Tag, "sId>>" + sId);
        }
    }

    private void sendSeal(final int sealId) {
        int networkStatus = HttpTools.getNetworkStatus(getActivity());
        // A status of 0 shows the network-error toast and sends nothing.
        if (networkStatus != 0) {
            // The request runs off the UI thread with the activity taken here, as the fragment
            // may be detached before it ends. Its result returns through handler, so toasts
            // and mRoomData writes happen on the thread that created the fragment.
            final Context context = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ProtocolUtils util = ProtocolHelper.getProtocolUtils(context);
                    // The body names the sender by the uid and nickName from CommonData and the
                    // target by mRoomData.mCurrentUser's id and nickname, and adds the seal and
                    // room ids. It is posted to the protocol 1099 URL with the session id.
                    JSONObject obj = util.sendSealJsonObj(CommonData.getUserInfo(context).uid, CommonData.getUserInfo(context).nickName,
                            mRoomData.mCurrentUser.getId(), mRoomData.mCurrentUser.getNickname(), sealId, mRoomData.mRoomId);
                    String result = HttpTools.post(context,
                            ProtocolHelper.getProtocolUtils(context).getProtocolUrl(1099),
                            obj.toString(), CommonData.getUserInfo(context).sessionId);

                    Log.d(Tag, "json>>" + obj);
                    Log.d(Tag, "result>>" + result);

                    Message msg = new Message();
                    // A null or empty reply becomes what 0, a network error; any other reply
                    // travels as the raw string in what 1.
                    if (result == null || "".equals(result)) {
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                        msg.obj = result;
                    }

                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            showToast(getString(R.string.imi_toast_common_net_error));
        }
    }

    /**
     * One Toast is reused, so a new message replaces the shown text instead of stacking another
     * toast.
     */
    private Toast toast = null;

    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            // Other what values are ignored.
            switch (msg.what) {
                case 0:
                    showToast(getString(R.string.imi_toast_common_net_error));
                    break;
                case 1:
                    String result = (String) msg.obj;
                    notifySeal(result);
                    break;
            }
        }
    };

    private void notifySeal(String result) {
        // The bare replies 1, 2 and 3 are shown as network errors; anything else is parsed as
        // JSON.
        if (result.equals("1") || result.equals("2") || result.equals("3")) {
            showToast(getString(R.string.imi_toast_common_net_error));
        } else {
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                int retCode = Integer.parseInt(object.getString("code"));
                // Codes other than 200 and 10431 change nothing and show nothing.
                switch (retCode) {
                    case 200:
                        JSONObject data = object.getJSONObject("data");
                        Long amount = data.getLong("amount");
                        // Only a positive amount replaces mRoomData.mAmount; an amount of 0 keeps
                        // the old value, yet 1010 is still sent below.
                        if (amount != null && amount > 0) {
                            mRoomData.mAmount = amount;
                        }
                        if (getActivity() instanceof RoomHandleListener) { // the room shows the balance (1010)
                            ((RoomHandleListener) getActivity()).onSendMsg(Message.obtain(null, 1010));
                        }
                        break;
                    case 10431:
                        showToast(getString(R.string.imi_const_tip_charge));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
