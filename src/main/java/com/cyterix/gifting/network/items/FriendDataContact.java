/*
 * Holds the contact nested in FriendContactInfo: an int ContactType, names, value, a separate
 * ContactEmail and an image URL, with unknown JSON properties ignored.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendDataContact extends Pojo implements Serializable {

    private static final long serialVersionUID = 2488334124704544593L;
    public int ContactType;
    public String FirstName;
    public String LastName;
    public String ContactValue;
    public String ContactEmail;
    public String ContactImage;
}
