package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The Class GifteeDetails holds a gift receiver details
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class GifteeDetails {


    /**
     * Fields map directly to the receiver's name, email and phone.
     */
    public String Name;
    public String Email;
    public String Phone;

}
