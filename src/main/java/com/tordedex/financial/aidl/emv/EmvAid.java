/*
 * Holds one parameter set of byte arrays, two flags and paired int and long limits, and moves it
 * across process boundaries as a Parcelable. writeToParcel and the Parcel constructor walk the
 * fields in the same fixed order, and CREATOR calls that constructor. Any field that is added,
 * removed or moved must therefore change both lists alike. The four long getters fall back to the
 * int field of the same name when the long is zero.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvAid implements Parcelable {
	public byte[] AID;
	public byte[] Version;

	public boolean SelectIndicator;
	public boolean TypeIndicator;

	public byte[] AcquirerIdentifier;
	public byte[] dDOL;
	public byte[] tDOL;

	public byte[] TACDenial;
	public byte[] TACOnline;
	public byte[] TACDefault;

	public int Threshold;
	public int TargetPercentage;
	public int MaxTargetPercentage;
	public int FloorLimit;

	public int ContactlessTransLimit;
	/**
	 * Long companion of ContactlessTransLimit; the CVM, floor and dynamic limits below are paired
	 * the same way, and both halves of each pair are parcelled.
	 */
	public long ContactlessTransLimitL;
	public int ContactlessCVMLimit;
	public long ContactlessCVMLimitL;

	public int ContactlessFloorLimit;
	public long ContactlessFloorLimitL;
	public int DynamicTransLimit;
	public long DynamicTransLimitL;

	public byte[] TerminalCountryCode;
	public byte[] MerchantCategoryCode;
	public byte[] TransCurrencyCode;
	public byte[] TransCurrencyExp;

	public byte[] TerminalType;
	public byte[] TerminalCapabilities;
	public byte[] AdditionalTerminalCapabilities;
	public byte[] TerminalRiskManagementData;
	
	public int CombinationType;
	public byte[] CombinationData;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeByteArray accepts null and createByteArray on the reading side gives null back, so
		// unset array fields stay null after the round trip.
		dest.writeByteArray(this.AID);
		dest.writeByteArray(this.Version);
		// Each flag goes as one byte, 1 for true and 0 for false; the reader treats any non-zero
		// byte as true.
		dest.writeByte(this.SelectIndicator ? (byte) 1 : (byte) 0);
		dest.writeByte(this.TypeIndicator ? (byte) 1 : (byte) 0);
		dest.writeByteArray(this.AcquirerIdentifier);
		dest.writeByteArray(this.dDOL);
		dest.writeByteArray(this.tDOL);
		dest.writeByteArray(this.TACDenial);
		dest.writeByteArray(this.TACOnline);
		dest.writeByteArray(this.TACDefault);
		dest.writeInt(this.Threshold);
		dest.writeInt(this.TargetPercentage);
		dest.writeInt(this.MaxTargetPercentage);
		dest.writeInt(this.FloorLimit);
		dest.writeInt(this.ContactlessTransLimit);
		dest.writeLong(this.ContactlessTransLimitL);
		dest.writeInt(this.ContactlessCVMLimit);
		dest.writeLong(this.ContactlessCVMLimitL);
		dest.writeInt(this.ContactlessFloorLimit);
		dest.writeLong(this.ContactlessFloorLimitL);
		dest.writeInt(this.DynamicTransLimit);
		dest.writeLong(this.DynamicTransLimitL);
		dest.writeByteArray(this.TerminalCountryCode);
		dest.writeByteArray(this.MerchantCategoryCode);
		dest.writeByteArray(this.TransCurrencyCode);
		dest.writeByteArray(this.TransCurrencyExp);
		dest.writeByteArray(this.TerminalType);
		dest.writeByteArray(this.TerminalCapabilities);
		dest.writeByteArray(this.AdditionalTerminalCapabilities);
		dest.writeByteArray(this.TerminalRiskManagementData);
		dest.writeInt(this.CombinationType);
		dest.writeByteArray(this.CombinationData);
	}

	public EmvAid() {
	}

	/**
	 * Reads must follow the exact order and types of writeToParcel; reading an int where a long
	 * was written would shift every later field.
	 */
	protected EmvAid(Parcel in) {
		this.AID = in.createByteArray();
		this.Version = in.createByteArray();
		this.SelectIndicator = in.readByte() != 0;
		this.TypeIndicator = in.readByte() != 0;
		this.AcquirerIdentifier = in.createByteArray();
		this.dDOL = in.createByteArray();
		this.tDOL = in.createByteArray();
		this.TACDenial = in.createByteArray();
		this.TACOnline = in.createByteArray();
		this.TACDefault = in.createByteArray();
		this.Threshold = in.readInt();
		this.TargetPercentage = in.readInt();
		this.MaxTargetPercentage = in.readInt();
		this.FloorLimit = in.readInt();
		this.ContactlessTransLimit = in.readInt();
		this.ContactlessTransLimitL = in.readLong();
		this.ContactlessCVMLimit = in.readInt();
		this.ContactlessCVMLimitL = in.readLong();
		this.ContactlessFloorLimit = in.readInt();
		this.ContactlessFloorLimitL = in.readLong();
		this.DynamicTransLimit = in.readInt();
		this.DynamicTransLimitL = in.readLong();
		this.TerminalCountryCode = in.createByteArray();
		this.MerchantCategoryCode = in.createByteArray();
		this.TransCurrencyCode = in.createByteArray();
		this.TransCurrencyExp = in.createByteArray();
		this.TerminalType = in.createByteArray();
		this.TerminalCapabilities = in.createByteArray();
		this.AdditionalTerminalCapabilities = in.createByteArray();
		this.TerminalRiskManagementData = in.createByteArray();
		this.CombinationType = in.readInt();
		this.CombinationData = in.createByteArray();
	}

	public static final Creator<EmvAid> CREATOR = new Creator<EmvAid>() {
		@Override
		public EmvAid createFromParcel(Parcel source) {
			return new EmvAid(source);
		}

		@Override
		public EmvAid[] newArray(int size) {
			return new EmvAid[size];
		}
	};

	public long getContactlessTransLimitL() {
		// Zero in the long field means unset. With ContactlessTransLimit = 5000 and
		// ContactlessTransLimitL = 0 this returns 5000, while ContactlessTransLimitL = 7000000000
		// is returned as is. A long value of zero therefore always falls through to the int.
		if (ContactlessTransLimitL != 0) {
			return ContactlessTransLimitL;
		} else {
			return ContactlessTransLimit;
		}
	}

	/**
	 * Sets only the long field; the int field keeps its value and is still what the getter returns
	 * if this is set to 0.
	 */
	public void setContactlessTransLimitL(long contactlessTransLimitL) {
		ContactlessTransLimitL = contactlessTransLimitL;
	}

	public long getContactlessCVMLimitL() {
		if (ContactlessCVMLimitL != 0) {
			return ContactlessCVMLimitL;
		} else {
			return ContactlessCVMLimit;
		}
	}

	public void setContactlessCVMLimitL(long contactlessCVMLimitL) {
		ContactlessCVMLimitL = contactlessCVMLimitL;
	}

	public long getContactlessFloorLimitL() {
		if (ContactlessFloorLimitL != 0) {
			return ContactlessFloorLimitL;
		} else {
			return ContactlessFloorLimit;
		}
	}

	public void setContactlessFloorLimitL(long contactlessFloorLimitL) {
		ContactlessFloorLimitL = contactlessFloorLimitL;
	}

	public long getDynamicTransLimitL() {
		if (DynamicTransLimitL != 0) {
			return DynamicTransLimitL;
		} else {
			return DynamicTransLimit;
		}
	}

	public void setDynamicTransLimitL(long dynamicTransLimitL) {
		DynamicTransLimitL = dynamicTransLimitL;
	}
}
