/*
 * Holds one list entry as exchanged in JSON: its ids, status, price, tax, dates and delivery data,
 * plus a nested Product with catalogue details and a list of image strings. Jackson binds the
 * public fields by name and skips unknown properties on read. The two @JsonIgnore fields are left
 * out, and the realListProduct flag travels through its public getter and setter. A no-arg
 * constructor fills the reference fields with empty values, and a copy constructor duplicates an
 * entry.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListProduct extends Pojo implements Serializable {
    private static final long serialVersionUID = 8774081002705101011L;
    @JsonIgnore
    public int ResultType;
    public int ConciergeStatus = 0;
    @JsonIgnore
    public String ProductIdAsString;
    public boolean isTypeChosen;
    public boolean IsProductDeleted;

    public String FacebookShareDate;

    public String ProductUserTitle;
    public int ZipCode;
    public String ClaimDate;
    public String GiftSentDate;
    public int StoreId;
    public float FullTaxRate;
    public float TotalPayed;
    public double FullTaxAmount;
    public int ListStatus;
    public String GiftSendingSchedualDate;
    public int DeliveryTypeId;
    public String UpdateDate;
    public int ListId;
    public Product Products;
    public ArrayList<String> ListProductImages;
    public float ChangedPrice;
    public int ListProductStatus;
    public boolean IsProductPublic;
    public String InsertDate;
    public String RedeemUrl;
    public int ListProductId;
    public int Quantity;
    public int ProductId;

    /**
     * Products and ListProductImages start non-null so callers can write into them at once;
     * subclasses such as ProductToAddToSomeone rely on this through the implicit super() call.
     */
    public ListProduct() {

        Products = new Product();
        ListProductImages = new ArrayList<String>();
        RedeemUrl = "";
        FacebookShareDate = "";
        ProductUserTitle = "";
    }

    /**
     * Products is shared with lp, while the image list is a new ArrayList holding the same
     * strings. Fields not assigned here keep their Java defaults, so RedeemUrl and
     * ProductUserTitle are null rather than empty. The field initializers still run, so
     * realListProduct is true whatever lp holds. lp and its image list must be non-null.
     */
    public ListProduct(ListProduct lp) {
        this.ChangedPrice = lp.ChangedPrice;
        this.ConciergeStatus = lp.ConciergeStatus;
        this.DeliveryTypeId = lp.DeliveryTypeId;
        this.FullTaxAmount = lp.FullTaxAmount;
        this.InsertDate = lp.InsertDate;
        this.IsProductDeleted = lp.IsProductDeleted;
        this.IsProductPublic = lp.IsProductPublic;
        this.ListId = lp.ListId;
        this.ListProductId = lp.ListProductId;
        this.ListProductStatus = lp.ListProductStatus;
        this.ListStatus = lp.ListStatus;
        this.ProductId = lp.ProductId;
        this.Products = lp.Products;
        this.ListProductImages = new ArrayList<String>();
        for (int i = 0; i < lp.ListProductImages.size(); i++) {
            this.ListProductImages.add(lp.ListProductImages.get(i));
        }
        this.Quantity = lp.Quantity;
        this.TotalPayed = lp.TotalPayed;
        this.UpdateDate = lp.UpdateDate;
        this.ZipCode = lp.ZipCode;
    }

    /**
     * Whether this is a real ListProduct rather than one used only to hold product information.
     */
    private boolean realListProduct = true;

    public boolean isRealListProduct() {
        return realListProduct;
    }

    public void setRealListProduct(boolean realListProduct) {
        this.realListProduct = realListProduct;
    }

}
