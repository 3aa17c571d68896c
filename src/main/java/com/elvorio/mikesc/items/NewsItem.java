/*
 * Describes one conversation and is passed between screens as a Parcel. chattingActivity reads
 * name for its title, and reads isGroup, targetIdx and chatType to update the matching stored row.
 * notifyActionActivity hands one to MainActivity through MyGlobal.splash_item.
 */
package com.elvorio.mikesc.items;

import android.os.Parcel;
import android.os.Parcelable;

/** A conversation: with a friend (isGroup 0) or a group (isGroup 1), and the push that led to it. */
public class NewsItem implements Parcelable {
	public int isGroup;
	public long userIdx;
	/**
	 * The friend's or the group's index, as isGroup decides.
	 */
	public long targetIdx;
	public int fileType;
	public String name;
	public String content;
	public String extra;
	public String msgDate;
	public int chatType;
	public int pushType;

	public NewsItem() {
	}

	/**
	 * Must mirror writeToParcel field for field, from isGroup first to pushType last.
	 */
	private NewsItem(Parcel in) {
		isGroup = in.readInt();
		userIdx = in.readLong();
		targetIdx = in.readLong();
		fileType = in.readInt();
		name = in.readString();
		content = in.readString();
		extra = in.readString();
		msgDate = in.readString();
		chatType = in.readInt();
		pushType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(isGroup);
		out.writeLong(userIdx);
		out.writeLong(targetIdx);
		out.writeInt(fileType);
		out.writeString(name);
		out.writeString(content);
		out.writeString(extra);
		out.writeString(msgDate);
		out.writeInt(chatType);
		out.writeInt(pushType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
		@Override
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};
}
