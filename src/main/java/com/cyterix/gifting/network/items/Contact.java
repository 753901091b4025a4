/*
 * Holds a contact read from JSON plus two app-side values, the friend's Facebook id and friend
 * type, which Jackson ignores and which change only through their setters.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Defines;

import java.io.Serializable;

/**
 * The Class Contact
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact extends Pojo implements Serializable {
    private static final long serialVersionUID = -5386603370737664203L;

    public String ContactName;
    public String FirstName;
    public String LastName;
    public String ContactType;
    public String ContactValue;

    /**
     * This and friendType are skipped by JSON mapping but, not being transient, still travel
     * through Java serialization; friendType starts as UNKNOWN rather than null.
     */
    @JsonIgnore
    private String friendFacebookId;

    /**
     * hold friend type
     */
    @JsonIgnore
    private Defines.FriendType friendType = Defines.FriendType.UNKNOWN;

    public String getFriendFacebookId() {
        return friendFacebookId;
    }

    public void setFriendFacebookId(String friendFacebookId) {
        this.friendFacebookId = friendFacebookId;
    }

    public Defines.FriendType getFriendType() {
        return friendType;
    }

    public void setFriendType(Defines.FriendType friendType) {
        this.friendType = friendType;
    }

}
