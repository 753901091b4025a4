/*
 * Parcelable.Creator for NetswipeCardInformation: createFromParcel hands the parcel to the class's
 * parcel constructor, and newArray returns an all-null array of the requested size.
 */
package com.ixrerex.netswipe.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds NetswipeCardInformation from a parcel.
 */
class CardInformationCreator implements Parcelable.Creator {

    @Override
    public NetswipeCardInformation createFromParcel(Parcel source) {
        return new NetswipeCardInformation(source);
    }

    @Override
    public NetswipeCardInformation[] newArray(int size) {
        return new NetswipeCardInformation[size];
    }
}
