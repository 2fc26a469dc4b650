/*
 * Pairs a PAN with a serial number, both byte arrays, and parcels them in that order; null arrays
 * are read back as null.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvExceptionFile implements Parcelable {

	public byte[] PAN;
	
	public byte[] SerialNo;


	public EmvExceptionFile() {
	}

	/**
	 * Reads PAN, then SerialNo, matching the write order in writeToParcel further down.
	 */
	protected EmvExceptionFile(Parcel in) {
		this.PAN = in.createByteArray();
		this.SerialNo = in.createByteArray();
	}

	public static final Creator<EmvExceptionFile> CREATOR = new Creator<EmvExceptionFile>() {
		@Override
		public EmvExceptionFile createFromParcel(Parcel in) {
			return new EmvExceptionFile(in);
		}

		@Override
		public EmvExceptionFile[] newArray(int size) {
			return new EmvExceptionFile[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(this.PAN);
		dest.writeByteArray(this.SerialNo);
	}
}
