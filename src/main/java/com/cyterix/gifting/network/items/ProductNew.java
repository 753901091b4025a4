/*
 * Product variant whose JSON leaves out the list-entry, buyer and profile properties named in the
 * class-level list. Catalogue fields and ProductImages remain. Its own ProductTitle, Price,
 * StoreId and the other fields below hide Product's fields of the same names and start with
 * non-null defaults, such as empty strings and CurrencyId 1.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(
        {"ProductId", "ListProductId", "ListId", "ListProductStatus", "ProductUserTitle", "ProductUserDescription",
                "ProductUserImageUrl", "TotalPayed", "DeliveryTypeId", "Quantity", "IsProductPublic",
                "ListProductUrl", "CurrencyName", "ListProductStatusName", "BuyerId", "UserId", "FirstName", "LastName",
                "ProfileDescription", "ThumbnailURL", "ChangedPrice", "StoreName", "StoreLogoURL"})
public class ProductNew extends Product {
    private static final long serialVersionUID = -5232808714410062142L;

    // Field access in Java follows the declared type, so code holding this object as a Product
    // reads and writes Product's hidden fields, not these.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public String ProductTitle = "";
    public String ProductDescription = "";
    public int StoreId = 0;
    public String ProductImageUrl = "";
    public String Barcode = "";
    public boolean IsPublic = true;
    public int Amount = 0;
    public float Price = 0;
    public int CurrencyId = 1;
    public String InsertDate = "";
    public String UpdateDate = "";

    public ProductNew() {

    }

}
