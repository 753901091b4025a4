package com.cyterix.gifting.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The budget bar as NewPulseFragment drives it: thumbs placed by index (indexOf's -1 for a budget
// missing from the list puts that thumb at its end), the chosen values read back for the filter,
// a drag moving the nearer thumb tick by tick but not past the other, labels through the formatter.
@RunWith(RobolectricTestRunner.class)
public class RangeBarTest {

    @Test
    public void chosenRangeAndLabels() {
        RangeBar bar = new RangeBar(RuntimeEnvironment.getApplication());
        bar.setTextsAndValues(new String[]{"10", "50", "100", "200"}, new int[]{10, 50, 100, 200});
        // A new bar selects the whole range.
        assertArrayEquals(new int[]{10, 200}, bar.getSelectedValues());
        // An index of -1 sends the left thumb to the first tick and the right thumb to the last.
        bar.setIndexes(-1, 2);
        assertArrayEquals(new int[]{10, 100}, bar.getSelectedValues());
        bar.setIndexes(3, -1);
        assertArrayEquals(new int[]{200, 200}, bar.getSelectedValues());
        // Reversed indexes still give the values in ascending order.
        bar.setIndexes(2, 1);
        assertArrayEquals(new int[]{50, 100}, bar.getSelectedValues());

        bar.setFormatter(value -> "$" + value);
        bar.layout(0, 0, 320, 80); // ticks at x 10, 110, 210, 310
        // x 100 is nearest the left thumb at 110 (value 50), so that thumb follows the finger to
        // the tick at 10.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 40, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 40, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 40, 0));
        assertArrayEquals(new int[]{10, 100}, bar.getSelectedValues());
        // x 200 is nearest the right thumb at 210. Dragged to 0, it stops on the left thumb's
        // tick, then goes back to 310.
        bar.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 200, 40, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 0, 40, 0));
        assertArrayEquals(new int[]{10, 10}, bar.getSelectedValues());
        bar.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 300, 40, 0));
        assertArrayEquals(new int[]{10, 200}, bar.getSelectedValues());
        assertEquals("$10 - $200", bar.getContentDescription());
    }
}
