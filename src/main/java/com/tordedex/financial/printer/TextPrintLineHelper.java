/*
 * Builds a list of TextPrintLine objects under a running style: the setStyle overloads change
 * alignment, size or bold, and each addContent call freezes the current style into a new line, so
 * build returns lines ready for IPrinterManager.addText.
 */
package com.tordedex.financial.printer;

import com.tordedex.financial.aidl.printer.TextPrintLine;
import com.tordedex.financial.constant.ConstantPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects styled text lines for printing. Each line captures the alignment, size and bold values
 * current at the moment it is added.
 */
public class TextPrintLineHelper {
    /**
     * build returns this list as-is, so content added after build still shows up in the list the
     * caller already holds.
     */
    private List<TextPrintLine> printLines;
    private ConstantPrinter.Align currentAlignment;
    private float currentSize;
    private boolean currentBold;

    public TextPrintLineHelper() {
        printLines = new ArrayList<>();
        currentAlignment = ConstantPrinter.Align.LEFT;
        currentSize = 0;
        currentBold = false;
    }

    /**
     * 设置并记录文本对齐方式、大小、粗体
     *
     * @param align     对齐方式
     * @param size      字体大小
     * @param isBoldFont 是否粗体
     * @return 本身
     */
    public TextPrintLineHelper setStyle(ConstantPrinter.Align align, float size, boolean isBoldFont) {
        this.currentAlignment = align;
        this.currentSize = size;
        this.currentBold = isBoldFont;

        return this;
    }

    /**
     * 设置文本对齐方式，不影响大小和粗体状态
     *
     * @param align 对齐方式
     * @return 本身
     */
    public TextPrintLineHelper setStyle(ConstantPrinter.Align align) {
        this.currentAlignment = align;
        return this;
    }

    /**
     * 设置字体大小，不影响对齐方式和粗体状态
     *
     * @param size 字体大小
     * @return 本身
     */
    public TextPrintLineHelper setStyle(float size) {
        // An int argument such as setStyle(24) resolves to this float overload through widening,
        // since int converts to neither Align nor boolean.
        this.currentSize = size;
        return this;
    }

    /**
     * 设置粗体，不影响对齐方式和大小
     *
     * @param isBoldFont 是否粗体
     * @return 本身
     */
    public TextPrintLineHelper setStyle(boolean isBoldFont) {
        this.currentBold = isBoldFont;
        return this;
    }

    /**
     * 根据已经设置的文本样式，添加文本内容
     *
     * @param content 要添加的文本内容
     * @return 本身
     */
    public TextPrintLineHelper addContent(String content) {
        if (content != null) {
            // The style is captured here. After setStyle(CENTER, 24, true), addContent("A"),
            // setStyle(false), addContent("B"), both lines are centered at size 24 but only A is
            // bold. Null content adds nothing, while an empty string adds a line.
            TextPrintLine textPrintLine = new TextPrintLine(content, currentAlignment, currentSize, currentBold);
            printLines.add(textPrintLine);
        }

        return this;
    }

    /**
     * 添加空行
     *
     * @param lines 空行的数量
     * @return 本身
     */
    @Deprecated
    public TextPrintLineHelper lineWrap(int lines) {
        // Each blank line is an empty-text TextPrintLine, and a zero or negative count adds
        // nothing.
        if (lines > 0) {
            for (int i = 0; i < lines; i++) {
                printLines.add(new TextPrintLine(""));
            }
        }

        return this;
    }

    /**
     * 获取要打印的列表
     *
     * @return 打印列表
     */
    public List<TextPrintLine> build() {
        return printLines;
    }
}
