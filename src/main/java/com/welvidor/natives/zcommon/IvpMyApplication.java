/*
 * Keeps one lazily created IvpMyApplication in a static field, with a flag that records whether
 * the main activity exists, set and read through that instance.
 */
package com.welvidor.natives.zcommon;

import android.app.Application;

public class IvpMyApplication extends Application{
	
	private static IvpMyApplication instance = null;

	private boolean mIsMainExist = false;
	
	private IvpMyApplication(){
		
	}
	
	public static IvpMyApplication getInstance(){
		if(instance == null){
			instance = new IvpMyApplication();
		}
		
		return instance;
	}
	
	public void setMainActivityExist(boolean bExist){
		mIsMainExist = bExist;
	}
	
	public boolean isMainActivityExist(){
		return mIsMainExist;
	}
	
}
