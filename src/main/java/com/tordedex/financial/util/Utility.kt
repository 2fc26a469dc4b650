package com.tordedex.financial.util

import android.graphics.Bitmap
import android.os.MemoryFile
import android.os.ParcelFileDescriptor
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Helpers that hand a bitmap's pixels to the scanner service through shared memory.
 */
internal object Utility {

    /**
     * A software copy of the bitmap that the caller may recycle: hardware bitmaps become
     * ARGB_8888, others keep their config. Null when the copy fails.
     */
    fun ensureSoftwareBitmap(bitmap: Bitmap): Bitmap? {
        val config = bitmap.config.takeIf { it != null && it != Bitmap.Config.HARDWARE }
            ?: Bitmap.Config.ARGB_8888
        return bitmap.copy(config, false)
    }

    /** Shared memory holding the bitmap's pixels as copyPixelsToBuffer lays them out. */
    @Throws(IOException::class)
    fun createMemoryFile(bitmap: Bitmap): MemoryFile? {
        val size = bitmap.byteCount
        if (size <= 0) return null
        val buffer = ByteBuffer.allocate(size)
        bitmap.copyPixelsToBuffer(buffer)
        val memoryFile = MemoryFile("decode_bitmap", size)
        memoryFile.writeBytes(buffer.array(), 0, 0, size)
        return memoryFile
    }

    /** A descriptor of the memory file that can cross the binder. */
    @Throws(IOException::class)
    fun getFileDescriptor(memoryFile: MemoryFile): ParcelFileDescriptor? {
        return ParcelFileDescriptor.dup(memoryFile.fileDescriptor)
    }
}
