/*
 * Carries the same ten fields as List in a form Android can put in a Parcel: writeToParcel writes
 * them in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.cyterix.gifting.network.items;

import android.os.Parcel;
import android.os.Parcelable;

public class ListParceable implements Parcelable {

	public int ListId;
	public int UserId;
	public boolean IsPublic;
	public int ItemsCount;
	public String ListTitle;
	public String ListImageUrl;
	public String ListDescription;
	public String InsertDate;
	public String UpdateDate;
	public boolean IsDeleted;

	public static final Parcelable.Creator<ListParceable> CREATOR = new Parcelable.Creator<ListParceable>() {
		public ListParceable createFromParcel(Parcel in) {
			return new ListParceable(in);
		}

		public ListParceable[] newArray(int size) {
			return new ListParceable[size];
		}
	};

	public ListParceable() {
	}

	/**
	 * Reads must mirror writeToParcel exactly; reordering either side shifts every later field, so
	 * swapping the ListId and UserId reads would swap their values.
	 */
	public ListParceable(Parcel in) {
		ListId = in.readInt();
		UserId = in.readInt();
		IsPublic = in.readByte() == 1;
		ItemsCount = in.readInt();
		ListTitle = in.readString();
		ListImageUrl = in.readString();
		ListDescription = in.readString();
		InsertDate = in.readString();
		UpdateDate = in.readString();
		IsDeleted = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ListId);
		dest.writeInt(UserId);
		// Booleans travel as one byte, 1 for true and 0 for false, and are read back by comparing
		// with 1.
		dest.writeByte((byte) (IsPublic ? 1 : 0));
		dest.writeInt(ItemsCount);
		dest.writeString(ListTitle);
		dest.writeString(ListImageUrl);
		dest.writeString(ListDescription);
		dest.writeString(InsertDate);
		dest.writeString(UpdateDate);
		dest.writeByte((byte) (IsDeleted ? 1 : 0));
	}
}
