/*
 * Builds throwaway APK files in memory and points the application's sourceDir at them, so
 * ChannelIdUtils reads a channel id as it would from an installed package. install() writes a zip
 * with a classes.dex entry, optional extra entries and an optional zip comment. It can also splice
 * an APK Signing Block holding one id-value pair in before the central directory. The tests check
 * that the block value is read; with no block, the META-INF entry name, the zip comment and the
 * default 10000 are each used.
 */
package com.plugin.base

import com.plugin.base.utils.ChannelIdUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelIdTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    /** Installs an APK with the given entries, zip comment and APK Signing Block channel value. */
    private fun install(entries: List<String> = emptyList(), comment: String? = null, blockValue: String? = null) {
        // Every archive gets a one-byte classes.dex entry after the given entries.
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                comment?.let { z.setComment(it) }
                (entries + "classes.dex").forEach { z.putNextEntry(ZipEntry(it)); z.write(1); z.closeEntry() }
            }
        }.toByteArray()
        var apk = zip
        if (blockValue != null) {
            // A packer's block: size, one id-value pair (the channel id), size again, magic; then the
            // central directory offset in the end record moves past it.
            val value = blockValue.toByteArray()
            // 8 bytes for the leading size, 12 for the pair's length and id, then the value, then
            // 24 for the trailing size and 16-byte magic. For b64("merge_7788") the value is 16
            // bytes, so capacity is 60, both size fields hold 52 and the pair length is 20.
            val block = ByteBuffer.allocate(8 + 12 + value.size + 24).order(ByteOrder.LITTLE_ENDIAN)
            block.putLong(block.capacity() - 8L).putLong(4L + value.size).putInt(-2045487361).put(value)
                .putLong(block.capacity() - 8L).put("APK Sig Block 42".toByteArray())
            // Reads the central directory offset at byte 16 of the end record, which sits at size
            // minus 22 because the calls that add a block pass no zip comment.
            val cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(zip.size - 22 + 16)
            // The block goes right before the central directory, where the signing block format
            // places it.
            apk = zip.copyOfRange(0, cd) + block.array() + zip.copyOfRange(cd, zip.size)
            // The end record's offset grows by the block length, so the central directory is still
            // found.
            ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).putInt(apk.size - 22 + 16, cd + block.capacity())
        }
        val file = File.createTempFile("base", ".apk").apply { writeBytes(apk); deleteOnExit() }
        // Redirects the package's sourceDir to the temp file, so reads of the installed APK see
        // it.
        app.applicationInfo.sourceDir = file.path
    }

    @Test
    fun channelIdIsReadFromTheApkSigningBlock() {
        install(blockValue = b64("merge_7788"))
        // Only the digits after the underscore come back.
        assertEquals("7788", ChannelIdUtils.readChannel(app))
    }

    @Test
    fun channelIdFallsBackToMetaInfEntryThenZipCommentThenDefault() {
        install(entries = listOf("META-INF/@&#^%k_" + b64("k_3344")))
        assertEquals("3344", ChannelIdUtils.resolveChannel(app))
        install(comment = b64("c_5566"))
        assertEquals("5566", ChannelIdUtils.resolveChannel(app))
        // A value that is no Base64 of "<key>_<digits>" gives the default channel.
        install(blockValue = "not base64 at all!")
        assertEquals("10000", ChannelIdUtils.resolveChannel(app))
        // An APK with no channel anywhere also gives 10000.
        install()
        assertEquals("10000", ChannelIdUtils.resolveChannel(app))
    }
}
