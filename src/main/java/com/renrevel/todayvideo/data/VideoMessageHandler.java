/*
 * Builds JSON request envelopes for account, content-list, upload, thumb and version calls, posts
 * them through the inherited HTTP helper, and turns the JSON replies into model objects or flags.
 * Each send method fills a parameter object, wraps it with requestBody and posts it with a
 * constant that tags the reply. The matching parse method reads the reply body from msg.obj, which
 * must be a String. State is shared through the Video_Data singleton: the login parser stores the
 * session id there, and later requests such as logout, feedback and profile edits read it back.
 * For those calls to carry a session, the login reply must be parsed first.
 */
package com.renrevel.todayvideo.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrevel.todayvideo.model.FeedBack;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.model.Type;
import com.renrevel.todayvideo.model.User;
import com.renrevel.todayvideo.util.Helper;
import com.renrevel.todayvideo.util.HttpMsgHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method posts its JSON and returns at once. Callers learn the outcome only when a
 * Message tagged with the matching code reaches the Handler given to the constructor, and then
 * pass that Message to the right parse method.
 */
public class VideoMessageHandler extends HttpMsgHandler {

	/**
	 * SIGN MESSAGE
	 */
	public static final int Login = 104;
	/**
	 * Request codes given to sendHttpPostMsg and uploadFile to tag each reply. The values must
	 * stay distinct so the receiving Handler can tell replies apart; they are not in declaration
	 * order, e.g. SENDGEARTICLE 124 is declared after SENDGEMOREARTICLE 125.
	 */
	public static final int RIGISTERBYMOB = 105;// 注册验证码
	public static final int GETCHECKCODE = 106;// 获取验证码
	public static final int GetUserInfo = 107;
	public static final int GETFEEDBACK = 109;// 反馈信息
	public static final int FINDPWD = 111;// 找回密码
	public static final int LOGOUT = 112;// 注销用户信息
	public static final int RESETPWD = 113;// 更改密码
	public static final int RESETNICKNAME = 114;// 更改注册信息
	public static final int RIGISTER = 115;// 注册
	public static final int SENDCODE = 116;// 请求手机验证码
	public static final int SENDPSW = 117;// 请求找回密码验证码
	public static final int GetTITLE = 118;// 获取标题栏
	public static final int NICKNAME = 119;// 判断昵称存在
	public static final int USERNAME = 120;// 判断用户名存在
	public static final int SENDGETREC = 121;// 首页推荐获取
	public static final int SENDGEMoreTREC = 122;// 获取更多首页推荐
	public static final int SENDGETVIDEO = 123;// 获取视频首次列表
	public static final int SENDGETMoreVIDEO = 126;// 获取视频更多列表
	public static final int SENDGEMOREARTICLE = 125;// 文章列表
	public static final int SENDGEARTICLE = 124;// 文章列表
	public static final int SENDGETPICTURE = 666;// 开始获取图片
	public static final int SENDGETMOREPICTURE = 129;// 获取更多图片信息
	public static final int SENDUSERIMGM = 127;// 上传头像
	public static final int SENDTHUMB = 128;// 发送点赞请求
	public static final int SERVICEVERSION = 130;// 获取服务版本

	/**
	 * The Handler goes to the base class, which uses it to deliver reply Messages.
	 */
	public VideoMessageHandler(Handler handler) {
		super(handler);
	}

	/**
	 * Wraps the call parameters in the common envelope: fixed protocol and channel values from
	 * Video_Data, plus the call name, the pid and the session id. The org.json put removes the key
	 * when the value is null, so calls that pass a null rSid send no rsid field at all.
	 */
	public JSONObject requestBody(JSONObject joParam, String rName,
			String rPid, String rKey, String rSid) throws JSONException {
		JSONObject jsonOb = new JSONObject();
		jsonOb.put("rpver", Video_Data.rpver);
		jsonOb.put("rcver", Video_Data.rcver);
		jsonOb.put("rsid", rSid);// 会话id
		jsonOb.put("rchannel", Video_Data.rchannel);
		jsonOb.put("rparams", joParam);
		jsonOb.put("rname", rName);
		jsonOb.put("rpid", rPid);
		return jsonOb;
	}

	/**
	 * Never throws. A malformed body is caught and printed, and the caller still gets a LoginResp
	 * with defaults (perrcode -1, empty perrmsg, blank User). Callers should check pret and
	 * perrcode rather than assume success.
	 */
	public LoginResp parseLoginResp(Message msg) {
		LoginResp mesgs = new LoginResp();
		try {
			JSONObject joResp = new JSONObject((String) msg.obj);

			// The presp block is read only when hasSystemError finds pret equal to 1 or no pret
			// key. A reply like {"pret":0} skips everything below and returns with only pret set.
			if (!hasSystemError(joResp, mesgs)) {
				if (joResp.has("presp")) {
					JSONObject joResp2 = joResp.getJSONObject("presp");
					if (joResp2.has("perrcode")) {
						mesgs.perrcode = joResp2.getInt("perrcode");
					}
					if (joResp2.has("perrmsg")) {
						mesgs.perrmsg = joResp2.getString("perrmsg");
					}
					if (joResp2.has("pdata")) {
						JSONObject joResp3 = joResp2.getJSONObject("pdata");
						if (joResp3.has("sid")) {
							// Stores the session id in the shared singleton as well as in the
							// returned User. Logout, feedback, password change and profile update
							// read RSID later, so this reply must be parsed before those calls if
							// they are to carry a session.
							Video_Data.getInstance().RSID = joResp3
									.getString("sid");
							mesgs.account.setSid(joResp3.getString("sid"));
						}
						// The login timestamp is recorded only when an expiry arrives. A reply
						// without sid_expire leaves loginTime unset, even if a sid was stored.
						if (joResp3.has("sid_expire")) {
							mesgs.account.setSid_expire(joResp3
									.getInt("sid_expire"));
							mesgs.account.setLoginTime(System
									.currentTimeMillis());
						}
						if (joResp3.has("userid")) {
							mesgs.account.setUserid(joResp3.getString("userid"));
						}
						if (joResp3.has("gender")) {
							mesgs.account.setGender(joResp3.getInt("gender"));
						}
						if (joResp3.has("name")) {
							mesgs.account.setName(joResp3.getString("name"));
						}
						if (joResp3.has("nickname")) {
							mesgs.account.setNickname(joResp3
									.getString("nickname"));
						}
						if (joResp3.has("email")) {
							mesgs.account.setEmail(joResp3.getString("email"));
						}
						if (joResp3.has("mobile")) {
							mesgs.account
									.setMobile(joResp3.getString("mobile"));
						}
						if (joResp3.has("account")) {
							mesgs.account.setAccount(joResp3
									.getString("account"));
						}
						if (joResp3.has("imagePath")) {
							mesgs.account.setLifePhoto(joResp3
									.getString("imagePath"));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mesgs;
	}

	/**
	 * Returns true (an error) when joResp is null, or when pret is present and not 1, whether or
	 * not a perror block follows. Returns false when pret is 1 or absent. For example,
	 * {"pret":0,"perror":{"perrcode":5}} sets perrcode 5 and returns true. As a side effect it
	 * copies pret, and any perror code and message, into mesgs.
	 */
	public boolean hasSystemError(JSONObject joResp, LoginResp mesgs)
			throws JSONException {
		if (joResp != null) {
			if (joResp.has("pret")) {
				mesgs.pret = joResp.getInt("pret");

				if (mesgs.pret != 1) {
					if (joResp.has("perror")) {
						JSONObject joResp2 = joResp.getJSONObject("perror");

						if (joResp2.has("perrmsg")) {
							mesgs.perrmsg = joResp2.getString("perrmsg");
						}

						if (joResp2.has("perrcode")) {
							mesgs.perrcode = joResp2.getInt("perrcode");
							// The switch has only a default branch, so no error code gets special
							// handling.
							switch (mesgs.perrcode) {
							default:
								break;
							}
						}

						return true;
					} else {
						return true;
					}

				}
			}
			return false;
		}

		// 无响应数据视为系统错误
		return true;
	}

	/**
	 * Inner, non-static result holder, so an instance needs an enclosing VideoMessageHandler.
	 * perrcode starts at -1 and perrmsg at empty, which lets callers tell "not in reply" from a
	 * real code. pret starts at 0.
	 */
	public class LoginResp {
		public int pret;

		public int perrcode = -1;
		public String perrmsg = "";
		public User account = new User();
	}

	/**
	 * The password is hashed with Helper.Md5 before it goes into the request. The reply comes back
	 * tagged Login and goes through parseLoginResp.
	 */
	public void sendLoginMsg(String regtype, String account, String password)
			throws JSONException {

		JSONObject joParam = new JSONObject();
		joParam.put("regtype", regtype);
		joParam.put("account", account);
		joParam.put("password", Helper.Md5(password));

		JSONObject jsonOb = requestBody(joParam, "login", "100003", Video_Data.rKey + "", null);

		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), Login);// 第二个参数为请求header列表

	}

	// ////////////////////发送注册请求/////////////////////////////

	public void sendGetRegisterMsg_2(String regtype, User account)
			throws JSONException, UnsupportedEncodingException {

		JSONObject joParam = new JSONObject();
		joParam.put("regtype", regtype);
		joParam.put("account", account.getAccount());
		// The mobile field is sent only when Helper.validMobile accepts it, while the other fields
		// are always put. A User with a null getter value therefore simply omits that key, because
		// org.json drops null values.
		if (Helper.validMobile(account.getMobile())) {
			joParam.put("mobile", account.getMobile());
		}
		joParam.put("nickname", account.getNickname());
		joParam.put("email", account.getEmail());
		joParam.put("gender", account.getGender());
		joParam.put("password", Helper.Md5(account.getPassword()));// MD5
		JSONObject jsonOb = requestBody(joParam, "register", "100002", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), RIGISTER);// 第二个参数为请求header列表
	}

	// //////////////////////判断昵称是否可用//////////////////////
	public void sendGetRegisterNickname(String nickname) throws JSONException,
			UnsupportedEncodingException {
		JSONObject joParam = new JSONObject();

		joParam.put("nickname", nickname);

		JSONObject jsonOb = requestBody(joParam, "verify", "100002", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), NICKNAME);// 第二个参数为请求header列表
	}

	// ///////////////////////判断昵称是否可用///////////////////////
	public Boolean parseNicknameResp(Message msg) {
		int codeType = 0;

		try {
			JSONObject joResp = new JSONObject((String) msg.obj);

			if (joResp.has("presp")) {
				JSONObject joResp2 = joResp.getJSONObject("presp");

				if (joResp2.has("pdata")) {
					JSONObject joResp3 = joResp2.getJSONObject("pdata");

					if (joResp3.has("code")) {
						codeType = joResp3.getInt("code");
						if (1 == codeType) {
							return false;
						} else {
							return true;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// //////////////////////判断用户名是否可用//////////////////////
	public void sendGetRegisterUsername(String account) throws JSONException,
			UnsupportedEncodingException {
		JSONObject joParam = new JSONObject();

		joParam.put("account", account);

		JSONObject jsonOb = requestBody(joParam, "verify", "100002", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), USERNAME);// 第二个参数为请求header列表
	}

	// ///////////////////////判断用户名是否可用///////////////////////
	public Boolean parseUsernameResp(Message msg) {
		int codeType = 0;

		try {
			JSONObject joResp = new JSONObject((String) msg.obj);

			if (joResp.has("presp")) {
				JSONObject joResp2 = joResp.getJSONObject("presp");

				if (joResp2.has("pdata")) {
					JSONObject joResp3 = joResp2.getJSONObject("pdata");

					if (joResp3.has("code")) {
						codeType = joResp3.getInt("code");
						if (1 == codeType) {
							return false;
						} else {
							return true;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// ///////////////////////注销帐号////////////////////////
	public void sendLogoutMsg() throws JSONException {
		JSONObject joParam = new JSONObject();
		JSONObject jsonOb = requestBody(joParam, "logout", "100004", Video_Data.rKey + "", Video_Data.getInstance().RSID);
		sendHttpPostMsg(Video_Data.getInstance().AppServerPath, null, jsonOb.toString(), LOGOUT);// 注销帐号消息
	}

	// ////////////////////获取手机验证码////////////////////////
	public void sendGetCheckCodeMsg(String mobile, int type)
			throws JSONException {
		JSONObject joParam = new JSONObject();
		joParam.put("mobile", mobile);
		joParam.put("type", type);
		JSONObject jsonOb = requestBody(joParam, "send_verifycode", "100006", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppServerPath, null, jsonOb.toString(), GETCHECKCODE);// 获取验证码
	}

	// //////////////////////意见反馈////////////////////////////
	public void sendFeedBackMsg(FeedBack feedback) throws JSONException,
			IOException {
		JSONObject json = new JSONObject();
		json.put("userid", feedback.getUserId());
		json.put("name", feedback.getName());
		json.put("mobile", feedback.getMoblie());
		json.put("email", feedback.getEmail());
		String str = feedback.getContent();
		json.put("content", str);
		JSONObject jsonOb = requestBody(json, "feedback", "100009", Video_Data.rKey + "", Video_Data.getInstance().RSID);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), GETFEEDBACK);// 意见反馈
	}

	// //////////////////////QQ登录////////////////////////////
	public void sendQQLoginMsg(String qq_uid, String qq_token, String nickname)
			throws JSONException, IOException {
		JSONObject json = new JSONObject();
		json.put("third_type", "qq");
		json.put("uid", qq_uid);
		json.put("nickname", nickname);
		json.put("token", qq_token);
		JSONObject jsonOb = requestBody(json, "login_verify", "100003", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppServerPath, null, jsonOb.toString(), 0);// qq
																							// 登录
	}

	// ////////////////////////找回密码/////////////////////////
	public void sendFindPwdMsg(User user, String checkcode)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mobile", user.getMobile());
		json.put("password", Helper.Md5(user.getPassword()));
		json.put("verifycode", checkcode);
		JSONObject jsonOb = requestBody(json, "reset_password", "100008", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppServerPath, null, jsonOb.toString(), FINDPWD);// 第二个参数为请求header列表
	}

	// ////////////////////////更改密码/////////////////////////
	public void sendResetPwdMsg(String new_pwd, String old_pwd)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("old_password", Helper.Md5(old_pwd));
		json.put("new_password", Helper.Md5(new_pwd));
		json.put("account", Video_Data.getInstance().user.getAccount());
		JSONObject jsonOb = requestBody(json, "resetpwd", "100005", Video_Data.rKey + "",
				Video_Data.getInstance().RSID);

		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), RESETPWD);// 更改密码
	}

	// //////////////////////更改密码解析///////////////////
	public Boolean parseResetPwd(Message msg) {
		try {
			JSONObject joResp = new JSONObject((String) msg.obj);

			if (joResp != null) {
				if (joResp.has("presp")) {
					JSONObject joResp2 = joResp.getJSONObject("presp");
					if (joResp2.has("perrcode")) {
						int code = joResp2.getInt("perrcode");
						if (code == 0) {
							return true;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// //////////////////解析反馈信息///////////////////////
	public Boolean parseFeedback(Message msg) {
		try {
			JSONObject joResp = new JSONObject((String) msg.obj);

			if (joResp != null) {
				if (joResp.has("presp")) {
					JSONObject joResp2 = joResp.getJSONObject("presp");
					if (joResp2.has("perrcode")) {
						int code = joResp2.getInt("perrcode");
						if (code == 0) {
							return true;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// ////////////////////////更改注册信息/////////////////////////////
	public void sendResetInfoMsg(User user) throws JSONException,
			UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		if (!user.getNickname().equals("")) {
			json.put("nickname", user.getNickname());
		}
		if (!user.getName().equals("")) {
			json.put("name", user.getName());
		}
		if (user.getGender() != 0) {
			json.put("gender", user.getGender());
		}
		if (!user.getEmail().equals("")) {
			json.put("email", user.getEmail());
		}
		if (!user.getMobile().equals("")) {
			json.put("mobile", user.getMobile());
		}
		json.put("userid", Video_Data.getInstance().user.getUserid());
		JSONObject jsonOb = requestBody(json, "user_update", "100005", Video_Data.rKey + "",
				Video_Data.getInstance().RSID);
		sendHttpPostMsg(Video_Data.getInstance().AppServerPath, null, jsonOb.toString(), RESETNICKNAME);// 更改用户信息
	}

	// ////////////////////////解析更改注册信息函数/////////////////////////////
	public LoginResp parseResetResp(Message msg) {
		LoginResp mesgs = new LoginResp();

		try {
			JSONObject joResp = new JSONObject((String) msg.obj);
			if (joResp != null) {
				if (joResp.has("presp")) {
					JSONObject joResp2 = joResp.getJSONObject("presp");
					if (joResp2.has("perrcode")) {
						mesgs.perrcode = joResp2.getInt("perrcode");
					}
					if (joResp2.has("perrmsg")) {
						mesgs.perrmsg = joResp2.getString("perrmsg");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mesgs;
	}

	// //////////////////获取验证码解析函数////////////////////
	public LoginResp parseCheckcodeResp(Message msg) {
		LoginResp mesgs = new LoginResp();

		try {
			JSONObject joResp = new JSONObject((String) msg.obj);

			if (joResp != null) {
				if (joResp.has("presp")) {
					JSONObject joResp2 = joResp.getJSONObject("presp");
					if (joResp2.has("perrcode")) {
						mesgs.perrcode = joResp2.getInt("perrcode");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mesgs;
	}

	// //////////////////获取图片列表////////////////////////
	public void sendGetPicture(int id) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userid", "290");
		json.put("bookid", id);
		json.put("classify", 1);
		json.put("isbuy", 1);
		// The request URL and body are logged at error level after the post is queued.
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json, "getchapterlist", "201533", s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), 777);// 获取章节列表
		String s1=Video_Data.getInstance().AppHttpUrl;
		Log.e("Video_Data.getInstance().AppRootUrl-----------------", s1 + jobj.toString());
	}

	// //////////////////获取视频（首次-更多）////////////////////////
	public void sendGetAllVideo(String typename, int start, int size)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pageNum", start);
		json.put("numPerPage", size);
		json.put("typeName", typename);
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json, "getvideolist", "201533", s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), SENDGETVIDEO);// 获取视频列表
	}

	// //////////////////获取视频---更多////////////////////////
	public void sendMoreVideo(String typename, int start, int size)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pageNum", start);
		json.put("numPerPage", size);
		json.put("typeName", typename);
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json, "getvideolist", "201533", s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), SENDGETMoreVIDEO);// 获取更多视频
	}

	// //////////////////获取列表信息（文章）////////////////////////
	public void sendGetArticle(int start, int size) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pageNum", start);
		json.put("numPerPage", size);
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json, "getarticlelist", "201533", s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), SENDGEARTICLE);// 获取文章列表消息
		String s1=Video_Data.getInstance().AppHttpUrl;
		Log.e("Video_Data.getInstance().AppRootUrl-----------------", s1 + jobj.toString());
	}

	// //////////////////获取更多文章////////////////////////
	public void sendGetMoreArticle(int start, int size) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pageNum", start);
		json.put("numPerPage", size);
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json, "getarticlelist", "201533",	s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), SENDGEMOREARTICLE);// 获取更多文章消息
		String s1=Video_Data.getInstance().AppHttpUrl;
		Log.e("Video_Data.getInstance().AppRootUrl-----------------",
				s1+ jobj.toString());

	}

	// //////////////////获取图片列表////////////////////////
	public void sendGetPicturelist(int typeid, int pagenumber, int size)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeId", typeid);
		json.put("pageNum", pagenumber);
		json.put("numPerPage", size);
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json,"getpiclist", "201533", s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), SENDGETPICTURE);// 获取图片列表
		String s1=Video_Data.getInstance().AppHttpUrl;
		Log.e("Video_Data.getInstance().AppRootUrl-----------------",s1 + jobj.toString());
	}

	// //////////////////获取更多图片////////////////////////
	public void sendGetMorePicture(int typeid, int start, int size)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pageNum", start);
		json.put("numPerPage", size);
		json.put("typeId", typeid);
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json, "getpiclist", "201533", s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), SENDGETMOREPICTURE);// 获取更多图片消息
		String s1=Video_Data.getInstance().AppHttpUrl;
		Log.e("Video_Data.getInstance().AppRootUrl-----------------",s1 + jobj.toString());
	}

	// //////////////////解析图片url////////////////////////
	public List<FirstData> parsePictureList(Message msg) throws JSONException {
		List<FirstData> imilist = new ArrayList<FirstData>();
		JSONObject json = new JSONObject((String) msg.obj);
		if (json != null) {
			if (json.has("presp")) {
				JSONObject jsonPresp = json.getJSONObject("presp");
				if (jsonPresp != null) {
					if (jsonPresp.has("pdata")) {
						JSONObject jsonPdata = jsonPresp.getJSONObject("pdata");
						if (jsonPdata != null) {
							if (jsonPdata.has("datalist")) {
								JSONArray titleList = jsonPdata
										.getJSONArray("datalist");
								for (int i = 0; i < titleList.length(); i++) {
									JSONObject joRes = titleList
											.getJSONObject(i);

									FirstData title = new FirstData();
									title.setId(joRes.getInt("id"));
									title.setName(joRes.getString("name"));
									title.setTime(joRes.getString("time"));
									title.setType(joRes.getInt("type"));
									title.setPicUrl(joRes.getString("url"));
									// The JSON key url is stored as the picture URL.
									title.DingNum = joRes.optInt("dingNum");
									title.CaiNum = joRes.optInt("caiNum");
									imilist.add(title);
								}
							}
						}
					}
				}
			}
		}
		return imilist;
	}

	// //////////////////获取标题栏信息////////////////////////
	public void sendGetTitle() throws JSONException {
		JSONObject json = new JSONObject();
		String s=Video_Data.getInstance().rKey + "";
		JSONObject jobj = requestBody(json, "gettitle", "201533", s, null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null,
				jobj.toString(), GetTITLE);// 获取标题栏消息
		String s1=Video_Data.getInstance().AppHttpUrl;
		Log.e("Video_Data.getInstance().AppRootUrl-----------------",s1 + jobj.toString());
	}

	// //////////////////解析标题栏信息////////////////////////
	public ArrayList<Type> parseTitle(Message msg) throws JSONException {
		ArrayList<Type> titlelist = new ArrayList<Type>();
		JSONObject json = new JSONObject((String) msg.obj);
		if (json != null) {
			JSONObject jsonPdata = null;

			if (json.has("presp")) {
				JSONObject jsonPresp = json.getJSONObject("presp");
				if (jsonPresp != null) {
					if (jsonPresp.has("pdata")) {
						jsonPdata = jsonPresp.getJSONObject("pdata");
					}
				}
			}
			if (jsonPdata != null) {
				if (jsonPdata.has("typeList")) {
					JSONArray titleList = jsonPdata.getJSONArray("typeList");
					for (int i = 0; i < titleList.length(); i++) {
						JSONObject joRes = titleList.getJSONObject(i);

						Type title = new Type();
						title.setId(joRes.getInt("typeId"));
						title.setName(joRes.getString("typeName"));
						titlelist.add(title);
					}

				}
			}
		}
		return titlelist;
	}

	// //////////////////解析图片信息////////////////////////
	public ArrayList<String> parsePic(Message msg) throws JSONException {
		ArrayList<String> urllist = new ArrayList<String>();
		ArrayList<String> list = new ArrayList<String>();
		JSONObject json = new JSONObject((String) msg.obj);

		if (json != null) {
			if (json.has("presp")) {
				JSONObject jsonPresp = json.getJSONObject("presp");
				if (jsonPresp != null) {
					if (jsonPresp.has("pdata")) {
						JSONObject jsonPdata = jsonPresp.getJSONObject("pdata");

						if (jsonPdata != null) {
							if (jsonPdata.has("chapterlist")) {
								JSONArray chapterList = jsonPdata
										.getJSONArray("chapterlist");

								for (int i = 0; i < chapterList.length(); i++) {

									// get returns the raw value, so a numeric bookid 12 becomes
									// the string "12".
									list.add("" + chapterList.getJSONObject(i).get("bookid"));
									// Overwritten on every pass, so after the loop extend holds
									// the value from the last chapter only.
									Video_Data.getInstance().extend = chapterList.getJSONObject(
											i).getInt("extend");

									// The cast needs chapterLink to be a JSON string; any other
									// type throws ClassCastException, which the throws clause does
									// not cover.
									urllist.add((String) chapterList.getJSONObject(i).get("chapterLink"));
								}
								Video_Data.getInstance().Idlist = list;
							}
						}
					}
				}

			}

		}
		return urllist;
	}

	// ///////////////////////首页加载-------推荐///////////////////////////
	public void sendGetRecMsg(int pagenumber,int numPerager)
			throws JSONException, UnsupportedEncodingException {
		JSONObject joParam = new JSONObject();
		joParam.put("pageNum", pagenumber);
		joParam.put("numPerPage", numPerager);
		JSONObject jsonOb = requestBody(joParam, "getreclist", "100002", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), SENDGETREC);// 第二个参数为请求header列表
	}

	// ///////////////////////首页加载-------加载更多///////////////////////////
	public void sendGetMoreRecMsg(int pagenumber,int numPerager)
			throws JSONException, UnsupportedEncodingException {
		JSONObject joParam = new JSONObject();
		joParam.put("pageNum", pagenumber);
		joParam.put("numPerPage", numPerager);
		JSONObject jsonOb = requestBody(joParam, "getreclist", "100002", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), SENDGEMoreTREC);// 第二个参数为请求header列表
	}

	// //////////////////////////首页解析////////////////////////////
	public ArrayList<FirstData> parseRec(Message msg) throws JSONException {
		ArrayList<FirstData> recDatalst = new ArrayList<FirstData>();
		JSONObject json = new JSONObject((String) msg.obj);
		if (json != null) {
			if (json.has("presp")) {
				JSONObject jsonPresp = json.getJSONObject("presp");
				if (jsonPresp != null) {
					if (jsonPresp.has("pdata")) {
						JSONObject jsonPdata = jsonPresp.getJSONObject("pdata");
						if (jsonPdata != null) {
							if (jsonPdata.has("datalist")) {
								JSONArray dataList = jsonPdata
										.getJSONArray("datalist");
								for (int i = 0; i < dataList.length(); i++) {
									FirstData first = new FirstData();
									// type must arrive as a JSON string: "2" becomes 2, a bare
									// number 2 throws ClassCastException, and "x" throws
									// NumberFormatException.
									first.Type = Integer
											.parseInt((String) dataList
													.getJSONObject(i).get(
															"type"));
									first.id = dataList.getJSONObject(i)
											.getInt("id");
									first.Title = dataList.getJSONObject(i)
											.getString("name");
									first.Time = dataList.getJSONObject(i)
											.getString("time");
									first.DingNum = dataList.getJSONObject(i).getInt("dingNum");
									first.CaiNum = dataList.getJSONObject(i).getInt("caiNum");
									first.ShareNum = dataList.getJSONObject(i).getInt("shareNum");
									// url, content and path are optional; fields for missing keys
									// keep the FirstData defaults.
									if (dataList.getJSONObject(i).has("url")) {
										first.Url = dataList.getJSONObject(i)
												.getString("url");
									}
									if (dataList.getJSONObject(i).has("content")) {
										first.content = dataList
												.getJSONObject(i).getString(
														"content");
									}
									if (dataList.getJSONObject(i).has("path")) {
										first.PicUrl = dataList
												.getJSONObject(i).getString(
														"path");
									}
									recDatalst.add(first);
								}
								return recDatalst;
							}
						}
					}
				}
			}
		}
		return recDatalst;
	}

	// //////////////////////////推荐解析////////////////////////////
	public ArrayList<FirstData> parseRecmend(Message msg) throws JSONException {
		ArrayList<FirstData> recDatalst = new ArrayList<FirstData>();
		JSONObject json = new JSONObject((String) msg.obj);
		if (json != null) {
			if (json.has("presp")) {
				JSONObject jsonPresp = json.getJSONObject("presp");
				if (jsonPresp != null) {
					if (jsonPresp.has("pdata")) {
						JSONObject jsonPdata = jsonPresp.getJSONObject("pdata");
						if (jsonPdata != null) {
							if (jsonPdata.has("datalist")) {
								JSONArray dataList = jsonPdata
										.getJSONArray("datalist");
								for (int i = 0; i < dataList.length(); i++) {
									FirstData first = new FirstData();
									first.Type = Integer
											.parseInt((String) dataList
													.getJSONObject(i).get(
															"type"));
									// 跳过类型0和3
									if(first.Type==0||first.Type==3){
										continue;
									}
									first.id = dataList.getJSONObject(i)
											.getInt("id");
									first.Title = dataList.getJSONObject(i)
											.getString("name");
									first.Time = dataList.getJSONObject(i)
											.getString("time");
									first.DingNum = dataList.getJSONObject(i)
											.getInt("dingNum");
									first.CaiNum = dataList.getJSONObject(i)
											.getInt("caiNum");
									first.ShareNum = dataList.getJSONObject(i)
											.getInt("shareNum");
									if (dataList.getJSONObject(i).has("url")) {
										first.Url = dataList.getJSONObject(i)
												.getString("url");
									}
									if (dataList.getJSONObject(i).has("content")) {
										first.content = dataList
												.getJSONObject(i).getString(
														"content");
									}
									if (dataList.getJSONObject(i).has("path")) {
										first.PicUrl = dataList
												.getJSONObject(i).getString(
														"path");
									}
									recDatalst.add(first);
								}
								return recDatalst;
							}
						}
					}
				}
			}
		}
		return recDatalst;
	}

	// ///////////////////保存表单数据/////////////////////////////
	public void sendUseImgMsg(User user) throws JSONException {

		JSONObject joParam = new JSONObject();
		joParam.put("userId", user.getUserid());
		JSONObject jsonOb = requestBody(joParam, "saveFormData", "100005", Video_Data.rKey + "", null);
		uploadFile(new File(user.lifePhoto),
				jsonOb.toString(),
				Video_Data.getInstance().AppHttpUrl + "?userId="
						+ user.getUserid() + "&rname=saveFormData", SENDUSERIMGM);
	}

	// /////////////////点赞、定、踩、分享////////////////////////////////////

	public void sendThumbOperation(String userId, int type, int dataid)
			throws JSONException, UnsupportedEncodingException {

		JSONObject joParam = new JSONObject();
		joParam.put("type", type);
		joParam.put("bookId", dataid);
		joParam.put("userId", userId);
		JSONObject jsonOb = requestBody(joParam, "thumbup", "100002", Video_Data.rKey + "", null);
		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), SENDTHUMB);// 第二个参数为请求header列表
	}

	/**
	 * Returns pdata.number, or 0 when there is no presp, pdata or code.
	 */
	public int parseThumbResp(Context context, Message msg) {

		int number = 0;
		try {
			JSONObject joResp = new JSONObject((String) msg.obj);
			if (joResp.has("presp")) {
				JSONObject joResp2 = joResp.getJSONObject("presp");
				if (joResp2.has("pdata")) {
					JSONObject joResp3 = joResp2.getJSONObject("pdata");
					if (joResp3.has("code")) {
						// number is read before code. If number is missing, getInt throws, the
						// catch leaves number at 0, and the toast for code 0 is skipped.
						number = joResp3.getInt("number");
						int code = joResp3.getInt("code");
						// Code 0 shows a "repeated click" toast through the given context but
						// still returns the count.
						if (code == 0) {
							Helper.toast(context, "重复点击");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return number;
	}

	// ///////////////获取服务版本///////////////////
	public void sendGetsServiceVersion() throws JSONException {
		JSONObject joParam = new JSONObject();
		JSONObject jsonOb = requestBody(joParam, "service_version", "100103",
				Video_Data.rKey + "", null);

		sendHttpPostMsg(Video_Data.getInstance().AppHttpUrl, null, jsonOb.toString(), SERVICEVERSION);// 第二个参数为请求header列表
	}

}
