package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The Class Friends , hold a list of friends
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Friends extends ArrayList<Friend> {
    /**
     * A bare list type so Jackson can read a top-level JSON array of friends.
     */
    private static final long serialVersionUID = 2334500408230516773L;
}
