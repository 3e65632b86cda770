/*
 * Runs HTTP GET, form POST, raw-body POST, file download and multipart upload requests, each on a
 * new thread, and reports results to the Android Handler given at construction. Each method starts
 * its thread and returns at once, and results arrive later as Messages on the Handler's thread.
 * Callers tell replies apart by the Message what field. GET and upload replies, and POST
 * successes, carry the caller's response id. POST failures and GET exceptions carry GetMsgError,
 * and downloads use the Down constants. Status codes and bodies travel in arg1, arg2 and obj. When
 * the handler is null, the request still runs but nothing is reported.
 */
package com.renrevel.todayvideo.util;

import android.os.Handler;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpMsgHandler {
	
	/**
	 * what value for failures; the caller's request id then travels in arg1 for POST failures, or
	 * boxed in obj for GET exceptions.
	 */
	public static final int GetMsgError = 0; 
	public static final int UserMessageBegin = 100;
	/**
	 * Download messages use these fixed what values, so a caller response id of 0, 10, 11 or 12
	 * could not be told apart from them.
	 */
	public static final int DownProgress = 10; 
	public static final int DownComplete = 11; 
	public static final int DownError = 12; 
	/**
	 * Target for every result Message; when null, every send is skipped. Messages are handled on
	 * the thread that owns the Handler's Looper.
	 */
	protected Handler mHandler = null;
	public HttpMsgHandler(Handler parentHandler)
	{
		mHandler = parentHandler;
	}
	
	/**
	 * Fetches strUrl with a GET on a new thread. Every reply, OK or not, is sent with what =
	 * nRespMessageID, arg1 = status and arg2 = 1. obj is the UTF-8 body for 200 and "error"
	 * otherwise, so callers must check arg1.
	 */
	public void sendHttpGetMsg(String strUrl, int nRespMessageID)
	{
		final String strReqUrl = strUrl + "?";
		final int nMsgRespId = nRespMessageID;
		Thread newThread = new Thread(new Runnable() { 
			@Override 
			public void run() { 
				try 
				{ 
					HttpGet httpRequest = new HttpGet(strReqUrl); 	//建立HttpGet对象
					HttpClient httpclient = new DefaultHttpClient(); //获取HttpClient对象
					// Each call builds a fresh client, so no connection or setting is shared
					// between requests.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); // 设置连接超时和 Socket 超时 
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000); 
					HttpResponse httpResponse = httpclient.execute(httpRequest);//获取HttpResponse实例
					int nStatusCode = httpResponse.getStatusLine().getStatusCode();//判断是否请求成功
					if(nStatusCode == HttpStatus.SC_OK)
					{ 
						String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8); //获得返回的字符串utf-8
						//获得返回的数据   
						if(mHandler != null)
							mHandler.obtainMessage(nMsgRespId, nStatusCode, 1, strResult).sendToTarget();
						
					}else
					{
						if(mHandler != null)
							mHandler.obtainMessage(nMsgRespId, nStatusCode, 1, "error").sendToTarget();
					}
				} 
				catch (ClientProtocolException e) 
				{
					// ClientProtocolException extends IOException, so it must be caught first.
					// Through obtainMessage(int, Object), the response id is boxed into obj here,
					// leaving arg1 at 0, unlike the POST failures.
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId).sendToTarget();
				} 
				catch (IOException e) 
				{
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId).sendToTarget();
				}  } 
			}); 
		//启动线程
		newThread.start();
	}
	
	/**
	 * Form POST: params are encoded into the body, e.g. [name=a b, id=7] becomes name=a+b&id=7. A
	 * 200 reply gives what = nRespMessageID, arg1 = status, arg2 = 1, obj = body. Any other status
	 * gives what = GetMsgError, arg1 = nRespMessageID, arg2 = status, obj = "error".
	 */
	public void sendHttpPostMsg(String strUrl, List<BasicNameValuePair> params, int nRespMessageID)
	{
		final String strPostUrl = strUrl;
		final int nMsgRespId = nRespMessageID;
		final List<BasicNameValuePair> p = params;
		Thread newThread = new Thread(new Runnable() { 
			@Override 
			public void run() { 
				try 
				{ 
					//封装post数据
					String param = URLEncodedUtils.format(p, "UTF-8");
					
					HttpPost httpRequest = new HttpPost(strPostUrl); 	//建立HttpPost对象
					// The encoded form is plain ASCII, so the StringEntity default charset leaves
					// it unchanged.
					StringEntity entity = new StringEntity(param);
					//设置POST数据类型  
					entity.setContentType("application/x-www-form-urlencoded");
					httpRequest.setEntity(entity);
					HttpClient httpclient = new DefaultHttpClient(); //获取HttpClient对象
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); // 设置连接超时和 Socket 超时 
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000); 
					HttpResponse httpResponse = httpclient.execute(httpRequest);//获取HttpResponse实例
					int nStatusCode = httpResponse.getStatusLine().getStatusCode();//判断是否请求成功
					if(nStatusCode == HttpStatus.SC_OK)
					{ 
						String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8); //获得返回的字符串utf-8
						//获得返回的数据   
						if(mHandler != null)
							mHandler.obtainMessage(nMsgRespId, nStatusCode, 1, strResult).sendToTarget();
	
					}
					else
					{
						if(mHandler != null)
							mHandler.obtainMessage(GetMsgError, nMsgRespId, nStatusCode, "error").sendToTarget();
					}
				} 
				catch (ClientProtocolException e) 
				{
					// arg2 tells the failure kind: -1 for a protocol error and -2 for any other
					// I/O error, timeouts included.
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId, -1, "exception").sendToTarget();
				} 
				catch (IOException e) 
				{
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId, -2, "exception").sendToTarget();
				}  } 
			}); 
		//启动线程
		newThread.start();
	}
	
	
/**
 * POST whose params go into the URL query and whose strData, URL-encoded, forms the body, with no
 * content type set. Replies use the same message layout as the form POST.
 */
public void sendHttpPostMsg(String strUrl, List<BasicNameValuePair> params, String strData, int nRespMessageID)
	{
		final String strPostUrl = strUrl;
		final int nMsgRespId = nRespMessageID;
		final List<BasicNameValuePair> p = params;
		final String strPost = strData;
		Log.e("------------------","sendHttpPostMsg");
		Thread newThread = new Thread(new Runnable() { 
			@Override 
			public void run() { 
				try 
				{ 
					String param = null;
					//封装post数据
					if(p != null)
						param = URLEncodedUtils.format(p, "UTF-8");
					String strReqUrl = strPostUrl;
					if(param != null && param.length() > 0)
					    strReqUrl = strPostUrl + "?" + param;
					HttpPost httpRequest = new HttpPost(strReqUrl); 	//建立HttpPost对象
					// URLEncoder applies form encoding to the whole string, so {"k":1} is sent as
					// %7B%22k%22%3A1%7D, and spaces become '+'.
					StringEntity se = new StringEntity(URLEncoder.encode(strPost, "utf-8")); 
					httpRequest.setEntity(se);
				
					HttpClient httpclient = new DefaultHttpClient(); //获取HttpClient对象
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); // 设置连接超时和 Socket 超时 
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000); 
					HttpResponse httpResponse = httpclient.execute(httpRequest);//获取HttpResponse实例
					int nStatusCode = httpResponse.getStatusLine().getStatusCode();//判断是否请求成功
					Log.i("========", nStatusCode+"_____________________=++++++=======================");
					if(nStatusCode == HttpStatus.SC_OK)
					{ 
						String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8); //获得返回的字符串utf-8
						//获得返回的数据   
						if(mHandler != null)
							mHandler.obtainMessage(nMsgRespId, nStatusCode, 1, strResult).sendToTarget();
	
					}
					else
					{
						if(mHandler != null)
							mHandler.obtainMessage(GetMsgError, nMsgRespId, nStatusCode, "error").sendToTarget();
					}
				} 
				catch (ClientProtocolException e) 
				{
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId, -1, "exception").sendToTarget();
				} 
				catch (IOException e) 
				{
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId, -2, "exception").sendToTarget();
				}  } 
			}); 
		Log.e("------------------","sendHttpPostMsg");
		//启动线程
		newThread.start();
		Log.e("------------------","sendHttpPostMsg");
	}
	
	/**
	 * POST with strData as the raw UTF-8 body, with no query and no content type. Replies follow
	 * the form POST layout.
	 */
	public void sendHttpPostMsg(String strUrl, String strData,int nRespMessageID)
	{
		final String strPostUrl = strUrl;
		final int nMsgRespId = nRespMessageID;
		final String strPost = strData;
		Thread newThread = new Thread(new Runnable() { 
			@Override 
			public void run() { 
				try 
				{ 
					
				    String strReqUrl = strPostUrl;
					HttpPost httpRequest = new HttpPost(strReqUrl); 	//建立HttpPost对象
					StringEntity se = new StringEntity(strPost, HTTP.UTF_8); 
             
					httpRequest.setEntity(se);
					HttpClient httpclient = new DefaultHttpClient(); //获取HttpClient对象
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); // 设置连接超时和 Socket 超时 
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000); 
					HttpResponse httpResponse = httpclient.execute(httpRequest);//获取HttpResponse实例
					int nStatusCode = httpResponse.getStatusLine().getStatusCode();//判断是否请求成功
					if(nStatusCode == HttpStatus.SC_OK)
					{ 
						String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8); //获得返回的字符串utf-8
						//获得返回的数据   
						if(mHandler != null)
							mHandler.obtainMessage(nMsgRespId, nStatusCode, 1, strResult).sendToTarget();
	
					}
					else
					{
						if(mHandler != null)
							mHandler.obtainMessage(GetMsgError, nMsgRespId, nStatusCode, "error").sendToTarget();
					}
				} 
				catch (ClientProtocolException e) 
				{
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId, -1, "exception").sendToTarget();
				} 
				catch (IOException e) 
				{
					if(mHandler != null)
						mHandler.obtainMessage(GetMsgError, nMsgRespId, -2, "exception").sendToTarget();
				}  } 
			}); 
		//启动线程
		newThread.start();
	}
	
	
	/**
	 * Downloads downloadUrl into saveFile on a new thread. While reading, it sends DownProgress
	 * with arg1 = bytes so far and arg2 = Content-Length, then DownComplete with the URL in obj. A
	 * 404 or any exception sends DownError with no arguments.
	 */
	public void downloadUpdateFile(String downloadUrl, File saveFile)
	{
		final String downloadUrl1 = downloadUrl;
	     Thread newThread = new Thread(new Runnable(){  
	        String mDownloadUrl = downloadUrl1;  
	        public void run(){  
	            HttpURLConnection httpConnection = null;  
	            InputStream is = null;  
	            FileOutputStream os = null;  
	            
	            try{  
	                URL url = new URL(downloadUrl);  
	                httpConnection = (HttpURLConnection)url.openConnection();  
	                httpConnection.setRequestProperty("User-Agent", "Android HttpClient");  
	                
	                // Starts at 0, so the whole file is requested and the RANGE header below is
	                // not sent.
	                long currentSize = 0;
	                long updateTotalSize = 0;
	                if(currentSize > 0){  
	                   httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");  
	                }  
	                  
	                // Headers and timeouts are set before getContentLength, which opens the
	                // connection; request headers can't be changed once connected.
	                httpConnection.setConnectTimeout(15000);  
	                httpConnection.setReadTimeout(20000);  
	                // getContentLength gives -1 when the server sends no length, and that -1 then
	                // reaches arg2 of every progress message.
	                updateTotalSize = httpConnection.getContentLength();  
	                  
	                // Only 404 is checked here. Other error statuses make getInputStream throw,
	                // which also ends in DownError.
	                if (httpConnection.getResponseCode() == 404) {   
	                	if(mHandler != null)
	                		mHandler.obtainMessage(DownError).sendToTarget();
	                	return;
	                }  
	                  
	                is = httpConnection.getInputStream();    
	                // append = false truncates saveFile, so any earlier content is replaced.
	                os = new FileOutputStream(saveFile, false);  
	                
	                byte buf[] = new byte[4096];    
	                int readsize = 0;   
	                  
	                // One progress message goes out per read of up to 4096 bytes. If each read
	                // fills the buffer, a 10,000-byte file gives three, with arg1 4096, 8192 and
	                // 10000. The long counts are cast to int, so sizes over 2,147,483,647 bytes
	                // wrap.
	                while((readsize = is.read(buf)) > 0){   
	                   os.write(buf, 0, readsize);   
	                   currentSize += readsize;   
	                   
	                   if(mHandler != null)
	                	   mHandler.obtainMessage(DownProgress, (int)currentSize, (int)updateTotalSize, 0).sendToTarget();
	                   
	                }   
	                  
	                  
	                os.close();  
	                is.close();  
	                
	                
	                // Both streams are closed before DownComplete is sent, so the file is fully
	                // written when the handler sees it.
	                if(mHandler != null)
	                	mHandler.obtainMessage(DownComplete,downloadUrl).sendToTarget();
	                   
	            }catch(MalformedURLException e){  
	            	if(mHandler != null)
	            		mHandler.obtainMessage(DownError).sendToTarget();
	                e.printStackTrace();  
	            }catch(IOException e){  
	            	if(mHandler != null)
	            		mHandler.obtainMessage(DownError).sendToTarget();
	                e.printStackTrace();  
	            }catch(Exception e){ 
	            	if(mHandler != null)
	            		mHandler.obtainMessage(DownError).sendToTarget();
	                e.printStackTrace();  
	            }finally{  
	                // Runs on every path, including the early return after a 404.
	                if(httpConnection != null)  
	                    httpConnection.disconnect();  
	            }  
	        }  
	    });  
	    newThread.start();
	}

	/**
	 * Uploads file as one multipart/form-data part named img to RequestURL on a new thread. With a
	 * null file, no request is sent and nothing is reported. The reply goes out as what =
	 * nRespMessageID, arg1 = HTTP status, arg2 = 1, obj = the body for 200 or "error". Exceptions
	 * are only printed.
	 */
	public void uploadFile(final File file, final String strData, final String RequestURL, final int nRespMessageID) {
		new Thread() {
			@Override
			public void run() {
				// A random UUID boundary keeps the delimiter from matching bytes inside the file.
				String BOUNDARY = UUID.randomUUID().toString();

				try {
					final String PREFIX = "--";
					final String LINE_END = "\r\n";
					final String CONTENT_TYPE = "multipart/form-data";
					URL url = new URL(RequestURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					conn.setReadTimeout(10000);
					conn.setConnectTimeout(10000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");

					conn.setRequestProperty("Charset", "utf-8");
					conn.setRequestProperty("connection", "keep-alive");
					// The boundary declared in this header must match the one written into the
					// body below.
					conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
					//建立HttpPost对象
					HttpPost httpRequest = new HttpPost(RequestURL); 	
					StringEntity se = new StringEntity(strData); 
					httpRequest.setEntity(se);
					if (file != null) {
						conn.getOutputStream();
						DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
						StringBuffer sb = new StringBuffer();
						// The part header is --BOUNDARY, CRLF, a Content-Disposition line with the
						// file name, a Content-Type line, then an empty line before the file
						// bytes.
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + file.getName() + "\"" + LINE_END);
						sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
						sb.append(LINE_END);
						dos.write(sb.toString().getBytes());

						InputStream is = new FileInputStream(file);
						byte[] bytes = new byte[1024];
						int len = 0;
						while ((len = is.read(bytes)) != -1) {
							dos.write(bytes, 0, len);
						}
						is.close();
						dos.write(LINE_END.getBytes());
						// The closing delimiter adds -- after the boundary, e.g. --1234--\r\n for
						// boundary 1234.
						byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
						dos.write(end_data);
						dos.flush();
						// getResponseCode sends the request and waits for the status, so every
						// body byte must be written and flushed first.
						int res = conn.getResponseCode();
						Log.e("uploadFile", "response code:" + res);
						if (res == 200) {
							InputStream input = conn.getInputStream();
							StringBuffer resultBuffer = new StringBuffer();
							int ch;
							// Decodes the body as UTF-8, one char at a time.
							InputStreamReader reader = new InputStreamReader(input, "UTF-8");
							while ((ch = reader.read()) != -1) {
								resultBuffer.append((char) ch);
							}
							String result = resultBuffer.toString();
							Log.e("uploadFile", "result : " + result);
							if(mHandler != null)
								mHandler.obtainMessage(nRespMessageID, res, 1, result).sendToTarget();
						} else {
							Log.e("uploadFile", "request error");
							if(mHandler != null)
								mHandler.obtainMessage(nRespMessageID, res, 1, "error").sendToTarget();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
}
