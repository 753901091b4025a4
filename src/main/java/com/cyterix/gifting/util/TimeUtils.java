/*
 * Converts between epoch milliseconds and date strings: UTC ISO-style strings, MM/dd/yyyy display
 * strings, and parsing of server strings back to dates or millis. Each method builds its own
 * SimpleDateFormat, so calls share no state and need no order. getCurrentDate, getDate and
 * getFormatedUTCTime format in UTC; getDateToDisplay, getDateFromServer and parseDate use the
 * device's default time zone.
 */
package com.cyterix.gifting.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	public static final String TIME_FORMAT_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	public static final String TIMAE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String TIME_FORMAT_MONTH_DAY = "MM/dd";
	public static final String TIME_FORMAT_MONTH_DAY_YEAR = "MM/dd/yyyy";
	
	public static long getcurrentTime() {
		return System.currentTimeMillis();
	}
	
	public static String getCurrentDate(){
		// The trailing 'Z' in the pattern is a literal, so it only reads as UTC because of the
		// zone set below.
		Date date = new Date(getcurrentTime());
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT_DATE);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentDate = dateFormat.format(date);
		return currentDate;
	}
	
	public static String getDateToDisplay(long miliSeconds){
		Date date = new Date(miliSeconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT_MONTH_DAY_YEAR);
		String currentDate = dateFormat.format(date);
		return currentDate;
	}
	
	public static String getDate(long miliSeconds){
		Date date = new Date(miliSeconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIMAE_FORMAT);
		// Formats in UTC, while getDateToDisplay uses the device's default time
		// zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentDate = dateFormat.format(date);
		return currentDate;
	}
	
	public static String getFormatedUTCTime(long miliseconds, String timeFormat) {
		SimpleDateFormat postFormater = new SimpleDateFormat(timeFormat);
		postFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date tempDate = new Date(miliseconds);
		String newDateStr = postFormater.format(tempDate);

		return newDateStr;
	}
	
	/**
	 * Parses the part before the first 'T' or space as a long, so "1700000000000" returns
	 * 1700000000000; a dashed date part throws NumberFormatException.
	 */
	public static long getMiliSecondsFromServer(String dateFromServer) {
		if (TextUtils.isEmpty(dateFromServer)) {
			return 0;
		}
		long miliSecounds = Long.parseLong(dateFromServer.replace("T", " ").split(" ")[0]);
		return miliSecounds;
	}
	
	/**
	 * "2020-12-31T10:00:00" yields "2020-12-31"; a null argument throws.
	 */
	public static String getOnlyDateFromDateString(String dateString) {
		return dateString.replace("T", " ").split(" ")[0];
	}
	
	/**
	 * Returns null for empty input or when parsing fails.
	 */
	public static Date getDateFromServer(String dateFromServer) {
		Date date = null;
		if (TextUtils.isEmpty(dateFromServer)) {
			return date;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIMAE_FORMAT);
		try {
			date = dateFormat.parse(dateFromServer);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String parseDate(String date){
		SimpleDateFormat postFormater = new SimpleDateFormat(
				"yyyy-MM-dd'T'hh:mm:ss");
		Date newDate = new Date();
		try {
			newDate = postFormater.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the input string is handed back unchanged.
			return date;
		}
		date = TimeUtils.getDateToDisplay(newDate.getTime());
		return date;
	}
	
	/**
	 * "12/31/2020" becomes "2020-12-31T00:00:00"; input with fewer than three slash-separated
	 * parts throws ArrayIndexOutOfBoundsException.
	 */
	public static String createDateStringFromString(String dateString){
		String[] temp = dateString.split("/");
		String newDateString = temp[2] + "-" + temp[0] + "-" + temp[1] + "T00:00:00";  
		return newDateString;
	}
 
}
