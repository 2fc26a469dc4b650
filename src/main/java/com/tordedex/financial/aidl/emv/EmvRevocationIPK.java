/*
 * Parcels a RID, a single CapkIndex byte and a serial number, in that order, so one record can be
 * passed to another process.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvRevocationIPK implements Parcelable {
	public byte[] RID;
	public byte CapkIndex;
	public byte[] SerialNo;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(this.RID);
		dest.writeByte(this.CapkIndex);
		dest.writeByteArray(this.SerialNo);
	}

	public EmvRevocationIPK() {
	}

	/**
	 * The index is a lone byte between two arrays, so reading it with any other Parcel method
	 * would misalign SerialNo.
	 */
	protected EmvRevocationIPK(Parcel in) {
		this.RID = in.createByteArray();
		this.CapkIndex = in.readByte();
		this.SerialNo = in.createByteArray();
	}

	public static final Creator<EmvRevocationIPK> CREATOR = new Creator<EmvRevocationIPK>() {
		@Override
		public EmvRevocationIPK createFromParcel(Parcel source) {
			return new EmvRevocationIPK(source);
		}

		@Override
		public EmvRevocationIPK[] newArray(int size) {
			return new EmvRevocationIPK[size];
		}
	};
}
