/*
 * Formats today's date in GMT+8 as a Chinese month/day label with the weekday, keeping the parts
 * in static fields that each call overwrites.
 */
package com.talvoro.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeAndData {
	private static  String mYear;      
	private static  String mMonth;      
	private static  String mDay;      
	private static  String mWay;  
	
	public static String StringData() {  
        final Calendar c = Calendar.getInstance();  
        // Pins the calendar to GMT+8 instead of the device's default zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
        mYear = String.valueOf(c.get(Calendar.YEAR));
        // Calendar months start at 0, so one is added.
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));  
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        if ("1".equals(mWay)) {  
        	mWay = "天";  
        } else if ("2".equals(mWay)) { 
        	mWay = "一";  
        } else if ("3".equals(mWay)) {  
        	mWay = "二";  
        } else if ("4".equals(mWay)) {   
        	mWay = "三";  
        } else if ("5".equals(mWay)) {   
        	mWay = "四";  
        } else if ("6".equals(mWay)) {      
        	mWay = "五";  
        } else if ("7".equals(mWay)) {      
        	mWay = "六";  
        }  
        // A Wednesday, 5 March, gives 3月5日/周三.
        return mMonth + "月" + mDay + "日" + "/" + "周" + mWay;  
    } 
}
