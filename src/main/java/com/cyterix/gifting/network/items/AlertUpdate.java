/*
 * Builds an alert from an existing Alert by copying its fields, with two changes: InsertDate is
 * converted through Utils.getMiliSecondsFromServer and then Utils.getDate, and UpdateDate is set
 * to Utils.getCurrentDate() at construction.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Utils;

/**
 * The Class AlertUpdate , hold alert data
 */

@JsonIgnoreProperties({"ProductImage", "ProductTitle"})
public class AlertUpdate extends Alert {

    private static final long serialVersionUID = -5281456153468337734L;

    /**
     * Instantiates a new alert update.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public AlertUpdate(Alert alert) {
        // ProductImage and ProductTitle are left unset here and the class annotation excludes them
        // from JSON; every other Alert field is copied or, for the two dates, replaced, so
        // getImageUrl on the copy returns ProductImageUrl.
        this.AlertId = alert.AlertId;
        this.UserId = alert.UserId;
        this.Message = alert.Message;
        this.MessageType = alert.MessageType;
        this.IsRead = alert.IsRead;
        this.FirstName = alert.FirstName;
        this.LastName = alert.LastName;
        this.Email = alert.Email;
        this.InsertDate = Utils.getDate(Utils.getMiliSecondsFromServer(alert.InsertDate));
        this.ShortDescription = alert.ShortDescription;
        this.ListProductId = alert.ListProductId;

        this.ThumbnailURL = alert.ThumbnailURL;
        this.ChippedInPrice = alert.ChippedInPrice;
        this.FullPrice = alert.FullPrice;
        this.VoucherID = alert.VoucherID;

        this.UpdateDate = Utils.getCurrentDate();
        this.ProductImageUrl = alert.ProductImageUrl;
        this.PinNumber = alert.PinNumber;
    }

}
