package com.tordedex.financial.util.emv.tlv;

import java.util.Arrays;

/**
 * A BER-TLV tag, kept as its bytes; two tags with the same bytes are equal.
 */
public class BerTag {
    public final byte[] bytes;

    public BerTag(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** From hex text such as "9F02". */
    public BerTag(String hex) {
        this(BerTlvParser.hexToBytes(hex));
    }

    /** The tag in upper-case hex, as "5F2A". */
    public String getBerTagHex() {
        return BerTlvParser.bytesToHex(bytes, 0, bytes.length);
    }

    /** Bit 6 of the first byte marks a constructed tag, whose value holds more TLVs. */
    public boolean isConstructed() {
        return (bytes[0] & 0x20) != 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BerTag && Arrays.equals(bytes, ((BerTag) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return getBerTagHex();
    }
}
