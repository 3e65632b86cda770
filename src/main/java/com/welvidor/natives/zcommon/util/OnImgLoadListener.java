/*
 * Callback with one method, removeDialog, for network loading listeners.
 */
package com.welvidor.natives.zcommon.util;

/**
 * 网络加载监听
 */

public interface OnImgLoadListener {

	public void removeDialog();
}
