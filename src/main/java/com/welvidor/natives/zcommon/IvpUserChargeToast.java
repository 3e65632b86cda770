/*
 * Shows a charge reminder toast at most once per calendar day, remembering the last shown day as a
 * "yyyy-MM-dd" string in the "chargeMoney" preferences under "chargeInt". One Toast is reused, so
 * repeated calls replace its text rather than stacking. Helpers format dates and parse "yyyy-MM-dd
 * HH:mm:ss" strings.
 */
package com.welvidor.natives.zcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IvpUserChargeToast {
	
	private Context mContext;
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Date mDate;
	private Toast mToast;
	
	private final int TIMER_LAST_TODAY = 101;

	public IvpUserChargeToast(Context context) {
		mContext = context;
		sp = mContext.getSharedPreferences("chargeMoney", Context.MODE_PRIVATE);
		mEditor = sp.edit();
	}
	
    private String getChargeFlg() {
        return sp.getString("chargeInt", "");
    }
    
    private void setChargeFlg(String chargeCount) {
        mEditor.putString("chargeInt", chargeCount);
        mEditor.commit();
    }
    
	public String formatDateTime(Date date) {
		return date == null ? "" : dateTimeFormat.format(date);
	}
	
	public String formatDate(Date date) {
		return date == null ? "" : dateFormat.format(date);
	}
	
	public final long getTimeInMillis(String publishtime) {
		Calendar cal=Calendar.getInstance();
		Date date = parseDateTime(publishtime);
		long timeInMillis = 0;
		if(date==null){
			timeInMillis = 0;
		}
		else{
			cal.setTime(date);
			timeInMillis = cal.getTimeInMillis();
		}
		return timeInMillis;
	}
	
	/**
	 * Returns null for null, empty or unparseable text, so getTimeInMillis yields 0 for those
	 * inputs.
	 */
	public final Date parseDateTime(String dateString) {
		Date date = null;
		if (dateString == null || dateString.length() == 0)
			return null;
		try {
			date = dateTimeFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * An empty stored value, as on first run, or a stored day that differs from today shows the
	 * toast and stores today; a second call on the same day shows nothing. Days are compared as
	 * text, so any change of date counts, even a backwards one.
	 */
	public void showChargeToast() {
	        mDate=new Date();
	        String currentToday=formatDate(mDate);
	        if (getChargeFlg().equals("")) {
	            //第一次允许显示
	            String message=mContext.getResources().getString(R.string.ivp_charm_task_list)+"5";
	            showToast(message);
	            setChargeFlg(currentToday);
	            Log.e("devlog", "getChargeFlg()="+getChargeFlg());
	        } else {
	        		if (!getChargeFlg().equals(currentToday)) {
	        		String message=mContext.getResources().getString(R.string.ivp_charm_task_list)+"5";
	        		showToast(message);
	        		setChargeFlg(currentToday);
	        		Log.e("devlog", "getChargeFlg()="+getChargeFlg());
	        		}
	        }
	}
	
    public void showToast(String text){
        if(mToast == null)
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        else
            mToast.setText(text);
        mToast.show();
    }
	
}
