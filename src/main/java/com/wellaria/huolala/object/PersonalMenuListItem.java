package com.wellaria.huolala.object;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * One entry in a menu list. Each subclass decides what tapping it does.
 */
public abstract class PersonalMenuListItem {
	private String title;
	private int ImageIconResId;
	private boolean isNew = false;
	public boolean isNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	public int getImageIconResId() {
		return ImageIconResId;
	}
	public void setImageIconResId(int imageIconResId) {
		ImageIconResId = imageIconResId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Receives the adapter that displays this item, along with the context.
	 */
	public abstract void toDoAction(Context context,BaseAdapter adapter);
}
