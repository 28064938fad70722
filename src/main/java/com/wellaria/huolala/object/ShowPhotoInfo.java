/*
 * Describes one photo for display: an example photo, a type, a Bitmap, a name and a url. Fields
 * are package-visible, and each setter returns this so a whole entry can be built in one chained
 * expression.
 */
package com.wellaria.huolala.object;

import android.graphics.Bitmap;

public class ShowPhotoInfo {
	String examplePhoto;
	String photoType;
	Bitmap bitmap;
	String photoName ;
	String photoUrl ;
	

	public String getExamplePhoto() {
		return examplePhoto;
	}
	public ShowPhotoInfo setExamplePhoto(String examplePhoto) {
		this.examplePhoto = examplePhoto;
		return this;
	}
	public String getPhotoType() {
		return photoType;
	}
	public ShowPhotoInfo setPhotoType(String photoType) {
		this.photoType = photoType;
		return this;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	/**
	 * Stores the given Bitmap reference itself, so the caller and this object refer to one bitmap.
	 */
	public ShowPhotoInfo setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		return this;
	}
	public String getPhotoName() {
		return photoName;
	}
	public ShowPhotoInfo setPhotoName(String photoName) {
		this.photoName = photoName;
		return this;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public ShowPhotoInfo setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
		return this;
	}
	

	
}
