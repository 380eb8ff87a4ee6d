/*
 * Holds one photo's id, thumbnail address and full-size source address, and lets it travel between
 * activities as a Parcelable. writeToParcel and the private Parcel constructor must keep the same
 * field order (id, then picture, then source), or the fields are read back swapped.
 */
package com.cms.photoloaderfromjson;

import android.os.Parcel;
import android.os.Parcelable;

public class MyPhoto implements Parcelable {
	
	private String photoId;
	private String picture;
	private String source;
	
	public MyPhoto(String photoId, String picture, String source) {
		this.photoId = photoId;
		this.picture = picture;
		this.source = source;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Empty constructor for building a photo field by field through the setters.
	 */
	public MyPhoto(){};
	
	public String getPhotoId() {
		return photoId;
	}

	public String getPicture() {
		return picture;
	}
	
	
	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}



/**
 * Rebuilds photos, and arrays of them, from a parcel when a list is received.
 */
public static final Parcelable.Creator<MyPhoto> CREATOR
        = new Parcelable.Creator<MyPhoto>() {
    public MyPhoto createFromParcel(Parcel in) {
        return new MyPhoto(in);
    }

    public MyPhoto[] newArray(int size) {
        return new MyPhoto[size];
    }
};
	
	public int describeContents() {
	    return 0;
	}
	
	private MyPhoto(Parcel in) {
	    photoId = in.readString();
	    picture = in.readString();
	    source = in.readString();
	}
	
	public void writeToParcel(Parcel out, int flags) {
	    out.writeString(photoId);
	    out.writeString(picture);
	    out.writeString(source);
	}
}
