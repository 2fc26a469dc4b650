package com.tordedex.financial.printer;

import com.tordedex.financial.aidl.printer.BarcodePrintLine;
import com.tordedex.financial.aidl.printer.BitmapPrintLine;
import com.tordedex.financial.aidl.printer.TextPrintLine;
import com.tordedex.financial.constant.ConstantPrinter;

import java.util.List;

/**
 * 打印管理接口定义
 */
public interface IPrinterManager {
    int open();

    int getPrinterStatus();

    int feedPaper(int lines);

    /**
     * Gray, font size and line space can each be set by raw int or by ConstantPrinter enum. Only
     * the enum forms have getters.
     */
    int setGray(int gray);

    int setFont(String fontFile);

    int setLineSpace(int lineSpace);

    int setGrayByPercent(ConstantPrinter.GrayPercent grayEnum);

    ConstantPrinter.GrayPercent getGrayByPercent();

    int setGlobalFontSize(ConstantPrinter.GlobalFontSize globalFontEnum);

    ConstantPrinter.GlobalFontSize getGlobalFontSize();

    int setLineSpaceByMultiplier(ConstantPrinter.LineSpaceMultiplier lineSpaceEnum);

    ConstantPrinter.LineSpaceMultiplier getLineSpaceByMultiplier();

    int addText(TextPrintLine textPrintLine);

    /**
     * List overload of addText for several lines in one call.
     */
    int addText(List<TextPrintLine> textPrintLines);

    int wrapLine(int times);

    int addBarcode(BarcodePrintLine barcodePrintLine);

    int addBitmap(BitmapPrintLine bitmapPrintLine);

    int startPrint(IPrintResultCallback callback);

    /**
     * Same as startPrint(callback), but with an explicit ConstantPrinter.PrintFailurePolicy.
     */
    int startPrint(ConstantPrinter.PrintFailurePolicy printFailurePolicy , IPrintResultCallback callback);

    void close();

    void forcedClose();

    int setClearPrintCacheOnPaperOut(boolean clearPrintCacheOnPaperOut);
}
