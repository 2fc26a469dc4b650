/*
 * Maps the pin pad kind, virtual or physical, to the int codes 0 and 1 that getValue returns.
 */
package com.tordedex.financial.constant;

public class ConstantPinpad {
    /**
     * @description 密码键盘类型，虚拟/物理键盘
     */
    public enum PinpadType {
        VIRTUAL(0x00),// 虚拟键盘
        PHYSICAL(0x01);// 物理键盘

        private final int value;

        PinpadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
