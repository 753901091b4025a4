/*
 * Pairs a Message string with one nested FriendDataContact under the property Contact; unknown
 * JSON properties are ignored at this level.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class FriendContactInfo
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendContactInfo extends Pojo implements Serializable {

    private static final long serialVersionUID = 5252237717625046021L;

    public String Message;
    public FriendDataContact Contact;

}
