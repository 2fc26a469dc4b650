package com.tordedex.financial.aidl.printer;

import com.tordedex.financial.aidl.printer.BarcodePrintLine;
import com.tordedex.financial.aidl.printer.BitmapPrintLine;
import com.tordedex.financial.aidl.printer.IPrintResultCallbackBinder;
import com.tordedex.financial.aidl.printer.TextPrintLine;

/** The terminal's printer; PrinterManager is its only caller. */
interface IPrinterBinder {
    int open();
    int getPrinterStatus();
    int feedPaper(int lines);
    int setGray(int gray);
    int getGray();
    int setFont(String path);
    int setLineSpace(int line);
    int setGlobalFontSize(float fontSize);
    float getGlobalFontSize();
    int setLineSpaceByMultiplier(float lineSpace);
    float getLineSpaceByMultiplier();
    int addText(in TextPrintLine textLine);
    int addTextLines(in List<TextPrintLine> textLines);
    int wrapLine(int lines);
    int addBarcode(in BarcodePrintLine barcodeLine);
    int addBitmap(in BitmapPrintLine bitmapLine);
    /** failurePolicy is a ConstantPrinter.PrintFailurePolicy ordinal. */
    int startPrint(int failurePolicy, IPrintResultCallbackBinder callback);
    void close();
    void forcedClose();
    int setClearPrintCacheOnPaperOut(boolean isClear);
    int setLowBatteryPrintThreshold(int percent);
    int getLowBatteryPrintThreshold();
}
