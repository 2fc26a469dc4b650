package com.tordedex.financial.util.emv.tlv;

import java.util.List;

/**
 * The top-level TLVs of a parsed buffer, in input order.
 */
public class BerTlvs {
    private final List<BerTlv> list;

    public BerTlvs(List<BerTlv> list) {
        this.list = list;
    }

    public List<BerTlv> getList() {
        return list;
    }

    /** The first TLV with this tag, searching into constructed TLVs; null when there is none. */
    public BerTlv find(BerTag tag) {
        for (BerTlv tlv : list) {
            BerTlv found = tlv.find(tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
