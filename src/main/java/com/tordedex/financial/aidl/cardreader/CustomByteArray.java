/*
 * Wraps a byte array with a separate length field so the pair can cross process boundaries as a
 * Parcelable. Only the array goes into the parcel. Both the CREATOR and readFromParcel rebuild len
 * from the received array's length. toString prints the first len bytes as lowercase hex.
 */
package com.tordedex.financial.aidl.cardreader;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomByteArray implements Parcelable {

	/**
	 * Number of bytes of buffer that count as data; it is set to zero when a read yields a null
	 * buffer.
	 */
	public int len;
	public byte[] buffer;

	public CustomByteArray() {
		len = 0;
		buffer = null;
	}
	
	public CustomByteArray(int length) {
		len = length;
		buffer = new byte[length];
	}
	
	public CustomByteArray(byte[] b, int length) {
		len = length;
		buffer = b;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// len is not written, so the receiver sets it to the full length of the array it gets.
		dest.writeByteArray(buffer);
	}
	
	public void readFromParcel(Parcel in) {
		buffer = in.createByteArray();
        len = buffer != null ? buffer.length : 0;
	}

	public static final Parcelable.Creator<CustomByteArray> CREATOR = new Parcelable.Creator<CustomByteArray>() {

		@Override
		public CustomByteArray createFromParcel(Parcel in) {
			byte[] buffer = in.createByteArray();
			int len = buffer != null ? buffer.length : 0;

			return new CustomByteArray(buffer, len);
		}

		@Override
		public CustomByteArray[] newArray(int size) {
			return new CustomByteArray[size];
		}

	};
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PosByteArray:");
		sb.append("len= " + len + ", ");
		sb.append("buffer= " + bytesToHexString(buffer, 0, len));
		
		return sb.toString();
	}
	
	private String bytesToHexString(byte[] bytes, int offset, int len) {
		if (bytes == null)
			return "null!";
		
		int i;
        char[] hexChar = "0123456789abcdef".toCharArray();  
        StringBuilder sb = new StringBuilder(len * 2);  
        int bt;  
        for (i = 0; i < len; i++) {  
            // The mask strips sign extension: byte 0xA5 shifts to -6, and & 0x0f turns that into
            // 10, so 'a' is appended, then '5' from the low nibble.
            bt = (bytes[offset + i] >> 4) & 0x0f;  
            sb.append(hexChar[bt]);  
            bt = bytes[offset + i] & 0x0f;  
            sb.append(hexChar[bt]);  
        }  
          
        return sb.toString();
	}
}
