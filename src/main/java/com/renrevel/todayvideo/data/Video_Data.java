/*
 * Holds the app's shared state in one instance, which getInstance creates on its first call.
 * Creating it opens an ImiDao on DBHelper's database, so DBHelper must be ready before the first
 * getInstance call. Fields hold server URLs built from IP, a data directory on external storage,
 * the current user and shared ids and lists. Static fields are shared no matter which instance is
 * used.
 */
package com.renrevel.todayvideo.data;

import android.content.Context;
import android.os.Environment;

import com.renrevel.todayvideo.imi.DBHelper;
import com.renrevel.todayvideo.imi.ImiDao;
import com.renrevel.todayvideo.imi.ImiData;
import com.renrevel.todayvideo.model.Type;
import com.renrevel.todayvideo.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Video_Data {
	private static Video_Data self;
	
	public static List<Type> typelist;
	private String IP = "http://media.example:8080";
	private String GaoIp = "http://172.16.50.19:8080";
	/**
	 * These URLs are computed once when the object is built, so changing IP afterwards leaves them
	 * unchanged.
	 */
	public String AppRootUrl = IP + "/videotoday";
	public String AppHttpUrl = IP + "/videotoday/api/beautytoday/index";
	String appDir = "/todayvideo/";
	File sdcardDir = Environment.getExternalStorageDirectory();
	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public String DataPath = sdcardDir.getPath() + appDir;// 文件的路径
	public String AppServerPath = IP;
	public String RSID;
	public User user = new User();
	public String pictureUrl = null;
	public String videoUrl = null;
	public String account;
	public static int bookId;
	public static int extend;
	public ArrayList<String> Idlist = new ArrayList<String>();
	public List<ImiData> imiReclist = new ArrayList<ImiData>();
	public static ImiData imi;
	public Context context;
	public ImiDao imiDao;
	public static boolean isImi=true;
	public static  String rpver ="1.0";
	public static  String rcver ="CMC_i03_00.00.000"; //当前客户端版本号
	public static String rchannel ="00000000"; // 客户端渠道编号
	public static int rKey =1000; // 加密种子
		
	public Video_Data() {
		DBHelper db = DBHelper.getInstance();
		imiDao=new ImiDao(db.getSqldb());
		
	}

	/**
	 * Every caller gets the same object after the first call, so state written here is seen
	 * everywhere.
	 */
	public static Video_Data getInstance() {
		if (self == null) {
			self = new Video_Data();
		}
		return self;
	}
}
