/*
 * Holds the details of one card and carries them between Android components as a Parcelable.
 * Setting the number also derives the card type, the grouped display form and whether that type is
 * in the supported list given to the constructor. writeToParcel and the Parcel constructor move
 * the stored fields in one fixed order.
 */
package com.ixrerex.netswipe.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.ixrerex.netswipe.sdk.support.CreditCardUtils;

import java.util.ArrayList;

public class NetswipeCardInformation implements Parcelable {

    private CreditCardType cardType = CreditCardType.UNKNOWN;
    private String cardNumber;
    private String cardNumberGrouped;
    private String cvvCode;
    private boolean cardTypeUnsupported = false;
    private String expiryDateMonth;
    private String expiryDateYear;
    private ArrayList supportedCardTypes;

    public NetswipeCardInformation(ArrayList supportedCardTypes) {
        this.supportedCardTypes = supportedCardTypes;
    }

    public boolean isCardTypeUnsupported() {
        return cardTypeUnsupported;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public CreditCardType getCardType() {
        return cardType;
    }

    public String getExpiryDateMonth() {
        return expiryDateMonth;
    }

    public String getExpiryDateYear() {
        return expiryDateYear;
    }

    public String getCvvCode() {
        return cvvCode;
    }

    public String getCardNumberGrouped() {
        return cardNumberGrouped;
    }

    /**
     * Needs the list from the list constructor; the type, grouped form and unsupported flag are
     * refreshed only here, so they always follow the last number set.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        cardType = CreditCardUtils.getCardType(cardNumber);
        // A type counts as unsupported when it is absent from the list, so an empty list marks
        // every card unsupported, UNKNOWN included.
        cardTypeUnsupported = !supportedCardTypes.contains(cardType);
        cardNumberGrouped = CreditCardUtils.formatCardNumber(cardNumber, cardType);
    }

    public void setExpiryDateMonth(String expiryDateMonth) {
        this.expiryDateMonth = expiryDateMonth;
    }

    public void setExpiryDateYear(String expiryDateYear) {
        this.expiryDateYear = expiryDateYear;
    }

    public void setCvvCode(String cvvCode) {
        this.cvvCode = cvvCode;
    }

    public static final Parcelable.Creator CREATOR = new CardInformationCreator();

    /**
     * Reads in exactly the order writeToParcel writes. supportedCardTypes and cardTypeUnsupported
     * are not in the parcel, so here the list stays null and the flag false.
     */
    public NetswipeCardInformation(Parcel source) {
        cardNumber = source.readString();
        cardNumberGrouped = source.readString();
        cardType = (CreditCardType) source.readSerializable();
        expiryDateMonth = source.readString();
        expiryDateYear = source.readString();
        cvvCode = source.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(cardNumberGrouped);
        dest.writeSerializable(cardType);
        dest.writeString(expiryDateMonth);
        dest.writeString(expiryDateYear);
        dest.writeString(cvvCode);
    }

}
