/*
 * Fixes the element type to ListProduct so a JSON array binds to typed elements.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListProductList extends ArrayList<ListProduct> {
}
