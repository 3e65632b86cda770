/*
 * Builds request URLs for the emcee service, sends each through the inherited sendHttpPostMsg with
 * its own message code, and turns JSON reply strings read from Message.obj back into ImiData. Each
 * request method has a matching parse method. parseImiData is the shared step that maps a JSON
 * array to ImiData objects. The home, full and new page parsers then write that list to the
 * database through Video_Data's imiDao under a category tag ("hot", "full", "new" or "banner").
 * Parse errors are printed and swallowed, so a bad reply yields an empty list, false, or nothing
 * stored.
 */
package com.renrevel.todayvideo.imi;

import android.os.Handler;
import android.os.Message;

import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.util.HttpMsgHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImiMessageHandler extends HttpMsgHandler {
    /**
     * Sent as the vendorId query parameter on every URL this class builds; it is static, so all
     * instances share it.
     */
    private static int versionID = 1131;

    public ImiMessageHandler(Handler uihandler) {
        super(uihandler);
    }

    /**
     * Message codes passed to sendHttpPostMsg; each is 100000 + 100 + n, so GETRecommend is 100101
     * and GETBANNERPAGE is 100106.
     */
    public static final int GETRecommend = 100000 + 100 + 1;
    public static final int GETHOMEPAGE = 100000 + 100 + 2;
    public static final int getFollowingEmcee = 100000 + 100 + 3;
    public static final int isNicknameValid = 100000 + 100 + 4;
    public static final int GETNEWPAGE = 100000 + 100 + 5;
    public static final int GETBANNERPAGE = 100000 + 100 + 6;
    /**
     * 获取推荐主播列表
     * 返回传输的是json
     */
    public void GETRecommendListMsg() throws Exception {
        String url = appRoot
                + "/app/open/imifun/getRecommendEmcee?vendorId="+versionID;
        // Every request here posts with null and an empty string as the middle arguments; only the
        // URL and the code differ between methods.
        sendHttpPostMsg(url, null, "", GETRecommend);
    }

    /**
     * Expects msg.obj to be a top-level JSON array string; if it fails to parse, the empty list
     * created first is returned rather than null.
     */
    public List<ImiData> parseRecommendList(Message msg) {
        List<ImiData> imilist = new ArrayList<ImiData>();
        try {
            JSONArray jsonArray = new JSONArray((String) msg.obj);
            imilist = parseImiData(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imilist;
    }

    /**
     * 获取首页数据
     * 返回传输的是json
     */
    public void getHotPage() throws Exception {
        // Same endpoint as getFullPage and getNewPage; only the message code passed along differs
        // between the three requests.
        String url = appRoot
                + "/app/open/imifun/getHomePage?vendorId="+versionID;
        sendHttpPostMsg(url, null, "", GETHOMEPAGE);
    }

    /**
     * 解析首页数据：按hotList、fullList、newerList、banner的顺序，取第一个存在的列表存入数据库
     */
    public void parseHotPageList(Message msg) {
        // Only the first key found is stored, in the order hotList, fullList, newerList, banner. A
        // reply with both hotList and fullList stores hotList only. An empty array leaves the list
        // null, which addImiToDB stores as nothing. Malformed JSON stores nothing.
        try {
            JSONObject joResp = new JSONObject((String) msg.obj);
            List<ImiData> hotList = null;
            List<ImiData> fullList = null;
            List<ImiData> newerList = null;
            List<ImiData> banner = null;
            if (joResp.has("hotList")) {
                JSONArray joArr1 = joResp.getJSONArray("hotList");
                if (joArr1.length() != 0) {
                    hotList = parseImiData(joArr1);
                }
                Video_Data.getInstance().imiDao.addImiToDB(hotList, "hot");
            } else if (joResp.has("fullList")) {
                JSONArray joArr2 = joResp.getJSONArray("fullList");
                if (joArr2.length() != 0) {
                    fullList = parseImiData(joArr2);
                }
                Video_Data.getInstance().imiDao.addImiToDB(fullList, "full");
            } else if (joResp.has("newerList")) {
                JSONArray joArr3 = joResp.getJSONArray("newerList");
                if (joArr3.length() != 0) {
                    newerList = parseImiData(joArr3);
                }
                Video_Data.getInstance().imiDao.addImiToDB(newerList, "new");
            } else if (joResp.has("banner")) {
                JSONArray joArr4 = joResp.getJSONArray("banner");
                if (joArr4.length() != 0) {
                    banner = parseImiData(joArr4);
                }
                Video_Data.getInstance().imiDao.addImiToDB(banner, "banner");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Evaluates to 100106, the same value as GETBANNERPAGE.
     */
    public static final int GETFULLPAGE = 100000 + 100 + 6;

    /**
     * 获取全部数据
     * 返回传输的是json
     */
    public void getFullPage() throws Exception {
        String url = appRoot
                + "/app/open/imifun/getHomePage?vendorId="+versionID;
        sendHttpPostMsg(url, null, "", GETFULLPAGE);
    }

    /**
     * 解析全部列表（fullList），存入数据库
     */
    public void parseFullPageList(Message msg) {
        try {
            JSONObject joResp = new JSONObject((String) msg.obj);
            List<ImiData> fullList = null;
            // With no fullList key or an empty array (null to addImiToDB) nothing is stored.
            if (joResp.has("fullList")) {
                JSONArray joArr2 = joResp.getJSONArray("fullList");
                if (joArr2.length() != 0) {
                    fullList = parseImiData(joArr2);
                }
                Video_Data.getInstance().imiDao.addImiToDB(fullList, "full");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取新手专享数据
     * 返回传输的是json
     */
    public void getNewPage() throws Exception {
        String url = appRoot
                + "/app/open/imifun/getHomePage?vendorId="+versionID;
        sendHttpPostMsg(url, null, "", GETNEWPAGE);
    }

    /**
     * 解析新手专享列表（newerList），存入数据库
     */
    public void parseNewPageList(Message msg) {
        try {
            JSONObject joResp = new JSONObject((String) msg.obj);
            List<ImiData> newerList = null;
            // With no newerList key or an empty array (null to addImiToDB) nothing is stored.
            if (joResp.has("newerList")) {
                JSONArray joArr3 = joResp.getJSONArray("newerList");
                if (joArr3.length() != 0) {
                    newerList = parseImiData(joArr3);
                }
                Video_Data.getInstance().imiDao.addImiToDB(newerList, "new");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户关注主播列表
     * 返回传输的是json
     */
    public void FollowingEmcee() throws Exception {
        String url = appRoot + "/app/open/imifun/getFollowingEmcee?vendorId="
                + versionID + "&openId=123";
        sendHttpPostMsg(url, null, "", getFollowingEmcee);
    }

    public void parseFollowingEmcee(Message msg) {
        try {
            JSONObject joResp = new JSONObject((String) msg.obj);
            // followedList takes precedence; openId is only read when that key is absent.
            if (joResp.has("followedList")) {
                JSONArray joArr1 = joResp.getJSONArray("followedList");
                if (joArr1.length() != 0) {
                    parseImiData(joArr1);
                }
            } else if (joResp.has("openId")) {
                String s = joResp.getString("openId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测昵称是否可用
     * 返回传输的是json
     */
    public void isNicknameValid(String nickname) throws Exception {
        String url = appRoot
                + "/app/open/imifun/isNicknameValid?vendorId="+versionID+"&nickname="
                + nickname;
        sendHttpPostMsg(url, null, "", isNicknameValid);
    }

    /**
     * response: 返回格式为json，result为1表示昵称可用
     */
    public boolean parseisNicknameValid(Message msg) {
        // Stays false unless result is present and equals 1, so a missing key, any other number or
        // unparseable JSON all give false; a string "1" also counts, since getInt converts numeric
        // strings.
        boolean flag = false;
        try {
            JSONObject joResp = new JSONObject((String) msg.obj);
            if (joResp.has("result")) {
                int result = joResp.getInt("result");
                if (result == 1) {
                    flag = true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 解析主播列表信息
     */

    public List<ImiData> parseImiData(JSONArray jsonArray) {
        List<ImiData> imilist = new ArrayList<ImiData>();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                JSONObject joResp = (JSONObject) jsonArray.get(j);
                ImiData imi = new ImiData();
                if (joResp.has("imgUrl")) {
                    imi.imgUrl = joResp.getString("imgUrl");
                }
                if (joResp.has("isLive")) {
                    // isLive is kept as a string; ImiSearchActivity later parses it as an integer.
                    imi.isLive = joResp.getString("isLive");
                }
                if (joResp.has("nickName")) {
                    imi.nickName = joResp.getString("nickName");
                }
                if (joResp.has("roomId")) {
                    imi.roomId = joResp.getString("roomId");
                }
                if (joResp.has("roomPeople")) {
                    imi.roomPeople = joResp.getInt("roomPeople");
                }
                if (joResp.has("uid")) {
                    imi.uid = joResp.getInt("uid");
                }
                imilist.add(imi);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imilist;
    }
    private String testAppRoot = "http://mobileapi.test.example";
    private String realAppRoot = "http://mobileapi.example";

    /**
     * Field initializers run in declaration order, so realAppRoot is already set when this line
     * runs, and appRoot is ready before any request method is called.
     */
    private String appRoot = realAppRoot;

}
