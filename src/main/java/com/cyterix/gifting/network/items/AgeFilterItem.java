/*
 * Holds an age filter tag whose Values string is a comma-separated list of numbers;
 * getIntegerArray turns it into integers, stores them in ValuesInt and returns that list,
 * replacing any earlier one. clicked starts false.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgeFilterItem {

    public int TagId;
    public String Values;
    public String DisplayText;
    public String Type;
    public int Order;
    public boolean clicked;
    public ArrayList<Integer> ValuesInt;

    /**
     * Instantiates a new age filter item
     */
    public AgeFilterItem() {
        clicked = false;
    }

    /**
     * parses the comma separated values into integers
     *
     * @return the integer array
     */
    public ArrayList<Integer> getIntegerArray() {
        ValuesInt = new ArrayList<Integer>();
        ArrayList<String> array = new ArrayList<String>();
        String[] items = this.Values.split(",");
        for (String item : items) {
            array.add(item);
        }
        for (String string : array) {
            // Entries that are not plain integers are skipped; parseInt does not trim, so "18,
            // 25,30" yields [18, 30].
            try {
                ValuesInt.add(Integer.parseInt(string));
            }
            catch (NumberFormatException ex) {
            }
        }
        return ValuesInt;
    }

}
