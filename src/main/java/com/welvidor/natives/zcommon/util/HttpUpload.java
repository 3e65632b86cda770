/*
 * Sends one-part multipart/form-data POSTs over HttpURLConnection. The part is either a JPEG
 * re-encoded from a Bitmap (field "pic") or a file read from disk (field "audio"). Both upload
 * methods write the same boundary framing, copy the payload in 1024-byte chunks, then read the
 * whole reply line by line. The reply lines are joined without separators, and any exception
 * inside the try block gives null. uploadFile stores the size limits in static fields before
 * compressBitmapImage reads them, so that order must hold, and concurrent uploads share those
 * values.
 */
package com.welvidor.natives.zcommon.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUpload {
	private static final String Tag = "HttpUpload";
	
	/**
	 * Limits read by compressBitmapImage; uploadFile sets them on every call, just before
	 * compressing.
	 */
	private static float pictureMaxHigh;
	private static float pictureMaxWidth;
	/**
	 * The bitmap is logged before the try block, so a null bitmap throws NullPointerException to
	 * the caller instead of returning null.
	 */
	public static String uploadFile(String actionUrl,String fileName,Bitmap bitmap,float maxHigh,float maxWidth) {	
		Log.d(Tag, "actionUrl>>"+actionUrl);
		Log.d(Tag, "fileName>>"+fileName);
		Log.d(Tag, "bitmap>>"+bitmap.toString());
		pictureMaxHigh=maxHigh;
		pictureMaxWidth=maxWidth;
		String end = "\r\n";
		String response = "";
		String twoHyphens = "--";
		// This boundary must match the Content-Type header value. Each part opens with "--" plus
		// the boundary, and the body closes with "--" plus the boundary plus "--".
		String boundary = "----AndroidFormBoundary564656259aefd";
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "keep-alive");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);			
			con.connect();
			Log.d(Tag, "con.connect();");
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());			
			String DataUpStart = twoHyphens + boundary + end;
			// fileName goes into the quoted filename parameter as given; it is not escaped.
			String ConDisp = "Content-Disposition: form-data; name=\"pic\"; filename=\""+ fileName+ "\"" + end;
			String ConType = "Content-Type: image/jpeg" + end + end;
			String DataUpEnd = end + twoHyphens + boundary+ twoHyphens + end;		
			ds.write(DataUpStart.getBytes());
			Log.d(Tag, "0>>");
			ds.write(ConDisp.getBytes());
			Log.d(Tag, "1>>");
			ds.write(ConType.getBytes());
			Log.d(Tag, "2>>");
			// The whole JPEG is encoded into memory first, then copied to the connection stream.
			ByteArrayOutputStream bao=compressBitmapImage(bitmap);
			Log.d(Tag, "aa>>");
			ByteArrayInputStream bais=new ByteArrayInputStream(bao.toByteArray());
			int length = -1;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			while ((length = bais.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			Log.d(Tag, "3>>");
			// The leading CRLF ends the binary part before the closing delimiter line.
			ds.write(DataUpEnd.getBytes());
			bais.close();
			ds.flush();
			Log.d(Tag, "4>>");
			// The first getInputStream call completes the request and waits for the response. For
			// a 4xx or 5xx status HttpURLConnection throws an IOException, which gives null here.
			Log.d(Tag, "con>>"+con.getInputStream().toString());					
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			Log.d(Tag, "6>>");
			String inputLine = "";
			while ((inputLine = in.readLine()) != null) {
				// readLine drops line breaks, so a reply of "a\nb" comes back as "ab".
				response=response.concat(inputLine);
			}
			Log.d(Tag, "7>>");
			in.close();
			ds.close();
			Log.d(Tag, "8>>");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(Tag, "e>>"+e.toString());
			return null;
		}
	}

	/**
	 * scale = min(maxWidth/width, maxHigh/height). A 2000x1000 image with 800x800 limits gives
	 * min(0.4, 0.8) = 0.4, so it is sent as 800x400. At scale >= 1 the original is encoded
	 * unscaled, so images are never enlarged; the JPEG quality is 75 in both branches.
	 */
	private static ByteArrayOutputStream compressBitmapImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		float scale=Math.min(pictureMaxWidth/ bitmap.getWidth(), pictureMaxHigh/ bitmap.getHeight());
		if(scale>=1){
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
		} else {
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			try {
				resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				return baos;
			} catch (Exception e) {
				// If compress throws, whatever bytes were written to baos so far are still
				// returned and uploaded.
				e.printStackTrace();
			}
		}
		return baos;
	}
	
	/**
	 * 上传文件
	 */
	public static String uploadAudioFile(String actionUrl,String fileName) {	
		// fileName is both the local path that is read and the multipart filename, so the full
		// path is sent as the filename. The part type is always audio/mp3, whatever the file
		// holds.
		Log.d(Tag, "actionUrl>>"+actionUrl);
		Log.d(Tag, "fileName>>"+fileName);
		String end = "\r\n";
		String response = "";
		String twoHyphens = "--";
		String boundary = "----AndroidFormBoundary564656259aefd";
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "keep-alive");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);			
			con.connect();
			Log.d(Tag, "con.connect();");
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());			
			String DataUpStart = twoHyphens + boundary + end;
			String ConDisp = "Content-Disposition: form-data; name=\"audio\"; filename=\""+ fileName+ "\"" + end;
			String ConType = "Content-Type: audio/mp3" + end + end;
			String DataUpEnd = end + twoHyphens + boundary+ twoHyphens + end;		
			ds.write(DataUpStart.getBytes());
			Log.d(Tag, "0>>");
			ds.write(ConDisp.getBytes());
			Log.d(Tag, "1>>");
			ds.write(ConType.getBytes());
			Log.d(Tag, "2>>");
			Log.d(Tag, "aa>>");
			// A missing file throws here after the headers were already written, and the method
			// returns null.
			InputStream is=new FileInputStream(new File(fileName));
			int length = -1;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			while ((length = is.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			Log.d(Tag, "3>>");
			ds.write(DataUpEnd.getBytes());
			is.close();
			ds.flush();
			Log.d(Tag, "4>>");
			Log.d(Tag, "con>>"+con.getInputStream().toString());					
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			Log.d(Tag, "6>>");
			String inputLine = "";
			while ((inputLine = in.readLine()) != null) {
				response=response.concat(inputLine);
			}
			Log.d(Tag, "7>>");
			in.close();
			ds.close();
			Log.d(Tag, "8>>");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(Tag, "e>>"+e.toString());
			return null;
		}
	}
	
}
