/*
 * Describes barcode kinds for scanning and which capture device handles each one. BarcodeFormat
 * gives each kind an int code and a support level, and three arrays group these kinds as all,
 * one-dimensional and two-dimensional. ScannerCameraType codes the camera choice and converts a
 * code back to a constant, with a fallback when nothing matches. Within this class the support
 * level is only stored and returned, never compared against the chosen camera.
 */
package com.tordedex.financial.constant;

/**
 * ALL_BARCODES holds all 30 BarcodeFormat constants in declaration order. The one- and
 * two-dimensional arrays hold 18 and 11 entries. USPS4ST appears in neither, so their union covers
 * 29 kinds. Their order also differs from the enum, e.g. DOTCODE and CODABLOCKF sit at the end of
 * the two-dimensional list.
 */
public class ConstantScanner{
    //scan
    public static BarcodeFormat[] ALL_BARCODES = {
            BarcodeFormat.AZTEC,                  //Aztec
            BarcodeFormat.CODE11,                 //Code11
            BarcodeFormat.CODE39,                 //Code39
            BarcodeFormat.CODE93,                 //Code93
            BarcodeFormat.CODE128,                //Code128
            BarcodeFormat.CODABAR,                //库德巴码
            BarcodeFormat.DOTCODE,                //点码
            BarcodeFormat.CODABLOCKF,             //CodablockF
            BarcodeFormat.DATAMATRIX,             //Data matrix
            BarcodeFormat.GS1_DATAMATRIX,         //GS1_Data matrix
            BarcodeFormat.EAN8,                   //EAN-8
            BarcodeFormat.EAN13,                  //EAN-13
            BarcodeFormat.GS1_DATABAR,            //GS1 Data bar
            BarcodeFormat.HANXIN,                 //汉信码
            BarcodeFormat.HK25,                   //HK25码
            BarcodeFormat.ITF25,                  //交插25码
            BarcodeFormat.MATRIX25,               //矩阵25码
            BarcodeFormat.MAXICODE,               //邮政码
            BarcodeFormat.MSI,                    //MSI
            BarcodeFormat.MICROPDF,               //Micro PDF
            BarcodeFormat.PDF417,                 //PDF 417
            BarcodeFormat.USPS4ST,                //USPS-4 ST
            BarcodeFormat.QRCODE,                 //QR Code
            BarcodeFormat.INDUSTRIAL25,           //标准25码
            BarcodeFormat.TELEPEN,                //Telepen
            BarcodeFormat.UPCA,                   //UPC-A
            BarcodeFormat.UPCE,                   //UPC-E
            BarcodeFormat.GS1_128,                //GS1-128
            BarcodeFormat.IATA25,                 //IATA 25码
            BarcodeFormat.GRIDMATRIX,             //GRIDMATRIX码
    };


    //one dimension barcode
    public static BarcodeFormat[] ONE_DIMENSIONAL_BARCODES = {
            BarcodeFormat.CODE11,
            BarcodeFormat.CODE39,
            BarcodeFormat.CODE93,
            BarcodeFormat.CODE128,
            BarcodeFormat.CODABAR,
            BarcodeFormat.EAN8,
            BarcodeFormat.EAN13,
            BarcodeFormat.GS1_DATABAR,
            BarcodeFormat.HK25,
            BarcodeFormat.ITF25,
            BarcodeFormat.MATRIX25,
            BarcodeFormat.MSI,
            BarcodeFormat.INDUSTRIAL25,
            BarcodeFormat.TELEPEN,
            BarcodeFormat.UPCA,
            BarcodeFormat.UPCE,
            BarcodeFormat.GS1_128,
            BarcodeFormat.IATA25
    };

    //two dimension barcode
    public static BarcodeFormat[] TWO_DIMENSIONAL_BARCODES = {
            BarcodeFormat.AZTEC,
            BarcodeFormat.DATAMATRIX,
            BarcodeFormat.GS1_DATAMATRIX,
            BarcodeFormat.HANXIN,
            BarcodeFormat.MAXICODE,
            BarcodeFormat.MICROPDF,
            BarcodeFormat.PDF417,
            BarcodeFormat.QRCODE,
            BarcodeFormat.DOTCODE,
            BarcodeFormat.CODABLOCKF,
            BarcodeFormat.GRIDMATRIX
    };

    /**
     * @description 相机使用类型，前／后置／扫描
     */
    public enum ScannerCameraType {
        /**
         * Codes 0 to 2 follow declaration order, so here getValue equals the ordinal.
         */
        CAMERA_REAR(0x00),// 后置
        CAMERA_FRONT(0x01),// 前置
        SCANNER(0x02);    // 专业扫描头

        private final int value;

        ScannerCameraType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Does a linear search over the three constants. Any code without a match, e.g. 5 or -1,
         * returns SCANNER rather than null or an exception.
         */
        public static ScannerCameraType fromInt(int value) {
            for (ScannerCameraType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // else return default type
            return ScannerCameraType.SCANNER;
        }
    }


    /**
     * @description 条码类型支持
     */
    public enum BarcodeSupport {
        /**
         * No BarcodeFormat constant uses CAMERA_SUPPORT; 12 formats are ALL_SUPPORT and 18 are
         * SCANNER_SUPPORT.
         */
        CAMERA_SUPPORT,  // 相机支持
        SCANNER_SUPPORT, // 扫描头支持
        ALL_SUPPORT     // 全部支持
    }

    /**
     * The value is a code separate from the ordinal. Entries 0 to 27 match their position, then
     * IATA25 and GRIDMATRIX jump to 30 and 31. Turning a code back into a constant therefore means
     * matching getValue, not indexing values(), which has only 30 slots.
     */
    public enum BarcodeFormat{
        AZTEC(0, BarcodeSupport.ALL_SUPPORT),
        CODE11(1, BarcodeSupport.SCANNER_SUPPORT),
        CODE39(2, BarcodeSupport.ALL_SUPPORT),
        CODE93(3, BarcodeSupport.ALL_SUPPORT),
        CODE128(4, BarcodeSupport.ALL_SUPPORT),
        CODABAR(5, BarcodeSupport.ALL_SUPPORT),
        DOTCODE(6, BarcodeSupport.SCANNER_SUPPORT),
        CODABLOCKF(7, BarcodeSupport.SCANNER_SUPPORT),
        DATAMATRIX(8, BarcodeSupport.ALL_SUPPORT),
        GS1_DATAMATRIX(9, BarcodeSupport.SCANNER_SUPPORT),
        EAN8(10, BarcodeSupport.ALL_SUPPORT),
        EAN13(11, BarcodeSupport.ALL_SUPPORT),
        GS1_DATABAR(12, BarcodeSupport.SCANNER_SUPPORT),
        HANXIN(13, BarcodeSupport.SCANNER_SUPPORT),
        HK25(14, BarcodeSupport.SCANNER_SUPPORT),
        ITF25(15, BarcodeSupport.SCANNER_SUPPORT),
        MATRIX25(16, BarcodeSupport.SCANNER_SUPPORT),
        MAXICODE(17, BarcodeSupport.SCANNER_SUPPORT),
        MSI(18, BarcodeSupport.SCANNER_SUPPORT),
        MICROPDF(19, BarcodeSupport.SCANNER_SUPPORT),
        PDF417(20, BarcodeSupport.ALL_SUPPORT),
        USPS4ST(21, BarcodeSupport.SCANNER_SUPPORT),
        QRCODE(22, BarcodeSupport.ALL_SUPPORT),
        INDUSTRIAL25(23, BarcodeSupport.SCANNER_SUPPORT),
        TELEPEN(24, BarcodeSupport.SCANNER_SUPPORT),
        UPCA(25, BarcodeSupport.ALL_SUPPORT),
        UPCE(26, BarcodeSupport.ALL_SUPPORT),
        GS1_128(27, BarcodeSupport.SCANNER_SUPPORT),
        IATA25(30, BarcodeSupport.SCANNER_SUPPORT),
        GRIDMATRIX(31, BarcodeSupport.SCANNER_SUPPORT);

        private final int value;
        private final BarcodeSupport support;

        BarcodeFormat(int value, BarcodeSupport support) {
            this.value = value;
            this.support = support;
        }

        /**
         * Returns the code, not the ordinal: GRIDMATRIX gives 31 while its ordinal is 29.
         */
        public int getValue() {
            return this.value;
        }

        /**
         * Returns SCANNER_SUPPORT for the 18 kinds such as CODE11 and DOTCODE, and ALL_SUPPORT for
         * the other 12.
         */
        public BarcodeSupport getSupport() {
            return this.support;
        }
    }
}
