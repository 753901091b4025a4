package com.cyterix.gifting.datepicker.adapters;

/**
 * Items of a date wheel from a list of texts (day numbers, month names). The item set as the
 * current date (today's) is drawn highlighted by the wheel.
 */
public class DateArrayAdapter {

    private final String[] _items;
    private int _currentDate;

    public DateArrayAdapter(String[] items, int currentDate) {
        _items = items;
        _currentDate = currentDate;
    }

    public int getItemsCount() {
        return _items.length;
    }

    public CharSequence getItemText(int index) {
        // An index out of range gives null instead of an exception.
        return index >= 0 && index < _items.length ? _items[index] : null;
    }

    public void setCurrentDate(int currentDate) {
        _currentDate = currentDate;
    }

    public boolean isCurrentDate(int index) {
        // Only one item is highlighted. An index outside the items highlights none.
        return index == _currentDate;
    }
}
