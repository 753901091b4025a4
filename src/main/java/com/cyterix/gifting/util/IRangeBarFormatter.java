/*
 * Single-method interface that maps one string value to another string.
 */
package com.cyterix.gifting.util;

public interface IRangeBarFormatter {
    String format(String value);
}
