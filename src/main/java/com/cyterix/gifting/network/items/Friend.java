package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class Friend is a pojo
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Friend extends Pojo implements Serializable {

    @JsonIgnore
    private static final long serialVersionUID = 6153445968459485738L;

    public String FirstName;
    public String LastName;
    public int UserId;
    public String FacebookId;
    public String ThumbnailURL;
    public int FriendType;

    /**
     * The birthday string
     */
    public String Birthday;

    public String BirthdayText;
    /**
     * HasWishList and IsCyterixUser arrive as ints, not booleans.
     */
    public int HasWishList;
    public int IsCyterixUser;

    /**
     * the order number if the friend in the birthday sort
     */
    public int BirthdaySort;

}
