/*
 * Static helpers that report the connected network type and send HTTP POSTs through one shared
 * Apache HttpClient. Each post returns either the response body or a short code string. Both post
 * overloads send a UTF-8 string body with a sessionId header. fruitPost sends a URL-encoded form
 * built from a map and cuts the reply down to its outermost braces. All requests go through
 * getHttpClient, which builds the client once under the class lock, so every caller shares the
 * same connection pool and timeouts.
 */
package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpTools {
	/**
	 * Values returned by getNetworkStatus.
	 */
	public static final int NETWORK_STATUS_NOT_AVAILABLE = 0;
	public static final int NETWORK_STATUS_IS_WIFI = 1;
	public static final int NETWORK_STATUS_IS_GPRS = 2;
	/**
	 * Short string codes returned in place of a response body; post and fruitPost return
	 * SERVER_ERR or TIME_OUT.
	 */
	public static final String NETWORK_NOT_AVAILABLE = "1"; // 没有网络
	public final static String SERVER_ERR = "2"; // 服务器出错
	public static final String TIME_OUT = "3"; // 网络请求超时

	private HttpTools() {
	}

	/**
	 * Wi-Fi is tested before mobile, so when both are connected the result is
	 * NETWORK_STATUS_IS_WIFI. With no active network, or with neither of these two types
	 * connected, the result is NETWORK_STATUS_NOT_AVAILABLE.
	 */
	public static int getNetworkStatus(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A null active network means nothing is connected, so neither type is checked.
		if (info != null) {
			NetworkInfo mobNetInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo.isConnected()) {
				return NETWORK_STATUS_IS_WIFI;
			} else if (mobNetInfo.isConnected()) {
				return NETWORK_STATUS_IS_GPRS;
			}
		}
		return NETWORK_STATUS_NOT_AVAILABLE;
	}

	/**
	 * The shared client, assigned only by getHttpClient and kept in a static field for the life of
	 * the process.
	 */
	private static HttpClient mHttpClient = null;

	// use singleton pattern here to keep one instance of httpclient
	private synchronized static HttpClient getHttpClient() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			// Maximum wait in milliseconds for a free pooled connection; if it runs out, post
			// returns TIME_OUT through ConnectionPoolTimeoutException.
			ConnManagerParams.setTimeout(params, 1000);
			// Connect and read timeouts of 30 seconds each; they surface as
			// ConnectTimeoutException and SocketTimeoutException.
			HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			// 加入执行通信协议
			SchemeRegistry schReg = new SchemeRegistry();
			// Only the http scheme on port 80 is registered, so a URL with another scheme, such as
			// https, fails inside execute.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			// The thread-safe manager lets several threads run requests on the single shared
			// client at once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);

			mHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return mHttpClient;
	}

	public static String post(Context context, String action, String acid,
			String strentity, String sessionId) {
		String url = action + acid;
		return post(context, url, strentity, sessionId);
	}

	/**
	 * Returns the body only on status 200 with a non-null entity. It returns SERVER_ERR for any
	 * other status, a null entity, an IOException or any other exception, and TIME_OUT for the
	 * three timeout types.
	 */
	public static String post(Context context, String action, String strentity,
			String sessionId) {
		String strAllPages = null;
		HttpPost request = new HttpPost(action);
		try {
			StringEntity entity = new StringEntity(strentity, "UTF-8");
			request.setEntity(entity);
			request.addHeader("sessionId", sessionId);
			Log.d("HttpTools", "sessionId=" + sessionId);
			HttpResponse response = getHttpClient().execute(request);
			
			// The body of a non-200 response is consumed so its connection goes back to the pool.
			// On 200 the same happens when EntityUtils.toString reads the entity to the end.
			if (response != null && response.getStatusLine().getStatusCode() != 200 && response.getEntity() != null)
				response.getEntity().consumeContent();
			// Only 200 counts as success; any other status, 2xx ones such as 204 included, leaves
			// strAllPages null and ends as SERVER_ERR.
			if(response!=null&&response.getStatusLine().getStatusCode()==200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity == null)
					strAllPages = null;
				else
					strAllPages = EntityUtils.toString(resEntity, "UTF-8");
			} else if(response!=null&&response.getStatusLine().getStatusCode()/100==3) {
				
			} else if((response!=null&&String.valueOf(response.getStatusLine().getStatusCode()).startsWith("4"))) {
				
			} else if(response!=null&&String.valueOf(response.getStatusLine().getStatusCode()).startsWith("5")) {

			} else if(response!=null) {

			}
		} catch (ConnectionPoolTimeoutException e) {
			// ConnectionPoolTimeoutException is a subclass of ConnectTimeoutException, and both
			// are IOExceptions, so the narrower catches must come first or the code does not
			// compile.
			e.printStackTrace();
			return TIME_OUT;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (SocketTimeoutException e) { // 表示读取数据超时，SocketTimeoutException是InterruptedIOException的一个子类
			e.printStackTrace();
			return TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			return SERVER_ERR;
		} catch (Exception e) {
			e.printStackTrace();
			return SERVER_ERR;
		}

		// A 200 reply with an empty body yields "" and not SERVER_ERR.
		return strAllPages==null?SERVER_ERR:strAllPages;
	}
	
	/**
	 * Each map entry becomes a form field through toString on its key and value. Only IOException
	 * and its subclasses are caught here, so a null key or value throws NullPointerException out
	 * to the caller.
	 */
	public static String fruitPost(String action, Map paramMap) {
		String strAllPages = null;
		HttpPost request = new HttpPost(action);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator iter = paramMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				params.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
			}
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse response = getHttpClient().execute(request);
			if (response != null && response.getStatusLine().getStatusCode() != 200 && response.getEntity() != null)
				response.getEntity().consumeContent();
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity == null)
					strAllPages = null;
				else
					strAllPages = EntityUtils.toString(resEntity, "UTF-8");
			} else if(response!=null&&response.getStatusLine().getStatusCode()/100==3) {

			} else if ((response != null && String.valueOf(response.getStatusLine().getStatusCode()).startsWith("4"))) {

			}else if(response!=null&&String.valueOf(response.getStatusLine().getStatusCode()).startsWith("5")) {

			}else if(response!=null) {

			}
		} catch (ConnectTimeoutException e) {
			// A pool wait timeout also lands here, since ConnectionPoolTimeoutException extends
			// ConnectTimeoutException.
			e.printStackTrace(); 
			return TIME_OUT;
		} catch (SocketTimeoutException e) { // 表示读取数据超时，SocketTimeoutException是InterruptedIOException的一个子类
			e.printStackTrace();
			return TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			return SERVER_ERR;
		}
		// Keeps the text from the first "{" to the last "}" inclusive, e.g. 'cb({"a":1});' becomes
		// '{"a":1}'. If there is no "{", or the last "}" comes before the first "{", the result is
		// SERVER_ERR.
		return strAllPages!=null&&strAllPages.indexOf("{")>=0&&strAllPages.lastIndexOf("}")>strAllPages.indexOf("{")?strAllPages.substring(strAllPages.indexOf("{"), strAllPages.lastIndexOf("}")+1):SERVER_ERR;
	}
}
