/*
 * Holds one chat message, filled either from a server JSON object or from a Parcel. The two
 * setters share setCommon and differ only in which key fills receiverIdx and in the isGroup flag.
 * Callers therefore pick the setter by whether the message came from a friend or a group chat.
 * userIdx names the local user who owns the copy, matching the per-user keys of the message table.
 */
package com.elvorio.mikesc.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/** One chat message; for a group message receiverIdx is the group. */
public class MessageItem implements Parcelable {
	public long msgIdx;
	public long senderIdx;
	public long receiverIdx;
	public int isGroup;
	public long userIdx;
	public int fileType;
	public String content;
	public String extra;
	public String msgDate;
	public int chatType;

	public MessageItem() {
	}

	/** A friend message from the server's msgInfo. */
	public void setPropertys(JSONObject msgInfo, long myIdx) {
		setCommon(msgInfo, myIdx);
		receiverIdx = msgInfo.getLongValue("receiverIdx");
		isGroup = 0;
	}

	/** A group message from the server's msgInfo. */
	public void setPropertys2(JSONObject msgInfo, long myIdx) {
		setCommon(msgInfo, myIdx);
		receiverIdx = msgInfo.getLongValue("groupIdx");
		isGroup = 1;
	}

	/**
	 * Missing numeric keys become 0 through fastjson's getLongValue and getIntValue, while missing
	 * text keys stay null.
	 */
	private void setCommon(JSONObject msgInfo, long myIdx) {
		msgIdx = msgInfo.getLongValue("msgIdx");
		senderIdx = msgInfo.getLongValue("senderIdx");
		// userIdx comes from the caller, not the JSON, so each signed-in user keeps a separate
		// copy of the same message.
		userIdx = myIdx;
		fileType = msgInfo.getIntValue("fileType");
		content = msgInfo.getString("content");
		extra = msgInfo.getString("extra");
		msgDate = msgInfo.getString("msgDate");
		chatType = msgInfo.getIntValue("chatType");
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; the two methods must change
	 * together.
	 */
	private MessageItem(Parcel in) {
		msgIdx = in.readLong();
		senderIdx = in.readLong();
		receiverIdx = in.readLong();
		isGroup = in.readInt();
		userIdx = in.readLong();
		fileType = in.readInt();
		content = in.readString();
		extra = in.readString();
		msgDate = in.readString();
		chatType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(msgIdx);
		out.writeLong(senderIdx);
		out.writeLong(receiverIdx);
		out.writeInt(isGroup);
		out.writeLong(userIdx);
		out.writeInt(fileType);
		out.writeString(content);
		out.writeString(extra);
		out.writeString(msgDate);
		out.writeInt(chatType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
		@Override
		public MessageItem createFromParcel(Parcel in) {
			return new MessageItem(in);
		}

		@Override
		public MessageItem[] newArray(int size) {
			return new MessageItem[size];
		}
	};
}
