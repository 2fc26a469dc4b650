/*
 * Carries a key record as a Parcelable: a RID, an index byte, modulus and exponent arrays, a
 * checksum and two indicator bytes. The fields are written and read in one shared order.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvCapk implements Parcelable {
	/**
	 * Nothing in this class checks AlgorithmInd or HashInd against these constants; any byte value
	 * is carried unchanged.
	 */
	public static final int ALGO_IND_RSA = 0x01;
	public static final int ALGO_IND_SM = 0x04;

	public static final int HASH_IND_NOT = 0x00;
	public static final int HASH_IND_SHA1 = 0x01;

	public byte[] RID;
	public byte CapkIndex;
	public byte[] Module;
	public byte[] Exponent;
	
	public byte[] Checksum;

	public byte AlgorithmInd;
	public byte HashInd;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(this.RID);
		dest.writeByte(this.CapkIndex);
		dest.writeByteArray(this.Module);
		dest.writeByteArray(this.Exponent);
		dest.writeByteArray(this.Checksum);
		dest.writeByte(this.AlgorithmInd);
		dest.writeByte(this.HashInd);
	}

	public EmvCapk() {
	}

	/**
	 * Field order and types here must match writeToParcel exactly, with single bytes read where
	 * single bytes were written.
	 */
	protected EmvCapk(Parcel in) {
		this.RID = in.createByteArray();
		this.CapkIndex = in.readByte();
		this.Module = in.createByteArray();
		this.Exponent = in.createByteArray();
		this.Checksum = in.createByteArray();
		this.AlgorithmInd = in.readByte();
		this.HashInd = in.readByte();
	}

	public static final Creator<EmvCapk> CREATOR = new Creator<EmvCapk>() {
		@Override
		public EmvCapk createFromParcel(Parcel source) {
			return new EmvCapk(source);
		}

		@Override
		public EmvCapk[] newArray(int size) {
			return new EmvCapk[size];
		}
	};
}
