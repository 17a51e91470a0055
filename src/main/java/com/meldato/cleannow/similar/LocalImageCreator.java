/*
 * Rebuilds LocalImage objects from a Parcel for the CREATOR field and makes typed arrays on
 * request.
 */
package com.meldato.cleannow.similar;

import android.os.Parcel;
import android.os.Parcelable;

class LocalImageCreator implements Parcelable.Creator<LocalImage> {

	@Override
	public LocalImage createFromParcel(Parcel source) {
		return new LocalImage(source);
	}

	@Override
	public LocalImage[] newArray(int size) {
		return new LocalImage[size];
	}
}
