/*
 * Describes one line of text to print with its alignment, font size, bold flag and paper width.
 * Those five values are parcelled in a fixed order that the Parcel constructor reads back the same
 * way. Enums go as ordinals and come back through values()[ordinal], so both ends need identical
 * ConstantPrinter enum order.
 */
package com.tordedex.financial.aidl.printer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tordedex.financial.constant.ConstantPrinter;

public class TextPrintLine implements Parcelable {
    // 字符串数据
    public String content = "";
    // 默认居左
    public ConstantPrinter.Align alignment = ConstantPrinter.Align.LEFT;
    /**
     * Stays 0.0f when the single-argument constructor is used; nothing here checks the value.
     */
    public float size;
    public boolean bold = false;

    public ConstantPrinter.PaperWidth paperWidth = ConstantPrinter.PaperWidth.PAPER_WIDTH_3INCHES;

    /**
     * Only content is set; alignment stays LEFT, size 0, bold false and paper width three inches.
     * Passing null replaces the empty-string default with null.
     */
    public TextPrintLine(String content) {
        this.content = content;
    }

    public TextPrintLine(String content, ConstantPrinter.Align alignment, float size, boolean bold) {
        this.content = content;
        this.alignment = alignment;
        this.size = size;
        this.bold = bold;
    }

    public TextPrintLine(String content, ConstantPrinter.Align alignment, float size, boolean bold, ConstantPrinter.PaperWidth paperWidth) {
        this.content = content;
        this.alignment = alignment;
        this.size = size;
        this.bold = bold;
        this.paperWidth = paperWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(content);
        parcel.writeInt(alignment.ordinal());
        parcel.writeFloat(size);
        // bold goes as one byte, 1 or 0; the reader treats any non-zero byte as true.
        parcel.writeByte((byte) (bold ? 1 : 0));
        parcel.writeInt(paperWidth.ordinal());
    }

    protected TextPrintLine(Parcel in) {
        content = in.readString();
        int alignmentOrdinal = in.readInt();
        // An ordinal beyond the enum's range throws ArrayIndexOutOfBoundsException.
        alignment = ConstantPrinter.Align.values()[alignmentOrdinal];
        size = in.readFloat();
        bold = in.readByte() != 0;
        int paperWidthOrdinal = in.readInt();
        paperWidth = ConstantPrinter.PaperWidth.values()[paperWidthOrdinal];
    }

    public static final Creator<TextPrintLine> CREATOR = new Creator<TextPrintLine>() {
        @Override
        public TextPrintLine createFromParcel(Parcel in) {
            return new TextPrintLine(in);
        }

        @Override
        public TextPrintLine[] newArray(int size) {
            return new TextPrintLine[size];
        }
    };

    @Override
    public String toString() {
        return "TextPrintLine{" +
                "content='" + content + '\'' +
                ", alignment=" + alignment +
                ", size=" + size +
                ", bold=" + bold +
                ", paperWidth=" + paperWidth +
                '}';
    }
}
