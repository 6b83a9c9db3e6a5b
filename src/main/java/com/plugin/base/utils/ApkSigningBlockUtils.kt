/*
 * Reads an APK through a RandomAccessFile in three steps that must run in order. getEocd finds the
 * End of Central Directory record near the end of the file. getCentralDirOffset takes the
 * directory offset from that record and checks that the directory ends exactly where the record
 * starts. findApkSigningBlock then reads the footer just before that offset, and after it the
 * whole block. Each step throws SignatureNotFoundException when the layout does not fit.
 */
package com.plugin.base.utils

import com.plugin.base.exceptions.SignatureNotFoundException
import com.plugin.base.models.Pair

import java.io.RandomAccessFile
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Finds the APK Signing Block: the block just before the zip central directory, which starts with
 * its size (8 bytes) and ends with the same size and the magic "APK Sig Block 42". All buffers are
 * little-endian and array-backed.
 */
object ApkSigningBlockUtils {

    private const val APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L
    private const val APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L
    /**
     * The footer is the 8-byte block size followed by the 16-byte magic, which is compared as two
     * longs at footer offsets 8 and 16.
     */
    private const val APK_SIG_BLOCK_FOOTER_SIZE = 24

    /**
     * The record is 22 bytes without its comment; the central directory size, the directory offset
     * and the comment length sit at offsets 12, 16 and 20.
     */
    private const val ZIP_EOCD_REC_MIN_SIZE = 22
    private const val ZIP_EOCD_REC_SIG = 0x06054b50
    private const val ZIP_EOCD_CENTRAL_DIR_SIZE_OFFSET = 12
    private const val ZIP_EOCD_CENTRAL_DIR_OFFSET_OFFSET = 16
    const val ZIP_EOCD_COMMENT_LENGTH_OFFSET = 20
    /**
     * The comment length is a 16-bit field, so at most 65535 comment bytes can follow the record.
     */
    private const val ZIP_MAX_COMMENT_SIZE = 0xffff

    @JvmStatic
    fun checkByteOrderLittleEndian(buffer: ByteBuffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw IllegalArgumentException("ByteBuffer byte order must be little endian")
        }
    }

    /**
     * The bytes [start, end) of [source] as a new buffer; the source's position and limit are kept.
     */
    @JvmStatic
    fun sliceFromTo(source: ByteBuffer, start: Int, end: Int): ByteBuffer {
        require(start in 0..end && end <= source.capacity()) { "start: $start, end: $end, capacity: ${source.capacity()}" }
        val originalLimit = source.limit()
        val originalPosition = source.position()
        try {
            // The limit is set before position(start) because a position may not exceed the limit;
            // starting from 0 keeps limit(end) from clamping the old position.
            source.position(0)
            source.limit(end)
            source.position(start)
            return source.slice().order(source.order())
        } finally {
            // The old limit is restored before the old position, because the old position may lie
            // beyond end and could not be set while the limit is still end.
            source.position(0)
            source.limit(originalLimit)
            source.position(originalPosition)
        }
    }

    /**
     * The next [size] bytes of [source] as a new buffer; the source's position moves past them.
     */
    @JvmStatic
    fun getByteBuffer(source: ByteBuffer, size: Int): ByteBuffer {
        require(size >= 0) { "size: $size" }
        val originalLimit = source.limit()
        val position = source.position()
        val limit = position + size
        // limit < position catches int overflow of position + size. Example: position 10, size 5
        // gives a 5-byte slice and leaves the source at 15.
        if (limit < position || limit > originalLimit) {
            throw BufferUnderflowException()
        }
        source.limit(limit)
        try {
            val result = source.slice().order(source.order())
            source.position(limit)
            return result
        } finally {
            // Runs even if slice throws, so the source never keeps the shortened limit.
            source.limit(originalLimit)
        }
    }

    /**
     * The zip End of Central Directory record (with its comment) and its offset in the file.
     */
    @JvmStatic
    @Throws(SignatureNotFoundException::class)
    fun getEocd(apk: RandomAccessFile): Pair<ByteBuffer, Long> {
        val fileSize = apk.length()
        if (fileSize < ZIP_EOCD_REC_MIN_SIZE) {
            throw SignatureNotFoundException("APK too small for ZIP End of Central Directory record")
        }
        // Example: a 100-byte file gives maxCommentSize 78 and a buffer covering the whole file
        // from offset 0. A 1 MB file gives 65535 and a buffer holding its last 65557 bytes.
        val maxCommentSize = minOf(fileSize - ZIP_EOCD_REC_MIN_SIZE, ZIP_MAX_COMMENT_SIZE.toLong()).toInt()
        val buffer = ByteBuffer.allocate(ZIP_EOCD_REC_MIN_SIZE + maxCommentSize).order(ByteOrder.LITTLE_ENDIAN)
        val bufferOffsetInFile = fileSize - buffer.capacity()
        apk.seek(bufferOffsetInFile)
        apk.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity())
        // Searched from the end: the record is where the signature stands and the comment length
        // reaches exactly to the end of the file.
        for (commentLength in 0..maxCommentSize) {
            val recordPosition = buffer.capacity() - ZIP_EOCD_REC_MIN_SIZE - commentLength
            // The 0xffff mask reads the comment length as unsigned, so a length above 32767 is not
            // taken as negative.
            if (buffer.getInt(recordPosition) == ZIP_EOCD_REC_SIG &&
                (buffer.getShort(recordPosition + ZIP_EOCD_COMMENT_LENGTH_OFFSET).toInt() and 0xffff) == commentLength
            ) {
                // The slice runs from the record to the end of the file, comment included; adding
                // bufferOffsetInFile turns its buffer position into a file offset.
                return Pair(sliceFromTo(buffer, recordPosition, buffer.capacity()), bufferOffsetInFile + recordPosition)
            }
        }
        throw SignatureNotFoundException("Not an APK file: ZIP End of Central Directory record not found")
    }

    @JvmStatic
    @Throws(SignatureNotFoundException::class)
    fun getCentralDirOffset(eocd: ByteBuffer, eocdOffset: Long): Long {
        checkByteOrderLittleEndian(eocd)
        // The 0xffffffffL mask reads the field as unsigned 32 bits, so offsets above 2 GiB stay
        // positive.
        val centralDirOffset = eocd.getInt(ZIP_EOCD_CENTRAL_DIR_OFFSET_OFFSET).toLong() and 0xffffffffL
        if (centralDirOffset > eocdOffset) {
            throw SignatureNotFoundException("ZIP Central Directory offset out of range: $centralDirOffset, EOCD offset: $eocdOffset")
        }
        val centralDirSize = eocd.getInt(ZIP_EOCD_CENTRAL_DIR_SIZE_OFFSET).toLong() and 0xffffffffL
        // Example: offset 1000 with size 200 passes only when the record starts at 1200.
        if (centralDirOffset + centralDirSize != eocdOffset) {
            throw SignatureNotFoundException("ZIP Central Directory is not immediately followed by End of Central Directory")
        }
        return centralDirOffset
    }

    /**
     * The whole APK Signing Block, from its leading size to its magic, and its offset in the file.
     */
    @JvmStatic
    @Throws(SignatureNotFoundException::class)
    fun findApkSigningBlock(apk: RandomAccessFile, centralDirOffset: Long): Pair<ByteBuffer, Long> {
        // There must be room for the 24-byte footer plus the block's leading 8-byte size.
        if (centralDirOffset < APK_SIG_BLOCK_FOOTER_SIZE + 8) {
            throw SignatureNotFoundException("APK too small for APK Signing Block. ZIP Central Directory offset: $centralDirOffset")
        }
        val footer = ByteBuffer.allocate(APK_SIG_BLOCK_FOOTER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        apk.seek(centralDirOffset - footer.capacity())
        apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity())
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw SignatureNotFoundException("No APK Signing Block before ZIP Central Directory")
        }
        val blockSizeInFooter = footer.getLong(0)
        // The footer's size counts everything after the leading size field, so it is at least the
        // footer's 24 bytes. The upper bound keeps size + 8 within an Int.
        if (blockSizeInFooter < footer.capacity() || blockSizeInFooter > Int.MAX_VALUE - 8) {
            throw SignatureNotFoundException("APK Signing Block size out of range: $blockSizeInFooter")
        }
        // Example: a footer size of 4096 with the central directory at 10000 gives a total of 4104
        // and a block starting at 5896.
        val totalSize = (blockSizeInFooter + 8).toInt()
        val blockOffset = centralDirOffset - totalSize
        if (blockOffset < 0) {
            throw SignatureNotFoundException("APK Signing Block offset out of range: $blockOffset")
        }
        val block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN)
        apk.seek(blockOffset)
        apk.readFully(block.array(), block.arrayOffset(), block.capacity())
        val blockSizeInHeader = block.getLong(0)
        // The leading and trailing copies of the size must agree before the block is accepted.
        if (blockSizeInHeader != blockSizeInFooter) {
            throw SignatureNotFoundException("APK Signing Block sizes in header and footer differ: $blockSizeInHeader vs $blockSizeInFooter")
        }
        // The returned buffer starts at position 0 and spans the whole block, from the leading
        // size through the magic.
        return Pair(block, blockOffset)
    }
}
