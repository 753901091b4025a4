/*
 * Holds one alert as read from JSON, ignoring unknown properties, with two derived getters that
 * Jackson skips: getImageUrl and getFullName.
 */
package com.cyterix.gifting.network.items;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class Alert. hold Alert data
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert extends Pojo implements Serializable {
    private static final long serialVersionUID = -838862893964198826L;

    public int AlertId;
    public int MessageType;
    public int ListProductId;
    public int UserId;
    public String UpdateDate;
    public String Message;
    public boolean IsRead;
    public String FirstName;
    public String LastName;
    public String Email;
    public String InsertDate;
    public String ShortDescription;
    public String ProductTitle;
    public String ChippedInPrice;
    public String FullPrice;
    public String ProductImage;
    public String VoucherID;
    public String ProductImageUrl;
    public String ThumbnailURL;
    public String PinNumber;

    @JsonIgnore
    public String getImageUrl() {
        // Prefers ProductImage and falls back to ProductImageUrl when it is null or empty; the
        // result may still be null.
        return (ProductImage != null && !TextUtils.isEmpty(ProductImage)) ? ProductImage : ProductImageUrl;
    }

    @JsonIgnore
    public String getFullName() {
        // Null names become empty, then trim removes the joining space: FirstName "Ann" with a
        // null LastName gives "Ann", and both null give an empty string.
        return (((FirstName != null) ? FirstName : "") + " " + ((LastName != null) ? LastName : "")).trim();
    }

}
