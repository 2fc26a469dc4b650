package com.tordedex.financial.util.emv.tlv;

import java.io.ByteArrayOutputStream;

/**
 * Writes TLVs one after another, each with a definite length.
 */
public class BerTlvBuilder {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public BerTlvBuilder addBytes(BerTag tag, byte[] value) {
        out.write(tag.bytes, 0, tag.bytes.length);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else if (len < 0x10000) {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len);
        } else {
            out.write(0x83);
            out.write(len >> 16);
            out.write(len >> 8);
            out.write(len);
        }
        out.write(value, 0, len);
        return this;
    }

    /**
     * The decimal digits of the number as hex, in four bytes: 5000 is written 00 00 50 00, which
     * getHexValue reads back as "00005000".
     */
    public BerTlvBuilder addInt(BerTag tag, int value) {
        return addBytes(tag, BerTlvParser.hexToBytes(String.format("%08d", value)));
    }

    public BerTlvBuilder addBerTlv(BerTlv tlv) {
        return addBytes(tlv.getTag(), tlv.getBytesValue());
    }

    public byte[] buildArray() {
        return out.toByteArray();
    }
}
