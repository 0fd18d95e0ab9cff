/*
 * Carries alarm routing data as a Parcelable: a two-letter target code in trg, several sequence
 * ids, a request index and two flags. writeToParcel and the Parcel constructor must list the
 * fields in the same order and with the same types. After any mismatch, every later field reads
 * the wrong bytes.
 */
package com.brametro.dalvetor.v2.util;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmData implements Parcelable{

	public static final String TYPE_MY = "my";
	public static final String TYPE_TOPIC = "tp";
	public static final String TYPE_CHANNEL = "ch";
	public static final String TYPE_CHANNEL_CHATTING = "cc";
	public static final String TYPE_RELAY_STREAMING = "rs"; 
	public static final String TYPE_TALK = "tc";
	public static final String TYPE_LIVE = "al";
	public static final String TYPE_BLACK_LIST = "hl";
	public static final String TYPE_TOPIC_BLOCK = "rp";
	public static final String TYPE_TALK_BLOCK = "rc";
	public static final String TYPE_MY_PLAY_INFO = "ca";
	public static final String TYPE_MAIN = "mn";
	public static final String TYPE_FAN_LETTER_REPLY = "fs";
	public static final String TYPE_FAN_LETTER_READ = "fa";
	public static final String TYPE_WEEKLY_TOP_MEMBER = "cr";
	public static final String TYPE_WISH = "ws";
	
	

	public String trg;
	/**
	 * -1 marks an unset id here. topicSeq has no such default and starts at 0.
	 */
	public long chnlSeq = -1;
	public long topicSeq;
	public long tokSeq = -1;
	public long helpSeq = -1;
	public int requestIndex = -1;
	
	/**
	 * These flags are kept as strings, "false" by default, and travel through the parcel as
	 * strings.
	 */
	public String isDataBackup = "false";
	public String isDataBackupComplete = "false";

	public AlarmData() {
		
	}
	
	/**
	 * Reads a String, four longs, an int and two Strings, exactly the order writeToParcel writes
	 * them.
	 */
	public AlarmData(Parcel in) {
		trg = in.readString();
		chnlSeq = in.readLong();
		topicSeq = in.readLong();
		tokSeq = in.readLong();
		helpSeq = in.readLong();
		requestIndex = in.readInt();
		isDataBackup = in.readString();
		isDataBackupComplete = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(trg);
		dest.writeLong(chnlSeq);
		dest.writeLong(topicSeq);
		dest.writeLong(tokSeq);
		dest.writeLong(helpSeq);
		dest.writeInt(requestIndex);
		dest.writeString(isDataBackup);
		dest.writeString(isDataBackupComplete);
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild instances and typed arrays from a
	 * parcel.
	 */
	public static final Parcelable.Creator<AlarmData> CREATOR = new Parcelable.Creator<AlarmData>() {
		public AlarmData createFromParcel(Parcel in) {
			return new AlarmData(in);
		}

		public AlarmData[] newArray(int size) {
			return new AlarmData[size];
		}
	};
}
