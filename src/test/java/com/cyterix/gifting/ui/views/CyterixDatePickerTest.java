/*
 * Builds year, month and day wheels and passes them to CyterixDatePicker. It checks that
 * updateDays caps the day to the month's length and that setCurrentDate places the wheels, with
 * getters reading the texts back one-based. A touch drag on the day wheel must change what getDay
 * returns, so the picker reads the wheels it was given.
 */
package com.cyterix.gifting.ui.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;

import com.cyterix.gifting.datepicker.WheelView;
import com.cyterix.gifting.datepicker.adapters.DateArrayAdapter;
import com.cyterix.gifting.datepicker.adapters.DateNumericAdapter;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The date picker over its three wheels: the day is capped to the chosen month's length,
// setCurrentDate places the wheels, the texts read back are that date's, and a drag rolls a wheel.
@RunWith(RobolectricTestRunner.class)
public class CyterixDatePickerTest {

    @Test
    public void wheelsGiveTheChosenDate() {
        Context context = RuntimeEnvironment.getApplication();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] days = new String[31];
        for (int i = 0; i < days.length; i++) days[i] = String.valueOf(i + 1);
        WheelView year = new WheelView(context);
        // The year wheel spans this year to ten years ahead.
        year.setViewAdapter(new DateNumericAdapter(thisYear, thisYear + 10, 0));
        WheelView month = new WheelView(context);
        month.setViewAdapter(new DateArrayAdapter(new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}, 0));
        WheelView day = new WheelView(context);
        day.setViewAdapter(new DateArrayAdapter(days, 0));
        CyterixDatePicker picker = new CyterixDatePicker(context);

        month.setCurrentItem(3);
        // Index 99 is clamped to the last item, index 30, whose text is "31".
        day.setCurrentItem(99);
        assertEquals("31", day.getViewAdapter().getItemText(day.getCurrentItem()));
        // Month index 3 is April, so day 31 is capped to "30".
        picker.updateDays(year, month, day);
        assertEquals("30", picker.getDay());

        // Month 11 and day 4 are zero-based indexes, so they read back as "12" and "5".
        picker.setCurrentDate(thisYear + 2, 11, 4);
        assertEquals(String.valueOf(thisYear + 2), picker.getYear());
        assertEquals("12", picker.getMonth());
        assertEquals("5", picker.getDay());

        // A height of 250 px over five visible items gives 50 px per item.
        day.layout(0, 0, 100, 250); // five items of 50 px
        day.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        // Dragging up from y=200 to y=95 is 105 px, about two items, which rolls the day from 5 to
        // 7.
        day.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 95, 0));
        day.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 95, 0));
        assertEquals("7", picker.getDay());
    }
}
