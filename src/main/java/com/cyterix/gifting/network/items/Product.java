/*
 * Holds one product as the JSON carries it, mixing catalogue fields such as title, price, store
 * and barcode with list-entry fields such as list ids, status and quantity, and owner or buyer
 * profile fields. Jackson binds the public fields by name and skips unknown ones. ProductNew
 * extends it, while ProductUpdate and ProductToAddToSomeone copy values from it.
 */
package com.cyterix.gifting.network.items;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product extends Pojo implements Serializable {

    private static final long serialVersionUID = 7464508885893524170L;
    public int ProductType;
    public String ProductUrl;
    public ArrayList<String> ProductImages;
    public int ProductId;
    public int ListProductId;
    public int ListId;
    public int ListProductStatus;
    public String ProductUserTitle;
    public String ProductUserDescription;
    public float TotalPayed;
    public int DeliveryTypeId;
    public int Quantity;
    public int Amount;
    public boolean IsProductPublic;
    public String ListProductUrl;
    @JsonIgnore
    public transient Bitmap image;
    @JsonIgnore
    public boolean isFirstTimeDemo = true;
    public String ProductTitle;
    public String ProductDescription;
    public int StoreId;
    public String Barcode;
    public boolean IsPublic;
    public float Price;
    public int CurrencyId;
    public String CurrencyName;
    public String ListProductStatusName;
    public int BuyerId;
    public int UserId;
    public String FirstName;
    public String LastName;
    public String ProfileDescription;
    public String ThumbnailURL;
    public String StoreName;
    public String StoreLogoURL;
    public String InsertDate;
    public String UpdateDate;

    /**
     * ProductImages starts empty rather than null.
     */
    public Product() {
        ProductImages = new ArrayList<String>();
    }

    /**
     * ProductImages is the same list object as p's, so changes to either list show in both.
     * ProductType, ProductUrl and image are not copied and stay 0 or null, and isFirstTimeDemo
     * resets to true through its initializer.
     */
    public Product(Product p) {
        this.ProductId = p.ProductId;
        this.ListProductId = p.ListProductId;
        this.ListId = p.ListId;
        this.ListProductStatus = p.ListProductStatus;
        this.ProductUserTitle = p.ProductUserTitle;
        this.ProductUserDescription = p.ProductUserDescription;
        this.TotalPayed = p.TotalPayed;
        this.DeliveryTypeId = p.DeliveryTypeId;
        this.Quantity = p.Quantity;
        this.Amount = p.Amount;
        this.IsProductPublic = p.IsProductPublic;
        this.ListProductUrl = p.ListProductUrl;
        this.ProductTitle = p.ProductTitle;
        this.ProductDescription = p.ProductDescription;
        this.StoreId = p.StoreId;
        this.Barcode = p.Barcode;
        this.IsPublic = p.IsPublic;
        this.Price = p.Price;
        this.CurrencyId = p.CurrencyId;
        this.CurrencyName = p.CurrencyName;
        this.ListProductStatusName = p.ListProductStatusName;
        this.BuyerId = p.BuyerId;
        this.UserId = p.UserId;
        this.FirstName = p.FirstName;
        this.LastName = p.LastName;
        this.ProfileDescription = p.ProfileDescription;
        this.ThumbnailURL = p.ThumbnailURL;
        this.StoreName = p.StoreName;
        this.StoreLogoURL = p.StoreLogoURL;
        this.InsertDate = p.InsertDate;
        this.UpdateDate = p.UpdateDate;
        this.ProductImages = p.ProductImages;

    }

    /**
     * Attaches an in-memory bitmap that never reaches JSON and is dropped by Java serialization.
     */
    @JsonIgnore
    public void addSnap(Bitmap _bitmapHolder){
    	this.image = _bitmapHolder;
    }

    @JsonIgnore
    public int getListId(){
    	return this.ListId;
    }



}
