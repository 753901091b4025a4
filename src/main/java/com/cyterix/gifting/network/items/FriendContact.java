/*
 * Holds a friend's names, an int ContactType, the contact value and an image URL, read from JSON
 * with unknown properties ignored.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendContact extends Pojo implements Serializable {

    private static final long serialVersionUID = 5252237717625046021L;
    public String FirstName;
    public String LastName;
    public int ContactType;
    public String ContactValue;
    public String ContactImage;

}
