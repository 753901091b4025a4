/*
 * Holds the year, month and day wheels and reads or writes a date through them. updateDays must
 * run before the other methods, since it is the only place the wheels are stored and the rest
 * dereference them. Year wheel positions are offsets from the year adapter's minimum year, while
 * month and day positions are used as indices unchanged.
 */
package com.cyterix.gifting.ui.views;

import android.content.Context;

import com.cyterix.gifting.datepicker.WheelView;
import com.cyterix.gifting.datepicker.adapters.DateArrayAdapter;
import com.cyterix.gifting.datepicker.adapters.DateNumericAdapter;

import java.util.Calendar;

public class CyterixDatePicker {
	
	private Context _context;
	/**
	 * The three wheels are null until updateDays first runs.
	 */
	private WheelView _year;
	private WheelView _month;
	private WheelView _day;
	
	public CyterixDatePicker(Context context) {
		_context = context;
	}
	
	/**
	 * Caps the day wheel to the chosen month's length, e.g. day 31 becomes 28 after moving to a
	 * non-leap February. Year wheel index is an offset from the adapter's minimum year. Must run before
	 * setCurrentDate, which uses the stored wheels.
	 */
	public void updateDays(WheelView year, WheelView month, WheelView day) {
		_year = year;
		_month = month;
		_day = day;
		
		Calendar calendar = Calendar.getInstance();
		// Day 1 is set before year and month so the calendar cannot roll over, e.g. on the 31st,
		// moving to April would otherwise land in May.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, ((DateNumericAdapter)year.getViewAdapter()).getMinYear() + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Length of the chosen month: 28, 29, 30 or 31.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		// Passing true animates the wheel to the clamped position.
		day.setCurrentItem(curDay - 1, true);
	}
	
	public void setCurrentDate(int year, int month, int day) {
		// Day and month are taken as wheel indices directly, and each adapter is also told the
		// current index.
		_day.setCurrentItem(day);
		((DateArrayAdapter)_day.getViewAdapter()).setCurrentDate(day);
		_month.setCurrentItem(month);
		((DateArrayAdapter)_month.getViewAdapter()).setCurrentDate(month);
		// Worked example: with a minimum year of 1950, year 1990 becomes index 40.
		int indexYear = year  - ((DateNumericAdapter)_year.getViewAdapter()).getMinYear();
		_year.setCurrentItem(indexYear);
		((DateNumericAdapter)_year.getViewAdapter()).setCurrentDate(indexYear);
	}
	
	/**
	 * Month index plus one, left-padded to two digits, e.g. index 0 gives "01" and index 11 gives
	 * "12".
	 */
	public String getMonth() {
		return (""+(_month.getCurrentItem()+1)).length() == 1 ? 
				"0"+(_month.getCurrentItem()+1) : ""+(_month.getCurrentItem()+1);
	}
	
	public String getYear() {
		// Returns the adapter's label at the current position, cast to String.
		return (String) ((DateNumericAdapter)_year.getViewAdapter()).getItemText(_year.getCurrentItem());
	}
	
	public String getDay() {
		return (String) ((DateArrayAdapter)_day.getViewAdapter()).getItemText(_day.getCurrentItem());
	}
}
