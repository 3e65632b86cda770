/*
 * Callback with one method, ResLoadFinished, called when resource loading finishes.
 */
package com.welvidor.natives.zcommon.util;

public interface OnResLoadListener {
	
	public void ResLoadFinished();	

}
