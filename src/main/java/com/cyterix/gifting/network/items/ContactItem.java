package com.cyterix.gifting.network.items;

import com.cyterix.gifting.util.Defines;

import java.io.Serializable;

/**
 * One address-book entry offered as a gift recipient: a name with the phone number or email it
 * was read from. Kept in the local store as part of a serialized list.
 */
public class ContactItem implements Serializable {
    /**
     * Kept fixed so lists already serialized into the local store still read back after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 5128930426179832245L;

    /**
     * Where the contact came from; the ids are those of Defines.ContactType.
     */
    public enum ContactType {
        /**
         * Serialized lists store the constant names, so renaming a constant makes stored contacts
         * unreadable. The ids come only from the arguments, not from the order.
         */
        cyterix(1), email(2), facebook(3), phone(4);

        private int _id;

        ContactType(final int id) {
            _id = id;
        }

        public int getId() {
            return _id;
        }
    }

    private String ID;
    private String name;
    private ContactType contactType;
    private Field phoneNumber;
    private Field email;
    private String facebookId;
    /**
     * Every contact is UNKNOWN until setFriendType is called.
     */
    private Defines.FriendType friendType = Defines.FriendType.UNKNOWN;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContactType getContactType() {
        return contactType;
    }

    public void setContactType(ContactType contactType) {
        this.contactType = contactType;
    }

    public Field getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(Field phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Field getEmail() {
        return email;
    }

    public void setEmail(Field email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFriendType(Defines.FriendType friendType) {
        this.friendType = friendType;
    }
}
