/*
 * Builds the wheel texts for a numeric range, so an item index maps back to its number as
 * getMinYear() plus the index.
 */
package com.cyterix.gifting.datepicker.adapters;

/**
 * Items of a date wheel for the numbers minYear..maxYear; item 0 is minYear.
 */
public class DateNumericAdapter extends DateArrayAdapter {

    private final int _minYear;

    public DateNumericAdapter(int minYear, int maxYear, int currentDate) {
        super(numbers(minYear, maxYear), currentDate);
        _minYear = minYear;
    }

    public int getMinYear() {
        return _minYear;
    }

    private static String[] numbers(int min, int max) {
        // 2000 to 2002 gives three items, and a max below min gives none instead of a negative
        // array size.
        String[] items = new String[Math.max(0, max - min + 1)];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(min + i);
        }
        return items;
    }
}
