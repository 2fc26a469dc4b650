/*
 * Describes one image to print with its alignment and paper width. It is parcelled as the
 * alignment ordinal, the bitmap, then the paper width ordinal. The reader rebuilds both enums from
 * their ordinals, so both ends need the same ConstantPrinter enum order.
 */
package com.tordedex.financial.aidl.printer;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tordedex.financial.constant.ConstantPrinter;

public class BitmapPrintLine implements Parcelable {
    // 默认居中
    public ConstantPrinter.Align alignment = ConstantPrinter.Align.CENTER;
    public Bitmap bitmap;
    public ConstantPrinter.PaperWidth paperWidth = ConstantPrinter.PaperWidth.PAPER_WIDTH_3INCHES;

    /**
     * Alignment stays centred and paper width stays at three inches.
     */
    public BitmapPrintLine(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapPrintLine(ConstantPrinter.Align alignment, Bitmap bitmap) {
        this.alignment = alignment;
        this.bitmap = bitmap;
    }

    public BitmapPrintLine(ConstantPrinter.Align alignment, Bitmap bitmap, ConstantPrinter.PaperWidth paperWidth) {
        this.alignment = alignment;
        this.bitmap = bitmap;
        this.paperWidth = paperWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // alignment and paperWidth must be non-null here, since ordinal() is called on them.
        parcel.writeInt(alignment.ordinal());
        // The bitmap is written as a nested Parcelable with the caller's flags passed through; a
        // null bitmap is written as null and read back as null.
        parcel.writeParcelable(bitmap, i);
        parcel.writeInt(paperWidth.ordinal());
    }

    protected BitmapPrintLine(Parcel in) {
        int alignmentOrdinal = in.readInt();
        alignment = ConstantPrinter.Align.values()[alignmentOrdinal];
        // Bitmap's class loader is given so the nested object can be recreated on the receiving
        // side.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        int paperWidthOrdinal = in.readInt();
        paperWidth = ConstantPrinter.PaperWidth.values()[paperWidthOrdinal];
    }

    public static final Creator<BitmapPrintLine> CREATOR = new Creator<BitmapPrintLine>() {
        @Override
        public BitmapPrintLine createFromParcel(Parcel in) {
            return new BitmapPrintLine(in);
        }

        @Override
        public BitmapPrintLine[] newArray(int size) {
            return new BitmapPrintLine[size];
        }
    };

    @Override
    public String toString() {
        return "BitmapPrintLine{" +
                "alignment=" + alignment +
                ", bitmap=" + bitmap +
                ", paperWidth=" + paperWidth +
                '}';
    }
}
