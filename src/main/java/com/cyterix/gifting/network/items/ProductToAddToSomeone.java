/*
 * Builds a list entry from a Product for adding it for another person, identified by
 * RecipientEmail, FacbookId or a String UserId, all starting null. It extends ListProduct, and the
 * class-level list drops catalogue and profile property names, as well as ListProductId, from its
 * JSON.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Utils;

@JsonIgnoreProperties({"Barcode",
		"ThumbnailURL",
		"StoreName",
		"CurrencyName",
		"StoreLogoURL",
		"FirstName",
		"ProfileDescription",
		"LastName",
		"ProductTitle",
		"ProductImageUrl",
		"ProductDescription",
		"ListProductStatusName",
		"ListProductUrl",
		"Price",
		"ListProductId",
		"IsPublic",
		"StoreId",
		"CurrencyId",
		"_productListId",
		"BuyerId",
		"Amount"})
public class ProductToAddToSomeone extends ListProduct {
	
	private static final long serialVersionUID = -4353057871981611465L;
	
	public String RecipientEmail = null;
	public String FacbookId = null;
	public String UserId = null;
	
	// The implicit super() creates a fresh Products, which receives the user title and
	// description. ProductId is not copied. Both dates end as Utils.getCurrentDate(), because
	// those assignments come after the copies from p.
	public ProductToAddToSomeone(Product p) {
		this.ListId = p.ListId;
		this.ListProductStatus = p.ListProductStatus;
		this.InsertDate = p.InsertDate;
		this.UpdateDate = p.UpdateDate;
		
		this.Products.ProductUserDescription = p.ProductUserDescription;
		this.Products.ProductUserTitle = p.ProductUserTitle;
		this.Quantity = p.Quantity;
		this.DeliveryTypeId = p.DeliveryTypeId;
		this.IsProductPublic = p.IsProductPublic;
		this.TotalPayed = p.TotalPayed;
		this.InsertDate = Utils.getCurrentDate();
		this.UpdateDate = Utils.getCurrentDate();
		this.Products.ProductUserDescription = p.ProductUserDescription;
	}

}
