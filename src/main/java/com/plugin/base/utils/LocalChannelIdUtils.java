package com.plugin.base.utils;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The Java channel readers that ChannelIdUtils compares with its own: V1 reads the APK's zip
 * comment (Base64, in the form parseChannelId reads), V2 the APK Signing Block entry.
 */
public final class LocalChannelIdUtils {

    private LocalChannelIdUtils() {
    }

    public static String readChannelV1(Context context) {
        String apkPath = ChannelIdUtils.INSTANCE.getApkPath(context);
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            ByteBuffer eocd = ApkSigningBlockUtils.getEocd(apk).getFirst();
            // The comment length is an unsigned 16-bit field. Masking with 0xffff keeps lengths
            // above 32767 from turning negative.
            int commentLength = eocd.getShort(ApkSigningBlockUtils.ZIP_EOCD_COMMENT_LENGTH_OFFSET) & 0xffff;
            if (commentLength == 0) {
                return null;
            }
            byte[] comment = new byte[commentLength];
            // The comment bytes start right after the 2-byte length field, so the read begins past
            // it.
            eocd.position(ApkSigningBlockUtils.ZIP_EOCD_COMMENT_LENGTH_OFFSET + 2);
            eocd.get(comment);
            return ChannelIdUtils.INSTANCE.parseChannelId(new String(comment, StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            Logger.INSTANCE.error("Java readChannelV1", e, null);
            return null;
        }
    }

    public static String readChannelV2(Context context) {
        return ChannelIdUtils.INSTANCE.readChannelV2(context);
    }
}
