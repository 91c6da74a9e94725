/*
 * Rating item that can be passed between Android components as a Parcelable: writeToParcel writes
 * six fields in a fixed order, and CREATOR reads them back in the same order.
 */
package com.example.wk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RatingBar;

public class RatingBean implements Parcelable {

	private String cname;
	private String id;
	private String itemId;
	private int item_type;
	private String name;
	private int rating;
	/**
	 * The RatingBar view reference is not parcelled, so a copy rebuilt by CREATOR has rb set to
	 * null.
	 */
	private RatingBar rb;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setRb(RatingBar rb) {
		this.rb = rb;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel exactly, because strings and ints are read by
		// position; reordering one side shifts every later value.
		dest.writeString(cname);
		dest.writeString(id);
		dest.writeString(itemId);
		dest.writeInt(item_type);
		dest.writeString(name);
		dest.writeInt(rating);
	}

	public static final Parcelable.Creator<RatingBean> CREATOR = new Parcelable.Creator<RatingBean>() {
		public RatingBean createFromParcel(Parcel in) {
			// Uses the implicit no-argument constructor and assigns fields directly, so the
			// setters are bypassed.
			RatingBean b = new RatingBean();
			b.cname = in.readString();
			b.id = in.readString();
			b.itemId = in.readString();
			b.item_type = in.readInt();
			b.name = in.readString();
			b.rating = in.readInt();
			return b;
		}

		// Returns an array of nulls of the requested size, as Parcelable array creation expects.
		public RatingBean[] newArray(int size) {
			return new RatingBean[size];
		}
	};
}
