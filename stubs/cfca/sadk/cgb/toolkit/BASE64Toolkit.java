/*
 * Stand-in for the CFCA SADK toolkit's Base64 (not served by any registry), handing on to
 * BouncyCastle's Base64.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import org.bouncycastle.util.encoders.Base64;

public final class BASE64Toolkit {
    private BASE64Toolkit() {
    }

    public static String encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    public static byte[] decode(String text) throws PKIException {
        try {
            return Base64.decode(text);
        } catch (RuntimeException e) {
            throw new PKIException("Base64 decode failed", e);
        }
    }
}
