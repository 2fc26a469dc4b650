/*
 * Gathers printer settings: int status codes, plus enums for font size, alignment, barcode kind,
 * failure policy, paper width, gray level and line spacing. GlobalFontSize, GrayPercent and
 * LineSpaceMultiplier each pair every constant with a number. Each also offers a static lookup
 * that snaps any input to the nearest constant, so the lookup always returns a constant and never
 * throws. FontSize repeats the GlobalFontSize numbers as plain floats.
 */
package com.tordedex.financial.constant;

public class ConstantPrinter {
    /**
     * @description 打印机状态
     */
    // 空闲
    public static final int STATUS_IDLE = 0;
    // 正在打印
    public static final int STATUS_PRINTING = 1;
    // 过热
    public static final int STATUS_OVERHEAT = 2;
    // 缺纸
    public static final int STATUS_NO_PAPER = 3;
    // 可用（即是否有异常情况）
    public static final int STATUS_USABLE = 4;

    /**
     * @description 打印机字号大小
     */
    public enum GlobalFontSize {
        SMALL(16),
        NORMAL(24),
        LARGE(36);

        private float fontSize;

        GlobalFontSize(float fontSize) {
            this.fontSize = fontSize;
        }

        public float getFontSize() {
            return fontSize;
        }

        /**
         * Scans every constant for the smallest absolute difference, and because the test is
         * strict, a tie keeps the earlier constant. For example, 30 is 6 from NORMAL and 6 from
         * LARGE, so NORMAL is returned, while 100 returns LARGE.
         */
        public static GlobalFontSize fromFloat(float size) {
            GlobalFontSize[] sizes = values();
            GlobalFontSize closestSize = sizes[0];
            float minDifference = Math.abs(size - closestSize.fontSize);

            for (int i = 1; i < sizes.length; i++) {
                float difference = Math.abs(size - sizes[i].fontSize);
                if (difference < minDifference) {
                    minDifference = difference;
                    closestSize = sizes[i];
                }
            }
            return closestSize;
        }
    }

    /**
     * @description 打印机字号大小
     */
    public static class FontSize {
        /**
         * Same numbers as GlobalFontSize, held as floats for use without the enum.
         */
        public static final float SMALL = 16;
        public static final float NORMAL = 24;
        public static final float LARGE = 36;
    }

    /**
     * @description 位置
     */
    public enum Align {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * @description 条码类型
     */
    public enum BarcodeFormat {
        CODABAR(1),
        CODE_39(2),
        CODE_93(3),
        CODE_128(4),
        DATA_MATRIX(5),
        EAN_8(6),
        QR_CODE(11),
        UPC_E(15);

        /**
         * These codes are not this enum's ordinals; they run 1 to 6, then 11 and 15. They also
         * differ from ConstantScanner.BarcodeFormat values, e.g. QR_CODE is 11 here and QRCODE is
         * 22 there.
         */
        private int zxingOrdinal;

        BarcodeFormat(int zxingOrdinal) {
            this.zxingOrdinal = zxingOrdinal;
        }

        public int getZxingOrdinal() {
            return zxingOrdinal;
        }
    }

    /**
     * @description 单个打印内容的失败策略
     */
    public enum PrintFailurePolicy {
        IGNORE_AND_CONTINUE,    // 忽略并继续打印
        ABORT_ALL               // 终止所有打印
    }

    /**
     * @description 纸张宽度，单位mm
     */
    public enum PaperWidth {
        PAPER_WIDTH_3INCHES(80),
        PAPER_WIDTH_2INCHES(58);

        private int width;

        PaperWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * @description 灰度百分比
     */
    public enum GrayPercent {
        /**
         * The stored numbers are not the percentages in the names, and fromInt compares against
         * these stored numbers, not against 70 to 100.
         */
        GRAY_70(300),   // 70%
        GRAY_80(500),   // 80%
        GRAY_90(800),   // 90%
        GRAY_100(2500); // 100%

        private int gray;

        GrayPercent(int gray) {
            this.gray = gray;
        }

        public int getGray() {
            return gray;
        }

        /**
         * Uses the same nearest-match rule as GlobalFontSize.fromFloat, on ints. 400 is 100 from
         * both 300 and 500, so it yields GRAY_70. Anything above 2500, e.g. 9000, yields GRAY_100,
         * and anything below 300 yields GRAY_70.
         */
        public static GrayPercent fromInt(int value) {
            GrayPercent[] values = values();
            GrayPercent closest = values[0];
            int minDiff = Math.abs(value - closest.gray);

            for (int i = 1; i < values.length; i++) {
                int diff = Math.abs(value - values[i].gray);
                if (diff < minDiff) {
                    minDiff = diff;
                    closest = values[i];
                }
            }
            return closest;
        }
    }

    /**
     * @description 行间距倍率
     */
    public enum LineSpaceMultiplier {
        /**
         * The stored spacing does not scale with the multiplier in the name: 0.5 maps to 1, then
         * come 12, 24 and 36.
         */
        MULTIPLIER_05(1f),
        MULTIPLIER_10(12f),
        MULTIPLIER_15(24f),
        MULTIPLIER_20(36f);

        private float lineSpace;

        LineSpaceMultiplier(float lineSpace) {
            this.lineSpace = lineSpace;
        }

        public float getLineSpace() {
            return lineSpace;
        }

        /**
         * Returns the nearest stored spacing, keeping the earlier constant on ties. 6 is 5 from 1
         * and 6 from 12, so it gives MULTIPLIER_05. 18 is 6 from both 12 and 24, so it gives
         * MULTIPLIER_10.
         */
        public static LineSpaceMultiplier fromFloat(float value) {
            LineSpaceMultiplier[] multipliers = values();
            LineSpaceMultiplier closest = multipliers[0];
            float minDifference = Math.abs(value - closest.lineSpace);

            for (int i = 1; i < multipliers.length; i++) {
                float difference = Math.abs(value - multipliers[i].lineSpace);
                if (difference < minDifference) {
                    minDifference = difference;
                    closest = multipliers[i];
                }
            }
            return closest;
        }
    }
}
