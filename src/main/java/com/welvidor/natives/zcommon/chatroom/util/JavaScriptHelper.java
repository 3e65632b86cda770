/*
 * Builds small HTML fragments for a chat room and pushes them into WebViews by loading
 * "javascript:" URLs. The fragments are links or images tagged with CSS classes. Each push escapes
 * the fragment for a single-quoted JavaScript literal and calls the page's appendSeed or clear
 * function, always from the UI thread. The gift overload also schedules a one-shot timer that
 * clears elements of a given class after a delay. It reloads the gift WebView if the delay has
 * fully passed since the latest append, and the static mTimeStart is shared by every pending gift
 * timer.
 */
package com.welvidor.natives.zcommon.chatroom.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class JavaScriptHelper {
	public static final String TAG = "JavaScriptHelper";
	/**
	 * Time of the latest gift append; every scheduled clear compares against it, so a newer append
	 * delays the reload decision for older timers too.
	 */
	static long mTimeStart;

	public static void callLocalJavascript(final WebView webView, String strHtml, Boolean isFromHost, Activity acti) {
        // The fragment is escaped on the calling thread; a null fragment becomes the JavaScript
        // string "null".
        final String url = "javascript:appendSeed('" + escapeJsString(strHtml) + "')";
		acti.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (webView != null) {
					webView.loadUrl(url);
				}
			}
		});
    }

	public static String doPromotionHtml(final String promotion) {
		return "<a class=\"promotion\">" + promotion + "</a>";
		
	}

	public static String doChargeHtml(String msg) {
		return "<a class=\"charge\">" + msg + "</a>";
	}
	
	public static String doLoginHtml(String msg) {
		return "<a class=\"login\">" + msg + "</a>";
	}
	
	public static String doPromotionAppend(String msg) {
		return "<a class=\"promotion\">" + msg + "</a>";
	}
	
	public static String doHitEggHtml(String msg) {
		return "<a class=\"hitegg\">" + msg + "</a>";
	}

	
	public static String doPersonHtml(String name, int uid) {
		// String.valueOf turns a null name into the text "null" before HTML-encoding; uid is
		// emitted as an attribute for the page's script.
		return "<a class=\"person\" uid=\"" + uid + "\">" + TextUtils.htmlEncode(String.valueOf(name)) + "</a>";
	}

	public static String doPhotoHtml(int photoId, String photoUrl) {
		return "<img class=\"photo\" photoId=\"" + photoId +"\" src=\"" + photoUrl + "\" alt=\"\" />";
	}
	
	public static String doPersonEnterHtml(String name, int uid) {
		return "<a class=\"personEnter\" uid=\"" + uid + "\">" + TextUtils.htmlEncode(String.valueOf(name)) + "</a>";
	}
	 
	public static String doInfoHtml(String msg) {
		 return "<a class=\"info\">" + msg + "</a>";
	}
	
	public static String doNumberHtml(String msg) {
		return "<a class=\"number\">" + msg + "</a>";
	}
	
	public static String doEmotionHtml(String emotion) {
        return "<img class=\"emotion\" src=\"file:///android_asset/imifun/img/emo/"+emotion+"\" alt=\"\" />";
	}
	
	public static String doRichLevelHtml(String richLevel) {
		return "<img class=\"richlevel\" src=\"file:///android_asset/imifun/img/richlevel/"+richLevel+"\" alt=\"\" />";
	}
	
	public static String doSealHtml(String seal) {
		return "<img class=\"seal\" src=\"file:///android_asset/imifun/img/seal/"+seal+"\" alt=\"\" />";
    }
	
	/**
	 * 
	 * @param richLevel
	 * @return html img for car
	 */
	public static String doCarIconHtml(String richLevel) {
		// The image is emitted only if the file exists under CAR_PNG_DIR; otherwise an empty
		// string drops it from the concatenated message.
		if (isFileExist(CommonData.CAR_PNG_DIR + richLevel)) {
			return "<img class=\"carIcon\" src=\"" + CommonData.CAR_PNG_DIR + richLevel + "\" alt=\"\" />";
		} else {
			return "";
		}
	}
	
	/**
	 * 
	 * @param badge
	 * @return html img for badge
	 */
	public static String doBadgeHtml(String badge) {
		
		// Here the badge argument is itself the full path that is checked and used as src.
		if (isFileExist(badge)) {
			return "<img class=\"badge\" src=\"" + badge + "\" alt=\"\" />";
		} else {
			return "";
		}
    }
	
	public static String doGiftHtml(String gift) {
		// No existence check on the gift file; only a non-empty PNG_DIR is required.
		if (CommonData.PNG_DIR != null && !CommonData.PNG_DIR.equals("")) {	
			return "<img class=\"gift\" src=\""+CommonData.PNG_DIR+gift+"\" alt=\"\" />";
		} else {
			return "";
		}
	}
	
	/**
	 * 
	 * 显示礼物
	 * 
	 * 
	 * */
	 public static void callLocalJavascript(String strHtml, final Activity acti, final String tag, final int time) {
        final String mUrl = "javascript:appendSeed('" + escapeJsString(strHtml) + "')";
		acti.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (CommonData.giftWebView != null) {
					CommonData.giftWebView.loadUrl(mUrl);
					// Recorded only when the view exists, so the later elapsed-time check measures
					// from the most recent successful append.
					mTimeStart = System.currentTimeMillis();
					
				}

				// TimerTask runs on the Timer's own thread, hence the second runOnUiThread before
				// touching the WebView.
				Timer giftTimer = new Timer();
				TimerTask giftTask = new TimerTask() {
					
					@Override
					public void run() {
						acti.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (CommonData.giftWebView != null) {
									// The tag becomes a class selector, e.g. tag "g7" calls
									// clear('.g7'), matching the class set by doGiftDisplayHtml.
									String tagClass = "." + tag;
									final String url = "javascript:clear('" + escapeJsString(tagClass) + "')";
									if (CommonData.giftWebView != null) {
										CommonData.giftWebView.loadUrl(url);
									}
									
									long timeEnd = System.currentTimeMillis();
									// With time 3000, if another gift was appended 1000 ms after
									// this one, elapsed is about 2000, so no reload wipes the
									// newer gift; with no later append, elapsed just exceeds 3000
									// and the view reloads.
									if (timeEnd - mTimeStart > time) {
										CommonData.giftWebView.reload();
									}
								}
							}
						});
					}
				};
				giftTimer.schedule(giftTask, time);
			}
		});
    }
	 
	 public static void callLocalJavascriptClear(final WebView webView, Activity acti) {
		 // clear() is called without a selector, unlike the gift timer's clear('.tag').
		 final String url = "javascript:clear()";
			acti.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (webView != null) {
						webView.loadUrl(url);
					}
				}
			});
		 
	 }
		
		/**
		 * 
		 * @param gift resources file
		 * @param tag reset gift tag
		 */
		public static String doGiftDisplayHtml(String gift, String giftName, String tag, String top, String left) {
			
			// Existence is checked for GIF_DIR plus giftName, while the img src uses gift as
			// given.
			String gifFileDir = CommonData.GIF_DIR + giftName;
			String s = "";
			
			if (isFileExist(gifFileDir)) {
				// tag serves as the class that the gift timer later clears and as the zIndex
				// value.
				s = "<img  class=\"" + tag + "\" src=\"" + gift + "\"  style=\"zIndex:" + tag + ";" +"top:" + top + "left:" 
						+ left + "position:absolute;width:42px;height:42px;\" alt=\"\" />";
			} else {
				// A missing file yields an empty fragment.
				Log.e(TAG, "file not existed: " + gifFileDir);
			}
			return s;
		}
		
		private static boolean isFileExist(String fileName) {
			File f = new File(fileName);
			return f.exists();
		}
		
		private static String escapeJsString(String s) {
			if (s == null) {
				// Returned unquoted, but callers wrap it in quotes, so the page receives the
				// string "null".
				return "null";
			}
			StringBuilder sb = new StringBuilder(s.length() + 16);
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				// Keeps a raw percent sign out of the javascript: URL, where it could be read as a
				// URL escape sequence.
				case '%': sb.append("\\x25"); break;
				// U+2028 and U+2029 are line terminators in JavaScript and would end the string
				// literal if left raw.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
				}
			}
			return sb.toString();
		}
		
		/**
		 * 
		 * @param msg
		 * @return html link for giftbox
		 */
		public static String doGiftBoxHtml(String msg) {
			return "<a class=\"giftbox\">" + msg + "</a>";
		}
}
