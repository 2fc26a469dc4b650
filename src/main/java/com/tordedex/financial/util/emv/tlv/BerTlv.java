package com.tordedex.financial.util.emv.tlv;

import java.util.Collections;
import java.util.List;

/**
 * One TLV: its tag, its value bytes and, for a constructed tag, the TLVs inside the value.
 */
public class BerTlv {
    private final BerTag tag;
    private final byte[] value;
    private final List<BerTlv> list;

    public BerTlv(BerTag tag, byte[] value, List<BerTlv> list) {
        this.tag = tag;
        this.value = value;
        this.list = list == null ? Collections.<BerTlv>emptyList() : list;
    }

    public BerTag getTag() {
        return tag;
    }

    public byte[] getBytesValue() {
        return value.clone();
    }

    /** The value in upper-case hex. */
    public String getHexValue() {
        return BerTlvParser.bytesToHex(value, 0, value.length);
    }

    /** The first TLV with this tag: this one, or one nested inside it. */
    public BerTlv find(BerTag tag) {
        if (this.tag.equals(tag)) {
            return this;
        }
        for (BerTlv child : list) {
            BerTlv found = child.find(tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
