/*
 * Carries ShareList, a list of ProductShareList entries with first and last names, together with a
 * LastFBPost string.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyWishProductStatusDetails extends Pojo {

    private static final long serialVersionUID = -8047295397437830282L;
    public ArrayList<ProductShareList> ShareList;
    public String LastFBPost;


}
