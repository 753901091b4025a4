/*
 * Builds the payload for updating a user's profile from a User. It has no fields for UserId,
 * DeviceId, Source, siteId or addresses, so those never reach the JSON.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserUpdate extends Pojo {

    public String UserName;
    public String Password;
    public String ThumbnailURL;
    public String FacebookId;
    public String TwitterId;
    public String PhoneNumber;
    public String UpdateDate;
    public String InsertDate;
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

    /**
     * A null password becomes "", so the payload never carries null there. UpdateDate is stamped
     * with now while InsertDate is copied as given, unlike the User copy constructor, which
     * re-renders it. Other fields are copied directly, so nulls pass through.
     */
    public UserUpdate(User userToUpdate) {
        UserName = userToUpdate.UserName;
        Password = userToUpdate.Password != null ? userToUpdate.Password : "";
        ThumbnailURL = userToUpdate.ThumbnailURL;
        FacebookId = userToUpdate.FacebookId;
        TwitterId = userToUpdate.TwitterId;

        PhoneNumber = userToUpdate.PhoneNumber;
        UpdateDate = Utils.getCurrentDate();
        InsertDate = userToUpdate.InsertDate;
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
}
