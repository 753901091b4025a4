package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The Class Categories , hold Categories objects
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Categories extends ArrayList<Category> {
}
