/*
 * Stores one set of per-application terminal settings and moves them between Java fields and
 * BER-TLV bytes. It holds five byte arrays (three TAC arrays, dDOL and tDOL) and eight int limits.
 * Callers fill the fields through setters or decode, then call encode to get bytes. encode reads
 * the fields in a fixed tag order, arrays first and then ints. decode parses the input with
 * BerTlvParser and copies each tag it finds into its field, so the fields are the only state the
 * two paths share and no call order is enforced.
 */
package com.tordedex.financial.util.emv.tlv;

/**
 * Holds the per-AID terminal parameters and converts them to and from TLV. encode() wraps
 * everything in a single DF01 entry, while decode() searches for the inner tags directly.
 */
public class PosEmvAidTlvGenerate {
    /**
     * DF01 is used only as the wrapper tag in encode, and decode never looks it up.
     */
    private static final String TAG_AID_MODIFY              = "DF01";
    /**
     * Each tag constant pairs with one field below and is passed as text to new BerTag wherever
     * that field is written or read.
     */
    private static final String TAC_DEFAULT                 = "9F05";
    private static final String TAC_DENIAL                  = "9F06";
    private static final String TAC_ONLINE                  = "9F07";
    private static final String DEFAULT_DDOL                = "9F08";
    private static final String DEFAULT_TDOL                = "9F09";
    private static final String FLOOR_LIMIT                 = "9F0A";
    private static final String THRESHOLD_VALUE             = "9F0B";
    private static final String TARGET_PERCENTAGE           = "9F0C";
    private static final String MAX_TARGET_PERCENTAGE       = "9F0D";
    private static final String CONTACTLESS_LIMIT           = "9F0E";
    private static final String CONTACTLESS_CVM_LIMIT       = "9F0F";
    private static final String CONTACTLESS_FLOOR_LIMIT     = "9F10";
    private static final String CONTACTLESS_DYNAMIC_LIMIT   = "9F11";
    /**
     * Null means unset for the five arrays: encode skips a null array, and decode overwrites it
     * only when its tag is present.
     */
    private byte[] TACDefault;
    private byte[] TACDenial;
    private byte[] TACOnline;
    private byte[] dDOL;
    private byte[] tDOL;
    /**
     * The int limits have no unset state, so the 0 a new object starts with cannot be told apart
     * from a 0 that was set or decoded.
     */
    private int    floorLimit;
    private int    thresholdValue;
    private int    targetPercentage;
    private int    maxTargetPercentage;
    private int    contactlessTransLimit;
    private int    contactlessCVMLimit;
    private int    contactlessFloorLimit;
    private int    contactlessDynamicLimit;

    public PosEmvAidTlvGenerate() {
    }

    /**
     * Each call starts from fresh builders and reads only the fields, so it has no side effects on
     * this object and can be repeated.
     */
    public byte[] encode() {
        BerTlvBuilder aidTlvBuilder = new BerTlvBuilder();

        // The byte-array fields are written only when they are set. The int fields below are
        // always written, so unset limits go out as 0.
        if(TACDefault != null )
            aidTlvBuilder.addBytes(new BerTag(TAC_DEFAULT), TACDefault);

        if(TACDenial != null )
            aidTlvBuilder.addBytes(new BerTag(TAC_DENIAL), TACDenial);

        if(TACOnline != null )
            aidTlvBuilder.addBytes(new BerTag(TAC_ONLINE), TACOnline);

        if(dDOL != null )
            aidTlvBuilder.addBytes(new BerTag(DEFAULT_DDOL), dDOL);

        if(tDOL != null )
            aidTlvBuilder.addBytes(new BerTag(DEFAULT_TDOL), tDOL);

        // The order of these addInt calls fixes the order of tags 9F0A through 9F11 in the inner
        // list.
        aidTlvBuilder.addInt(new BerTag(FLOOR_LIMIT), floorLimit);

        aidTlvBuilder.addInt(new BerTag(THRESHOLD_VALUE), thresholdValue);

        aidTlvBuilder.addInt(new BerTag(TARGET_PERCENTAGE), targetPercentage);

        aidTlvBuilder.addInt(new BerTag(MAX_TARGET_PERCENTAGE), maxTargetPercentage);

        aidTlvBuilder.addInt(new BerTag(CONTACTLESS_LIMIT), contactlessTransLimit);

        aidTlvBuilder.addInt(new BerTag(CONTACTLESS_CVM_LIMIT), contactlessCVMLimit);

        aidTlvBuilder.addInt(new BerTag(CONTACTLESS_FLOOR_LIMIT), contactlessFloorLimit);

        aidTlvBuilder.addInt(new BerTag(CONTACTLESS_DYNAMIC_LIMIT), contactlessDynamicLimit);

        // The whole inner TLV list becomes the value of one outer DF01 entry.
        BerTlvBuilder modifyTlvBuilder = new BerTlvBuilder();
        modifyTlvBuilder.addBytes(new BerTag(TAG_AID_MODIFY),aidTlvBuilder.buildArray());
        return modifyTlvBuilder.buildArray();
    }

    /**
     * Tags missing from the input leave their fields unchanged. Calling decode again on the same
     * object therefore merges into the earlier values instead of resetting them.
     */
    public void decode(byte[] value) {
        // Nothing in this method catches exceptions, so a failure while parsing or reading a value
        // reaches the caller. The fields set before that point keep their new values.
        BerTlvParser berTlvParser = new BerTlvParser();
        BerTlvs berTlvs = berTlvParser.parse(value);

        // The berTlv variable is reused for each lookup. A null result skips the assignment and
        // leaves the field as it was.
        BerTlv berTlv = berTlvs.find(new BerTag(TAC_DEFAULT));
        if (berTlv != null) {
            // The array returned by getBytesValue is stored directly, with no copy made in this
            // method.
            TACDefault = berTlv.getBytesValue();
        }

        berTlv = berTlvs.find(new BerTag(TAC_DENIAL));
        if (berTlv != null) {
            TACDenial = berTlv.getBytesValue();
        }

        berTlv = berTlvs.find(new BerTag(TAC_ONLINE));
        if (berTlv != null) {
            TACOnline = berTlv.getBytesValue();
        }

        berTlv = berTlvs.find(new BerTag(DEFAULT_DDOL));
        if (berTlv != null) {
            dDOL = berTlv.getBytesValue();
        }

        berTlv = berTlvs.find(new BerTag(DEFAULT_TDOL));
        if (berTlv != null) {
            tDOL = berTlv.getBytesValue();
        }

        berTlv = berTlvs.find(new BerTag(FLOOR_LIMIT));
        if (berTlv != null) {
            // The value's hex text is parsed as decimal digits. For example, bytes 00 00 50 00
            // give "00005000", which parses to 5000. A hex letter A–F in the value throws
            // NumberFormatException, and so does a value above Integer.MAX_VALUE.
            floorLimit= Integer.parseInt(berTlv.getHexValue());
        }

        berTlv = berTlvs.find(new BerTag(THRESHOLD_VALUE));
        if (berTlv != null) {
            // Uses the same decimal-digit reading as the floor limit, so bytes 00 00 10 00 give
            // 1000 and a one-byte value 99 gives 99.
            thresholdValue= Integer.parseInt(berTlv.getHexValue());
        }

        berTlv = berTlvs.find(new BerTag(TARGET_PERCENTAGE));
        if (berTlv != null) {
            // For a percentage, a one-byte value 50 reads as 50, while the byte 0x64 reads as 64
            // rather than 100.
            targetPercentage= Integer.parseInt(berTlv.getHexValue());
        }

        berTlv = berTlvs.find(new BerTag(MAX_TARGET_PERCENTAGE));
        if (berTlv != null) {
            maxTargetPercentage= Integer.parseInt(berTlv.getHexValue());
        }

        berTlv = berTlvs.find(new BerTag(CONTACTLESS_LIMIT));
        if (berTlv != null) {
            // Leading zero bytes are allowed, so a five-byte value 00 00 00 00 01 gives the text
            // "0000000001" and parses to 1.
            contactlessTransLimit= Integer.parseInt(berTlv.getHexValue());
        }

        berTlv = berTlvs.find(new BerTag(CONTACTLESS_CVM_LIMIT));
        if (berTlv != null) {
            contactlessCVMLimit= Integer.parseInt(berTlv.getHexValue());
        }

        berTlv = berTlvs.find(new BerTag(CONTACTLESS_FLOOR_LIMIT));
        if (berTlv != null) {
            contactlessFloorLimit= Integer.parseInt(berTlv.getHexValue());
        }

        berTlv = berTlvs.find(new BerTag(CONTACTLESS_DYNAMIC_LIMIT));
        if (berTlv != null) {
            contactlessDynamicLimit= Integer.parseInt(berTlv.getHexValue());
        }

    }

    public byte[] getTACDefault() {
        // Returns the stored array itself, so any change made through it alters what encode writes
        // next.
        return TACDefault;
    }

    /**
     * The array is stored as given, with no copy made, so later changes by the caller show up in
     * encode().
     */
    public void setTACDefault(byte[] TACDefault) {
        this.TACDefault = TACDefault;
    }

    public byte[] getTACDenial() {
        return TACDenial;
    }

    public void setTACDenial(byte[] TACDenial) {
        this.TACDenial = TACDenial;
    }

    public byte[] getTACOnline() {
        return TACOnline;
    }

    public void setTACOnline(byte[] TACOnline) {
        this.TACOnline = TACOnline;
    }

    public byte[] getdDOL() {
        return dDOL;
    }

    public void setdDOL(byte[] dDOL) {
        this.dDOL = dDOL;
    }

    public byte[] gettDOL() {
        return tDOL;
    }

    public void settDOL(byte[] tDOL) {
        this.tDOL = tDOL;
    }

    /**
     * Holds the value from the last setter call or from the last decode that carried tag 9F0A,
     * whichever came later, or 0 if neither happened.
     */
    public int getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(int floorLimit) {
        this.floorLimit = floorLimit;
    }

    public int getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(int thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public int getTargetPercentage() {
        return targetPercentage;
    }

    public void setTargetPercentage(int targetPercentage) {
        this.targetPercentage = targetPercentage;
    }

    public int getMaxTargetPercentage() {
        return maxTargetPercentage;
    }

    public void setMaxTargetPercentage(int maxTargetPercentage) {
        this.maxTargetPercentage = maxTargetPercentage;
    }

    public int getContactlessTransLimit() {
        return contactlessTransLimit;
    }

    public void setContactlessTransLimit(int contactlessTransLimit) {
        this.contactlessTransLimit = contactlessTransLimit;
    }

    public int getContactlessCVMLimit() {
        return contactlessCVMLimit;
    }

    public void setContactlessCVMLimit(int contactlessCVMLimit) {
        this.contactlessCVMLimit = contactlessCVMLimit;
    }

    public int getContactlessFloorLimit() {
        return contactlessFloorLimit;
    }

    public void setContactlessFloorLimit(int contactlessFloorLimit) {
        this.contactlessFloorLimit = contactlessFloorLimit;
    }

    public int getContactlessDynamicLimit() {
        return contactlessDynamicLimit;
    }

    /**
     * Any int is accepted here, including a negative one, with no check against the other limits.
     */
    public void setContactlessDynamicLimit(int contactlessDynamicLimit) {
        this.contactlessDynamicLimit = contactlessDynamicLimit;
    }
}
