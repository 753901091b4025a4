/*
 * Builds an update body from a Product. It copies the list and product ids, quantity, user title
 * and description, status, delivery type and visibility. It keeps p's InsertDate and stamps
 * UpdateDate with the current date from Utils.getCurrentDate().
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductUpdate extends Pojo {


    public int ListId;
    public int ProductId;
    public int DeliveryTypeId;
    public float ChangedPrice;
    public int Quantity;
    public String UpdateDate;
    public String ProductUserImageUrl;
    public boolean IsProductDeleted;

    public String InsertDate;
    public String ProductUserDescription;
    public String ProductUserTitle;
    public int ListProductStatus;
    public boolean IsProductPublic;

    /**
     * ChangedPrice, ProductUserImageUrl and IsProductDeleted are not taken from p; they stay 0,
     * null and false until a caller assigns them. p must be non-null.
     */
    public ProductUpdate(Product p) {
        this.ListId = p.ListId;
        this.ProductId = p.ProductId;
        this.UpdateDate = Utils.getCurrentDate();
        this.InsertDate = p.InsertDate;
        this.Quantity = p.Quantity;
        this.ProductUserDescription = p.ProductUserDescription;
        this.ProductUserTitle = p.ProductUserTitle;
        this.ListProductStatus = p.ListProductStatus;
        this.DeliveryTypeId = p.DeliveryTypeId;
        this.IsProductPublic = p.IsProductPublic;
    }

}
