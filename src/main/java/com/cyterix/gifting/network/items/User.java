/*
 * Models a user account sent to and read from the server. The constructors build a login user, a
 * device-only user, or an update copy with refreshed dates, and getFullName derives a display
 * name.
 */
package com.cyterix.gifting.network.items;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Utils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends Pojo implements Serializable {

    private static final long serialVersionUID = -4853894754692557599L;

    public String siteId;

    public User() {

    }

    /**
     * Source is fixed at 3 and both social ids at the text "0", and the insert and update dates
     * each come from a separate current-date call. The first constant comparison below is false
     * and the second true, so siteId becomes "9".
     */
    public User(String userName, String password, String deviceId) {
        UserName = userName;
        Password = password;
        DeviceId = deviceId;
        Source = 3;
        FacebookId = "0";
        TwitterId = "0";
        InsertDate = Utils.getCurrentDate();
        UpdateDate = Utils.getCurrentDate();

        if ("Cyterix".equals("Evite"))
            siteId = "8";
        else if ("Cyterix".equals("Cyterix"))
            siteId = "9";
    }

    public User(String deviceId) {
        DeviceId = deviceId;
    }

    /**
     * Copies every profile field except Source, siteId, UserAddresses and the user type, which
     * keep their defaults (0, null, null, local). InsertDate is re-rendered by converting the
     * server value to milliseconds and back through Utils, and UpdateDate is set to now.
     */
    public User(User userToUpdate) {
        UserId = userToUpdate.UserId;
        DeviceId = userToUpdate.DeviceId;
        UserName = userToUpdate.UserName;
        Password = userToUpdate.Password;
        ThumbnailURL = userToUpdate.ThumbnailURL;
        FacebookId = userToUpdate.FacebookId;
        TwitterId = userToUpdate.TwitterId;
        PhoneNumber = userToUpdate.PhoneNumber;
        long miliseconds = Utils.getMiliSecondsFromServer(userToUpdate.InsertDate);
        InsertDate = Utils.getDate(miliseconds);
        UpdateDate = Utils.getCurrentDate();
        FirstName = userToUpdate.FirstName;
        LastName = userToUpdate.LastName;
        ProfileDescription = userToUpdate.ProfileDescription;
        GUID = userToUpdate.GUID;
        PINCode = userToUpdate.PINCode;
        IsActive = userToUpdate.IsActive;
        BirthDate = userToUpdate.BirthDate;
        IsPrivate = userToUpdate.IsPrivate;
        IsDeleted = userToUpdate.IsDeleted;
        AgeRange = userToUpdate.AgeRange;
        GenderType = userToUpdate.GenderType;
        UniqueUrl = userToUpdate.UniqueUrl;
    }

    public int UserId;
    public String DeviceId;
    public String UserName;
    public String Password;
    public String ThumbnailURL;
    public String FacebookId;
    public String TwitterId;
    public String PhoneNumber;
    public String InsertDate;
    public String UpdateDate;
    public String FirstName;
    public String LastName;
    public String ProfileDescription;
    public String GUID;
    public String PINCode;
    public boolean IsActive;
    public String BirthDate;
    public boolean IsPrivate;
    public boolean IsDeleted;
    public int AgeRange;
    public int GenderType;
    public String UniqueUrl;
    public int Source;

    public UserAddresses[] UserAddresses;

    @JsonIgnore
    private UserType _userType = UserType.local;

    public enum UserType {
        /**
         * getId returns the number in parentheses; for example, facebook gives 2.
         */
        regular(1), facebook(2), local(3);

        private int _id;

        UserType(int id) {
            _id = id;
        }

        public int getId() {
            return _id;
        }
    }

    @JsonIgnore
    public UserType getUserType() {
        return _userType;
    }

    @JsonIgnore
    public void setUserType(UserType type) {
        _userType = type;
    }

    /* will return the FullName with 1 space in between; falls back to the user name part before "@" */
    @JsonIgnore
    public String getFullName() {
        // TextUtils.isEmpty treats null and "" alike, so the user name is used only when both
        // names are null or empty. The result is trimmed in both branches, so a first name "Ann"
        // with a null last name gives "Ann", not "Ann ".
        return (TextUtils.isEmpty(FirstName) && TextUtils.isEmpty(LastName)
                ? (UserName == null ? "" : UserName.indexOf("@") >= 0 ? UserName.substring(0, UserName.indexOf("@")) : UserName)
                : (FirstName != null ? FirstName : "") + " "
                + (LastName != null ? LastName : "")).trim();
    }
}
