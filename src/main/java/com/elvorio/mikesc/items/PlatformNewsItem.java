/*
 * Holds one article of a platform message, built from server JSON or restored from a Parcel when
 * its parent PlatformMsgItem is parceled.
 */
package com.elvorio.mikesc.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/** One news article of a platform message; parentIdx is that message's local row. */
public class PlatformNewsItem implements Parcelable {
	public long parentIdx;
	public long userIdx;
	public long newsIdx;
	public String title;
	public String imgPath;
	public String linkPath;

	public PlatformNewsItem() {
	}

	/**
	 * parentIdx is not read from the JSON, so it stays 0 until the caller sets it to the parent's
	 * local row; a missing newsIdx key gives 0.
	 */
	public void setPropertys(JSONObject obj, long myIdx) {
		userIdx = myIdx;
		newsIdx = obj.getLongValue("newsIdx");
		title = obj.getString("title");
		imgPath = obj.getString("imgPath");
		linkPath = obj.getString("linkPath");
	}

	/**
	 * Reads parentIdx, userIdx and newsIdx, then the three strings, in the order writeToParcel
	 * writes them.
	 */
	private PlatformNewsItem(Parcel in) {
		parentIdx = in.readLong();
		userIdx = in.readLong();
		newsIdx = in.readLong();
		title = in.readString();
		imgPath = in.readString();
		linkPath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(parentIdx);
		out.writeLong(userIdx);
		out.writeLong(newsIdx);
		out.writeString(title);
		out.writeString(imgPath);
		out.writeString(linkPath);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PlatformNewsItem> CREATOR = new Creator<PlatformNewsItem>() {
		@Override
		public PlatformNewsItem createFromParcel(Parcel in) {
			return new PlatformNewsItem(in);
		}

		@Override
		public PlatformNewsItem[] newArray(int size) {
			return new PlatformNewsItem[size];
		}
	};
}
