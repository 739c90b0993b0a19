/*
 * Carries one download request as a Parcelable so it can travel in an Intent extra. writeToParcel
 * and CREATOR must handle the nine fields in the same order and with the same types; after the
 * first mismatch, every later field is read from the wrong place. A fresh instance starts with
 * mRetry 0 and mLastMessage null.
 */
package com.norromex.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One request to DownloadService, handed over as the "action" extra.
 */
public class ActionData implements Parcelable {
	public int mAction;
	public String mDownloadUrl;
	public String mItemName;
	public String mItemNameZhCN;
	public String mItemModifyDate;
	public int mItemNum;
	public String mFilePath;
	public int mRetry = 0;
	public String mLastMessage = null;

	public ActionData() {
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mAction);
		out.writeString(mDownloadUrl);
		out.writeString(mItemName);
		out.writeString(mItemNameZhCN);
		out.writeString(mItemModifyDate);
		out.writeInt(mItemNum);
		out.writeString(mFilePath);
		out.writeInt(mRetry);
		out.writeString(mLastMessage);
	}

	public static final Creator<ActionData> CREATOR = new Creator<ActionData>() {
		@Override
		public ActionData createFromParcel(Parcel in) {
			ActionData data = new ActionData();
			// Reads mirror writeToParcel's order exactly, so a field added to one must be added at
			// the same position in the other.
			data.mAction = in.readInt();
			data.mDownloadUrl = in.readString();
			data.mItemName = in.readString();
			data.mItemNameZhCN = in.readString();
			data.mItemModifyDate = in.readString();
			data.mItemNum = in.readInt();
			data.mFilePath = in.readString();
			data.mRetry = in.readInt();
			data.mLastMessage = in.readString();
			return data;
		}

		@Override
		public ActionData[] newArray(int size) {
			return new ActionData[size];
		}
	};
}
