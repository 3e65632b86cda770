/*
 * Callbacks MallPage implements for resume, pause and content updates.
 */
package com.welvidor.natives.zcommon.pages;

public interface PageListener {
	public void onResume();
	public void onPause();
	public void onUpdate(boolean isCurrentDiv);
}
