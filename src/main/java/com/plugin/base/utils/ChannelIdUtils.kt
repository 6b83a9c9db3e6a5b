/*
 * Works out the app's channel ID as a numeric string, with "10000" as the fallback. readChannel
 * keeps a process-wide cache in front of resolveChannel. resolveChannel asks three SDK readers in
 * turn and then parses the installed APK itself: first an ID-value pair inside the APK Signing
 * Block (readSigningBlock, then getIdValuePairs), then a specially named META-INF entry
 * (readChannelV1). Both APK paths pass a Base64 payload to parseChannelId, which keeps only an
 * all-digit suffix after the first underscore. resolveChannel and every reader below it catch and
 * log their exceptions instead of throwing them.
 */
package com.plugin.base.utils

import android.content.Context
import com.bytedance.hume.readapk.HumeSDK
import com.kwai.monitor.payload.TurboHelper
import com.plugin.base.exceptions.SignatureNotFoundException
import com.plugin.base.models.Pair
import com.tencent.vasdolly.helper.ChannelReaderUtil
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.zip.ZipFile

object ChannelIdUtils {

	/**
	 * Returned when no source yields a channel. parseChannelId also returns it on any decode
	 * failure, so isValidChannel treats it as valid.
	 */
	private const val DEFAULT_CHANNEL_ID = "10000"

	/**
	 * Holds the last result of resolveChannel. It is non-empty after the first call, because
	 * resolveChannel returns either a checked channel or the default.
	 */
	private var cachedChannel:String? = null

	@JvmStatic
	fun readChannel(context:Context):String {
		// After the first call the cached value passes this check, so later calls skip every SDK
		// and APK read.
		var cacheChannel = cachedChannel
		if (cacheChannel != null && isValidChannel(cacheChannel)){
			return cacheChannel
		}
		val channel = resolveChannel(context)
		cachedChannel = channel
		return if (isValidChannel(channel)) {
			channel
		} else {
			DEFAULT_CHANNEL_ID
		}
	}

	/**
	 * Sources are tried in this order: HumeSDK, ChannelReaderUtil, TurboHelper, then the four APK
	 * readers. An exception from any step abandons the remaining steps and yields the default.
	 */
	fun resolveChannel(context:Context):String {
		try {
			// 高优兼容，Hume SDK
			val humeChannel = HumeSDK.getChannel(context);
			val isHumeValid = isValidChannel(humeChannel);
			Logger.debug("Hume Sdk Channel : ${humeChannel}");
			if(isHumeValid) {
				Logger.debug("Hume Channel : $humeChannel ==> Verify");
				return humeChannel;
			}
			// 高优兼容，Gdt SDK
			val gdtChannel = ChannelReaderUtil.getChannel(context.applicationContext);
			val isGdtValid = isValidChannel(gdtChannel);
			Logger.debug("Gdt Sdk Channel : $gdtChannel");
			if (isGdtValid) {
				Logger.debug("Gdt Channel : $gdtChannel ==> Verify");
				return gdtChannel;
			} else {
				// 高优兼容，Ks Turbo SDK
				val ksChannel = TurboHelper.getChannel(context.applicationContext);
				val isKsValid = isValidChannel(ksChannel);
				Logger.debug("Ks Sdk Channel : $ksChannel");
				if (isKsValid) {
					Logger.debug("Ks Channel : $ksChannel ==> Verify");
					return ksChannel;
				}
			}
			// 高优兼容，Kotlin V2 版本 Channel 解析
			var kotlinV2Channel = readChannelV2(context);
			var javaV2Channel = LocalChannelIdUtils.readChannelV2(context);
			var kotlinV1Channel = readChannelV1(context);
			var javaV1Channel = LocalChannelIdUtils.readChannelV1(context);
			// All four APK readers have already run at this point, so the signing block and the
			// ZIP entries are both read even when the first result is usable. The logs show all
			// four results side by side.
			Logger.debug("Kotlin V2 Channel : $kotlinV2Channel , Jave V2 Channel : $javaV2Channel");
			// parseChannelId returns the default rather than null when a payload cannot be
			// decoded. A present but undecodable entry therefore passes the checks below and ends
			// the search with "10000" instead of falling through to the next reader.
			Logger.debug("Kotlin V1 Channel : $kotlinV1Channel , Jave V1 Channel  $javaV1Channel");
			// 优先以 Kotlin、V2 签名渠道为准
			if (isValidChannel(kotlinV2Channel) && kotlinV2Channel != null) {
				Logger.debug("Kotlin V2 Channel : $kotlinV2Channel ==> Verify");
				return kotlinV2Channel;
			}
			// 优先以 Java、V2 签名渠道为准
			if (isValidChannel(javaV2Channel) && javaV2Channel != null) {
				Logger.debug("Java V2 Channel : $javaV2Channel ==> Verify");
				return javaV2Channel;
			}

			// 优先以 Kotlin、V1 签名渠道为准
			if (isValidChannel(kotlinV1Channel) && kotlinV1Channel != null) {
				Logger.debug("Kotlin V1 Channel : $kotlinV1Channel ==> Verify");
				return kotlinV1Channel;
			}

			// 优先以 Java、V1 签名渠道为准
			if (isValidChannel(javaV1Channel) && javaV1Channel != null) {
				Logger.debug("Java V1 Channel : $javaV1Channel ==> Verify");
				return javaV1Channel;
			}
		} catch (err: Exception) {
			Logger.error("readChannel", err);
		}
		Logger.debug("Default Channel : $DEFAULT_CHANNEL_ID ==> Verify");
		return DEFAULT_CHANNEL_ID;
	}

	/**
	 * Treats the installed APK as a ZIP and uses the first entry whose name starts with the
	 * META-INF prefix and contains an underscore. The rest of the name after the first underscore
	 * is the Base64 payload. Returns null on I/O errors or when no entry matches.
	 */
	fun readChannelV1(context:Context):String? {
		var zipFile: ZipFile? = null
		try {
			val appInfo = context.applicationInfo
			val sourceDir = appInfo?.sourceDir
			zipFile = ZipFile(sourceDir)
			// META-INF/@&#^%<前缀>_<Base64 渠道数据>
			var result: String? = null
			val entries = zipFile.entries()
			while (entries.hasMoreElements()) {
				val file = entries.nextElement()
				val name = file.name
				if (name.startsWith("META-INF/@&#^%")) {
					val keyAndChannel = name.split("_").toTypedArray()
					if (keyAndChannel.size >= 2) {
						// Only the first underscore splits. For a name P_k_v, split gives three
						// parts and substring(2) keeps "k_v", so underscores inside the payload
						// survive.
						val base64 = name.substring(keyAndChannel[0].length + 1)
						// A matching entry ends the scan even if parseChannelId falls back to the
						// default.
						result = parseChannelId(base64.trim())
						break
					}
				}
			}
			return result
		} catch (err: Exception) {
			Logger.error("readChannelV1", err);
			return null;
		} finally {
			// Closing in finally releases the ZIP file on every path, including the return from
			// the catch block.
			if (zipFile != null) {
				try {
					zipFile.close()
				} catch (e: Exception) {
					Logger.error("readChannelV1", e);
				}
			}
		}
	}

	fun readChannelV2(context:Context):String? {
		try {
			// ID of the signing-block pair that carries the channel payload.
			val channelBlockId = -2045487361
			val apkFilePath = getApkPath(context) ?: return null;
			val apkFile = File(apkFilePath);
			if (!apkFile.exists() || !apkFile.isFile) {
				return  null;
			}

			val apkSchemeBlock = readSigningBlock(apkFile) ?: return null
			val idAndValue = getIdValuePairs(apkSchemeBlock)
			val targetPair = idAndValue[channelBlockId] ?: return null
			// Copies only the value's bytes out of the backing array. arrayOffset maps the
			// buffer's view into the shared array, and position..limit bounds the value. For
			// example, offset 100, position 0 and limit 12 copy array[100..112). A buffer without
			// an accessible array throws here and ends in the catch below.
			val channelIdBytes: ByteArray? = targetPair.array().copyOfRange(targetPair.arrayOffset() + targetPair.position(), targetPair.arrayOffset() + targetPair.limit());
			// An empty value means no channel; otherwise the bytes are read as UTF-8 Base64 text.
			if (channelIdBytes?.size == 0) {
				return null;
			}
			val channelIdBase64 = String(channelIdBytes!!, StandardCharsets.UTF_8).trim();
			return parseChannelId(channelIdBase64)
		} catch (err: Exception) {
			Logger.error("readChannelV2 , ${err.message}", err)
		}
		return null;
	}

	/**
	 * Also rejects the literal text "null", which is what a null becomes when formatted into a
	 * string.
	 */
	fun isValidChannel(channelId: String?):Boolean {
		return  channelId != null && channelId.isNotEmpty() && channelId != "null"
	}

	// 解析 Channel Id
	fun parseChannelId(data: String):String {
		// Decodes data, splits the decoded text at its first underscore, and returns the part
		// after it only when that part is all ASCII digits. Decoded "key_123" gives "123".
		// "key_12_3" gives "12_3", which is not numeric, so the result is "10000". "key_" gives an
		// empty suffix and also "10000". A null decode result becomes empty bytes, which contain
		// no underscore.
		try {
			val base64Str = String(Base64.decode(data) ?: ByteArray(0))
			val keyAndChannel = base64Str.split("_").toTypedArray()
			if (keyAndChannel.size >= 2 ) {
				val suffix = base64Str.substring(keyAndChannel[0].length + 1)
				if (CheckUtils.isNumeric(suffix)) {
					return suffix;
				}
			}
		}catch (err: Exception) {
			Logger.error("解码Channel Id 异常", err);
		}
		return DEFAULT_CHANNEL_ID;
	}

	// 读取、获取应用程序的 APK 文件路径
	fun getApkPath(context:Context):String? {
		// Returns the installed APK path from applicationInfo, or null when it is missing or
		// reading it throws.
		return try {
			context.applicationInfo?.sourceDir;
		} catch (err: Exception) {
			Logger.error("获取应用程序的 APK 文件路径 异常", err);
			null;
		}
	}

	// 解析签名块
	@Throws(SignatureNotFoundException::class)
	fun getIdValuePairs(apkSchemeBlock: ByteBuffer): Map<Int, ByteBuffer> {
		// Requires a little-endian buffer holding the whole block from its first byte. Returns
		// every ID-value pair in file order, or throws SignatureNotFoundException on malformed or
		// empty input.
		var apkSchemeBlock = apkSchemeBlock
		ApkSigningBlockUtils.checkByteOrderLittleEndian(apkSchemeBlock)
		// Drops the leading 8-byte size field and the trailing 8-byte size plus 16-byte magic,
		// leaving only the pairs. Each pair is an 8-byte length, then a 4-byte ID and length-4
		// value bytes.
		apkSchemeBlock = ApkSigningBlockUtils.sliceFromTo(apkSchemeBlock, 8, apkSchemeBlock.capacity() - 24)
		var entryCount = 0
		val result: MutableMap<Int, ByteBuffer> = LinkedHashMap()
		while (apkSchemeBlock.hasRemaining()) {
			entryCount++
			if (apkSchemeBlock.remaining() < 8) {
				throw SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #$entryCount")
			}
			val lenLong = apkSchemeBlock.long
			// A length below 4 cannot hold the ID, and one above Int.MAX_VALUE cannot index a
			// buffer.
			if (lenLong < 4 || lenLong > Int.MAX_VALUE) {
				throw SignatureNotFoundException("APK Signing Block entry #$entryCount size out of range: $lenLong")
			}
			var len = lenLong.toInt()
			// Taken before the ID is read, so the cursor can jump to the next pair however much
			// getByteBuffer consumes. For example, a length of 12 read ending at position 8 puts
			// the ID at 8..12, the value at 12..20 and the next pair at 20.
			val nextEntryPos = apkSchemeBlock.position() + len
			if (len > apkSchemeBlock.remaining()) {
				throw SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + len + ", available:" + apkSchemeBlock.remaining())
			}
			val id = apkSchemeBlock.int
			// A repeated ID overwrites the earlier value but keeps the first one's place in
			// insertion order.
			result[id] = ApkSigningBlockUtils.getByteBuffer(apkSchemeBlock, len - 4)
			apkSchemeBlock.position(nextEntryPos)
		}

		// A block with no pairs is reported the same way as a missing signature.
		if (result.isEmpty()){
			throw SignatureNotFoundException("not have Id-Value Pair in APK Signing Block entry #$entryCount")
		}
		return result
	}

	// 读取签名块
	@Throws(SignatureNotFoundException::class, IOException::class)
	fun readSigningBlock(channelFile: File?):ByteBuffer? {
		// Returns null for a missing path. Otherwise it reads through a RandomAccessFile that use
		// closes on every path. The end-of-central-directory record and its offset give the
		// central-directory start, from which the signing block is looked up. ZIP64 archives are
		// refused with SignatureNotFoundException.
		if (channelFile == null || !channelFile.exists()|| !channelFile.isFile){
			return null;
		}
		RandomAccessFile(channelFile, "r").use { f  ->
			val eocdAndOffsetInFile = ApkSigningBlockUtils.getEocd(f)
			val eocd = eocdAndOffsetInFile.first
			val eocdOffset = eocdAndOffsetInFile.second

			ZipUtils.isZip64EndOfCentralDirectoryLocatorPresent(f, eocdOffset).let {
				if (it){
					throw SignatureNotFoundException("ZIP64 APK not supported");
				}
			}
			val cdStartOffset: Long = ApkSigningBlockUtils.getCentralDirOffset(eocd, eocdOffset)
			val apkSigningBlockAndOffsetInFile: Pair<ByteBuffer, Long> = ApkSigningBlockUtils.findApkSigningBlock(f, cdStartOffset)
			// Only the block buffer is returned; the file offset in the pair's second slot is not
			// used here.
			return apkSigningBlockAndOffsetInFile.first
		}
	}

}
