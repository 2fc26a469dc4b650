/*
 * Describes one barcode to print (its content, size, format, alignment and paper width) and sends
 * it across processes as a Parcelable. Enum fields travel as their ordinal ints and are rebuilt
 * with values()[ordinal], so sender and receiver must share the same ConstantPrinter enum
 * declarations in the same order. Alignment defaults to centre and paper width to three inches
 * unless a constructor sets them.
 */
package com.tordedex.financial.aidl.printer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tordedex.financial.constant.ConstantPrinter;

public class BarcodePrintLine implements Parcelable {
    public String content;
    // 默认居中
    public ConstantPrinter.Align alignment = ConstantPrinter.Align.CENTER;
    // 条码高度
    public int height;
    // 条码的宽度
    public int width;
    // 条码类型
    public ConstantPrinter.BarcodeFormat barcodeFormat;
    /**
     * The first two constructors keep this three-inch default.
     */
    public ConstantPrinter.PaperWidth paperWidth = ConstantPrinter.PaperWidth.PAPER_WIDTH_3INCHES;

    /**
     * Leaves alignment and paperWidth at their defaults.
     */
    public BarcodePrintLine(String content, int height, int width, ConstantPrinter.BarcodeFormat barcodeFormat) {
        this.content = content;
        this.height = height;
        this.width = width;
        this.barcodeFormat = barcodeFormat;
    }

    public BarcodePrintLine(String content, ConstantPrinter.Align alignment, int height, int width,
                            ConstantPrinter.BarcodeFormat barcodeFormat) {
        this.content = content;
        this.alignment = alignment;
        this.height = height;
        this.width = width;
        this.barcodeFormat = barcodeFormat;
    }

    public BarcodePrintLine(String content, ConstantPrinter.Align alignment, int height, int width,
                            ConstantPrinter.BarcodeFormat barcodeFormat, ConstantPrinter.PaperWidth paperWidth) {
        this.content = content;
        this.alignment = alignment;
        this.height = height;
        this.width = width;
        this.barcodeFormat = barcodeFormat;
        this.paperWidth = paperWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(content);
        // ordinal() is called on alignment, barcodeFormat and paperWidth, so none of them may be
        // null when the line is written.
        parcel.writeInt(alignment.ordinal());
        parcel.writeInt(height);
        parcel.writeInt(width);
        parcel.writeInt(barcodeFormat.ordinal());
        parcel.writeInt(paperWidth.ordinal());
    }

    protected BarcodePrintLine(Parcel in) {
        // readString gives back null if content was null when written.
        content = in.readString();
        int alignmentOrdinal = in.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
        // Inserting or reordering constants in Align changes which value an old ordinal maps to.
        alignment = ConstantPrinter.Align.values()[alignmentOrdinal];
        height = in.readInt();
        width = in.readInt();
        int barcodeFormatOrdinal = in.readInt();
        barcodeFormat = ConstantPrinter.BarcodeFormat.values()[barcodeFormatOrdinal];
        int paperWidthOrdinal = in.readInt();
        paperWidth = ConstantPrinter.PaperWidth.values()[paperWidthOrdinal];
    }

    public static final Creator<BarcodePrintLine> CREATOR = new Creator<BarcodePrintLine>() {
        @Override
        public BarcodePrintLine createFromParcel(Parcel in) {
            return new BarcodePrintLine(in);
        }

        @Override
        public BarcodePrintLine[] newArray(int size) {
            return new BarcodePrintLine[size];
        }
    };

    @Override
    public String toString() {
        return "BarcodePrintLine{" +
                "content='" + content + '\'' +
                ", alignment=" + alignment +
                ", height=" + height +
                ", width=" + width +
                ", barcodeFormat=" + barcodeFormat +
                ", paperWidth=" + paperWidth +
                '}';
    }
}
