/*
 * Carries a title and an id through an intent to ActionSheetActivity, which shows the title and
 * returns the id.
 */
package com.elvorio.mikesc.items;

import android.os.Parcel;
import android.os.Parcelable;

/** One choice of the action sheet. */
public class ActionItem implements Parcelable {
	public int id;
	public String title;
	public int type;

	public ActionItem(int id, String title, int type) {
		this.id = id;
		this.title = title;
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes id, title, then type; createFromParcel reads in the same order, so changing one
		// without the other mixes up the fields.
		out.writeInt(id);
		out.writeString(title);
		out.writeInt(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
		@Override
		public ActionItem createFromParcel(Parcel in) {
			return new ActionItem(in.readInt(), in.readString(), in.readInt());
		}

		@Override
		public ActionItem[] newArray(int size) {
			return new ActionItem[size];
		}
	};
}
