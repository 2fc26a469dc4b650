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
     * build() hands this same list out, so lines added after build() still show up in the list the
     * caller holds.
     */
    private List<TextPrintLine> printLines = new ArrayList<TextPrintLine>();

    private ConstantPrinter.Align currentAlignment = ConstantPrinter.Align.LEFT;
    private float                 currentSize      = 0;
    private boolean               currentBold      = false;


    /**
     * Sets the style.
     *
     * @param align the align
     * @param size  the size
     * @param bold  the bold
     * @return the text print line helper
     */
    public TextPrintLineHelper setStyle(ConstantPrinter.Align align, float size, boolean bold) {
        // Later setStyle calls change only lines added after them. Lines already in the list keep
        // the style they were built with.
        currentAlignment = align;
        currentSize = size;
        currentBold = bold;
        return this;
    }

    /**
     * Sets the style.
     *
     * @param align the align
     * @return the text print line helper
     */
    public TextPrintLineHelper setStyle(ConstantPrinter.Align align) {
        currentAlignment = align;
        return this;
    }

    /**
     * Sets the style.
     *
     * @param size the size
     * @return the text print line helper
     */
    public TextPrintLineHelper setStyle(float size) {
        currentSize = size;
        return this;
    }

    /**
     * Sets the style.
     *
     * @param bold the bold
     * @return the text print line helper
     */
    public TextPrintLineHelper setStyle(boolean bold) {
        currentBold = bold;
        return this;
    }

    /**
     * Adds the content.
     *
     * @param content the content
     * @return the text print line helper
     */
    public TextPrintLineHelper addContent(String content) {
        // A null content is silently skipped and adds no line. An empty string still adds a styled
        // line.
        if (null != content) {
            TextPrintLine line = new TextPrintLine(content, currentAlignment, currentSize, currentBold);
            printLines.add(line);
        }
        return this;
    }

    /**
     * Adds the given number of empty lines.
     *
     * @param number the number
     * @return the text print line helper
     */
    @Deprecated
    public TextPrintLineHelper lineWrap(int number) {
        // Zero or negative counts add nothing. The blank lines use the single-argument
        // constructor, not the current style.
        if (number > 0) {
            for (int i = 0; i < number; i++) {
                printLines.add(new TextPrintLine(""));
            }
        }
        return this;
    }

    /**
     * Builds the list of print lines.
     *
     * @return the list
     */
    public List<TextPrintLine> build() {
        return printLines;
    }
}
