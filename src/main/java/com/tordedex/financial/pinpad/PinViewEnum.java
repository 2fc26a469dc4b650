package com.tordedex.financial.pinpad;

/**
 * 自定义Pin输入键盘类型说明
 */
public enum PinViewEnum {

    /** 数字按键 0 */
    BUTTON0("btn0"),

    /** 数字按键 1 */
    BUTTON1("btn1"),

    /** 数字按键 2 */
    BUTTON2("btn2"),

    /** 数字按键 3 */
    BUTTON3("btn3"),

    /** 数字按键 4 */
    BUTTON4("btn4"),

    /** 数字按键 5 */
    BUTTON5("btn5"),

    /** 数字按键 6 */
    BUTTON6("btn6"),

    /** 数字按键 7 */
    BUTTON7("btn7"),

    /** 数字按键 8 */
    BUTTON8("btn8"),

    /** 数字按键 9 */
    BUTTON9("btn9"),

    /** ESC 取消输入 */
    BUTTON_ESC("btnEsc"),

    /** BACKSPACE 退格 */
    BUTTON_BACKSPACE("btnBackspace"),

    /** ENTER 确认 */
    BUTTON_ENTER("btnConfirm")

    ;
    /**
     * The type strings do not all follow the constant names: BUTTON_ENTER is "btnConfirm". Match
     * on getType(), not name().
     */
    private final String type;

    PinViewEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
