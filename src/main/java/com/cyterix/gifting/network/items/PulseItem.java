/*
 * One feed item that can carry a product, a banner target, a coupon or a friend, bound from JSON
 * by name. Package-private and private fields are annotated with @JsonProperty so Jackson binds
 * them despite their visibility, and unknown properties are skipped. Getters expose these values
 * to callers, several under names that differ from the field they read. InsertDate is stored as a
 * Date parsed from the server's string form.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyterix.gifting.util.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * A single Pulse item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PulseItem extends Pojo {

    @JsonProperty("ImageWidth")
    int ImageWidth;
    @JsonProperty("ImageHeight")
    int ImageHeight;
    @JsonProperty("InsertDate")
    Date InsertDate;
    public int StoreId;
    public float Price;
    @JsonProperty("ProductTitle")
    String ProductTitle;
    @JsonProperty("StoreName")
    String StoreName;
    @JsonProperty("ProductImageUrl")
    String ProductImageUrl;
    @JsonProperty("PriceLabel")
    String PriceLabel;

    @JsonProperty("BannerTargetValue")
    String BannerTargetValue;

    /**
     * The JSON key "BannerTarget" binds to this field, which getTarget and setTarget expose.
     */
    @JsonProperty("BannerTarget")
    int target;

    @JsonProperty("CouponObject")
    CouponObject CouponObject;

    /**
     * ProductId is a String here, unlike the int in Product.
     */
    @JsonProperty("ProductId")
    String ProductId;
    @JsonProperty("DisplayTime")
    String DisplayTime;
    @JsonProperty("ResultType")
    int ResultType;

    @JsonProperty("ContentEncoding")
    private String ContentEncoding;
    @JsonProperty("ContentType")
    private String ContentType;
    @JsonProperty("Data")
    private PulseData Data;
    @JsonProperty("JsonRequestBehavior")
    private int JsonRequestBehavior;
    @JsonProperty("Friend")
    Friend friend;
    public String ProductImage;
    public String ProductLink;
    public ArrayList<Integer> ProductTags;

    public String getBannerTargetValue() {
        return BannerTargetValue;
    }

    /**
     * Returns the numeric Price, while getPrice returns the PriceLabel display string.
     */
    public float getPriceForSorting() {
        return Price;
    }

    /**
     * These coupon getters read through CouponObject without a null check; when the JSON had no
     * CouponObject they throw NullPointerException, so a coupon must be present before calling
     * them.
     */
    public int getCouponItemId() {
        return CouponObject.Id;
    }

    public String getCouponImage() {
        return CouponObject.ImageUrl;
    }

    public int getDiscoutValidationType() {
        return CouponObject.DiscoutValidationType;
    }

    public String getCouponCode() {
        return CouponObject.CouponCode;
    }

    public float getCouponValue() {
        return CouponObject.Amount;
    }

    public int getCouponDuration() {
        return CouponObject.Duration;
    }

    public String getCouponDisplayText() {
        return CouponObject.DisplayText;
    }

    public String getStoreName() {
        return StoreName;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setInsertDate(String insertDate) {

        InsertDate = new Date(Utils.getMiliSecondsFromServer(insertDate));
    }

    public String getContentEncoding() {
        return ContentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        ContentEncoding = contentEncoding;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public PulseData getData() {
        return Data;
    }

    public void setData(PulseData data) {
        Data = data;
    }

    public int getJsonRequestBehavior() {
        return JsonRequestBehavior;
    }

    public void setJsonRequestBehavior(int jsonRequestBehavior) {
        JsonRequestBehavior = jsonRequestBehavior;
    }

    public Date getInsertDate() {
        return InsertDate;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductImageUrl() {
        return ProductImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        ProductImageUrl = productImageUrl;
    }

    /**
     * Pulse text reads and writes the same StoreName field as getStoreName.
     */
    public String getPulseText() {
        return StoreName;
    }

    public void setPulseText(String storeName) {
        StoreName = storeName;
    }

    public String getDisplayTime() {
        return DisplayTime;
    }

    public String getProductName() {
        return ProductTitle;
    }

    /**
     * Returns the PriceLabel text, not the numeric Price.
     */
    public String getPrice() {
        return PriceLabel;
    }

    public void setDisplayTime(String displayTime) {
        DisplayTime = displayTime;
    }

    public int getResultType() {
        return ResultType;
    }

    public int getImageWidth() {
        return ImageWidth;
    }

    public int getImageHeight() {
        return ImageHeight;
    }

    @JsonIgnore
    public void setInsertDate(Date time) {
        InsertDate = time;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Declares no members; the Data field holds an instance of it.
     */
    public class PulseData extends Pojo {

    }

}
