package com.plugin.base.utils

import java.io.RandomAccessFile

object ZipUtils {

    private const val ZIP64_EOCD_LOCATOR_SIZE = 20
    private const val ZIP64_EOCD_LOCATOR_SIG = 0x07064b50

    /**
     * Whether a ZIP64 End of Central Directory locator stands just before the End of Central
     * Directory record at [eocdOffset].
     */
    @JvmStatic
    fun isZip64EndOfCentralDirectoryLocatorPresent(zip: RandomAccessFile, eocdOffset: Long): Boolean {
        // The locator is a fixed 20 bytes and ends where the EOCD record begins. For example, an
        // EOCD at 1000 puts the locator at 980.
        val locatorOffset = eocdOffset - ZIP64_EOCD_LOCATOR_SIZE
        if (locatorOffset < 0) {
            return false
        }
        zip.seek(locatorOffset)
        // Zip fields are little-endian; readInt reads big-endian.
        return Integer.reverseBytes(zip.readInt()) == ZIP64_EOCD_LOCATOR_SIG
    }
}
