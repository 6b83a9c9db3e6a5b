package com.torvovio.mixin.crypto;

import android.util.Base64;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * Header values of signType "2": the SM4 key as Base64 in nonceStr, and the SM3 digest of the plain
 * request, in hex, as signature.
 */
public final class KeyEncoding {

    public static String encodeNonce(String salt) {
        // NO_WRAP keeps the value on one line, as a header value needs.
        return Base64.encodeToString(salt.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeNonce(String nonceStr) {
        // Inverse of encodeNonce; both sides must use UTF-8 and NO_WRAP or the key read back
        // differs.
        return new String(Base64.decode(nonceStr, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String hashContent(String content) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        // An SM3 digest is 32 bytes, so the hex string is 64 characters.
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return Hex.toHexString(hash);
    }
}
