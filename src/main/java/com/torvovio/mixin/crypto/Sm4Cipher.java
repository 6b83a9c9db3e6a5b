/*
 * Encrypts and decrypts strings with SM4 through an external toolkit, carrying ciphertext as
 * Base64, and rethrows the toolkit's checked PKIException without declaring it.
 */
package com.torvovio.mixin.crypto;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.cgb.toolkit.BASE64Toolkit;
import cfca.sadk.cgb.toolkit.SM4Toolkit;

import java.security.SecureRandom;
import java.util.Random;

public class Sm4Cipher {
    public static final Random random = new SecureRandom();

    /**
     * 生成随机的16进制字符串
     *
     * @return String
     */
    public static String generateRandomHex() {
        return String.format("%016x", random.nextLong());
    }

    /**
     * Unlike AesCipher the secret comes first; its default-charset bytes are passed as both
     * SM4Init arguments, and the result becomes text with the default charset.
     */
    public static String decrypt(String secret, String encData) {
        try {
            SM4Toolkit sm4 = new SM4Toolkit();
            sm4.SM4Init(secret.getBytes(), secret.getBytes());
            byte[] plainData = sm4.SM4DecryptData(BASE64Toolkit.decode(encData));
            return new String(plainData);
        } catch (PKIException e) {
            throw sneakyThrow(new Exception("SM4解密异常", e));
        }
    }

    public static String encrypt(String secret, String plainText) {
        try {
            SM4Toolkit sm4 = new SM4Toolkit();
            sm4.SM4Init(secret.getBytes(), secret.getBytes());
            byte[] encryptedData = sm4.SM4EncryptData(plainText.getBytes());
            return BASE64Toolkit.encode(encryptedData);
        } catch (PKIException e) {
            throw sneakyThrow(new Exception("SM4加密异常", e));
        }
    }

    /**
     * 不声明受检异常而直接抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked Exception is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...), and the method never
        // returns.
        throw (T) thrown;
    }
}
