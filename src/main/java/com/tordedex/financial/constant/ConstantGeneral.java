/*
 * Holds indicator type codes, and only the physical pin pad indicator, 0, exists.
 */
package com.tordedex.financial.constant;

public class ConstantGeneral {
    /**
     * @description 指示灯类型
     */
    public static class IndicatorType {
        public static final int PINPAD_PHYSICAL = 0;
    }
}
