package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The Class ListItemSearch , hold ListItemSearch objects
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListItemSearch extends ArrayList<PulseItem> {
}
