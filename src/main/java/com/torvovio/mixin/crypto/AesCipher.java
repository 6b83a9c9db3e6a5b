/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using the secret string's
 * bytes directly as the key and carrying ciphertext as Base64 with no line breaks, beside a random
 * hex generator.
 */
package com.torvovio.mixin.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    public static final Random random = new SecureRandom();

    /**
     * 生成随机的16进制字符串
     *
     * @return String
     */
    public static String generateRandomHex() {
        // %016x zero-pads to exactly 16 lowercase hex digits and prints negative values as
        // two's-complement bits, e.g. -1 gives ffffffffffffffff; as ASCII that is 16 bytes, an
        // AES-128 key length.
        return String.format("%016x", random.nextLong());
    }

    /**
     * AES ECB模式解密
     *
     * @param encData base64密文
     * @param secret  密钥
     * @return 明文
     */
    public static String decrypt(String encData, String secret) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is the secret's bytes in the platform default charset, so their length must be
        // 16, 24 or 32 or init throws InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        // The decrypted bytes become text with the default charset, mirroring the getBytes in
        // encrypt.
        return new String(cipher.doFinal(Base64.decode(encData, Base64.NO_WRAP)));
    }

    /**
     * AES ECB模式加密
     *
     * @param plainText 明文
     * @param secret  密钥
     * @return base64密文
     */
    public static String encrypt(String plainText, String secret) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.NO_WRAP);
    }
}
