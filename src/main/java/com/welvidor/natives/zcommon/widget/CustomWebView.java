/*
 * Adds nothing to WebView: each constructor goes straight to the matching super constructor, so
 * settings, clients and JavaScript are left to the code that uses it.
 */
package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The module's WebView type (root of ivp_common_mall_webview); callers set it up themselves.
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
