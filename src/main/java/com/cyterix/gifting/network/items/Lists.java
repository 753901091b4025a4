/*
 * Concrete ArrayList of this package's List items, keeping the element type for JSON binding.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Lists extends ArrayList<List> {
}
