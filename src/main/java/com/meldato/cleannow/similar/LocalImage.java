/*
 * Holds one scanned photo: its hash and brightness from ImageHash, its file path, byte size and
 * content URI, plus the best-of-group and user-selection flags. It is Serializable so the grouped
 * map can travel as one Intent extra, and Parcelable so a group list can be sent to the preview
 * screen.
 */
package com.meldato.cleannow.similar;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocalImage implements Serializable, Parcelable {

	private String hash; // 相片的hash值

	private String path; // 相片dir路径

	private long size; //相片的大小

	private String uri;

	private int brightness; // 相片的亮度值

	/**
	 * The scan sets this on one image in each similar group, and select-all skips images that
	 * carry it.
	 */
	private boolean best;

	private boolean selected;

	public LocalImage(String hash, String path, long size, String uri) {
		this.hash = hash;
		this.path = path;
		this.size = size;
		this.uri = uri;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getBrightness() {
		return brightness;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}

	public boolean isBest() {
		return best;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setBest(boolean isBest) {
		this.best = isBest;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LocalImage> CREATOR = new LocalImageCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the reading order in the Parcel constructor, or values
		// land in the wrong fields.
		dest.writeString(hash);
		dest.writeString(path);
		dest.writeLong(size);
		dest.writeString(uri);
		dest.writeInt(brightness);
		dest.writeByte((byte) (best ? 1 : 0));
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	protected LocalImage(Parcel in) {
		hash = in.readString();
		path = in.readString();
		size = in.readLong();
		uri = in.readString();
		brightness = in.readInt();
		best = in.readByte() != 0;
		selected = in.readByte() != 0;
	}
}
