/*
 * Holds a platform message, built either from server JSON by setPropertys or restored from a
 * Parcel together with its article list.
 */
package com.elvorio.mikesc.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/** A platform message; Idx is its local row, and a news message (fileType 10) carries its articles. */
public class PlatformMsgItem implements Parcelable {
	public long Idx;
	public long msgIdx;
	public long userIdx;
	public int fileType;
	public String content;
	public String msgDate;
	/**
	 * Starts as an empty list, so a message built from JSON can take articles without a null
	 * check.
	 */
	public ArrayList<PlatformNewsItem> arrNews = new ArrayList<PlatformNewsItem>();

	public PlatformMsgItem() {
	}

	/**
	 * Fills neither Idx nor arrNews; Idx stays 0 until a local row number is assigned or read from
	 * a Parcel.
	 */
	public void setPropertys(JSONObject msgInfo, long myIdx) {
		msgIdx = msgInfo.getLongValue("msgIdx");
		userIdx = myIdx;
		fileType = msgInfo.getIntValue("fileType");
		content = msgInfo.getString("content");
		msgDate = msgInfo.getString("msgDate");
	}

	private PlatformMsgItem(Parcel in) {
		Idx = in.readLong();
		msgIdx = in.readLong();
		userIdx = in.readLong();
		fileType = in.readInt();
		content = in.readString();
		msgDate = in.readString();
		// The articles are rebuilt with PlatformNewsItem.CREATOR, matching writeTypedList in
		// writeToParcel.
		arrNews = in.createTypedArrayList(PlatformNewsItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(Idx);
		out.writeLong(msgIdx);
		out.writeLong(userIdx);
		out.writeInt(fileType);
		out.writeString(content);
		out.writeString(msgDate);
		out.writeTypedList(arrNews);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PlatformMsgItem> CREATOR = new Creator<PlatformMsgItem>() {
		@Override
		public PlatformMsgItem createFromParcel(Parcel in) {
			return new PlatformMsgItem(in);
		}

		@Override
		public PlatformMsgItem[] newArray(int size) {
			return new PlatformMsgItem[size];
		}
	};
}
