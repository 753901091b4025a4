/*
 * A list of Store objects; the generic supertype lets Jackson bind each JSON array element as a
 * Store.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stores extends ArrayList<Store> {

    private static final long serialVersionUID = 6391399678684733230L;
}
