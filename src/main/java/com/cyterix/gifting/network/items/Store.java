/*
 * Describes one store read from JSON: contact text, image URLs, upload instructions and feature
 * flags. The decoded image and the expression text stay out of JSON.
 */
package com.cyterix.gifting.network.items;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Store extends Pojo implements Serializable{
	
	private static final long serialVersionUID = -6000725282066257075L;

	public int StoreId;
	public String StoreName;
	public String StorePhoneNumber;
	public String StoreAddress;
	public String StoreLocationText;
	public String StoreThumbnailURL;

	public String StoreLogoURL;
	/**
	 * The field is also transient, so Java serialization drops it too and a restored store has a
	 * null image.
	 */
	@JsonIgnore
	public transient Bitmap image;
	@JsonIgnore
	public String Expression; // shared emotion text
	public boolean IsManualUpload;
	public int MallID;
	public String TagImage;
	public String ManualInputField;
	public String ManualInstructions;
	public boolean Scan;
	public boolean Snap;
	public boolean Top;
	public boolean Ctalog;
	public boolean AllowShipping;
	
	/**
	 * Jackson cannot set Expression, so deserialized stores keep this empty string.
	 */
	public Store()
	{
		Expression = "";
	}
	
}
