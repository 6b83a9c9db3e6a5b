/*
 * Stand-in for the CFCA SADK toolkit's SM4 (not served by any registry): SM4 in CBC mode with
 * PKCS#7 padding, handing on to BouncyCastle's SM4 engine.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class SM4Toolkit {
    private byte[] key;
    private byte[] iv;

    public void SM4Init(byte[] key, byte[] iv) throws PKIException {
        if (key == null || key.length != 16 || iv == null || iv.length != 16) {
            throw new PKIException("SM4 key and IV must be 16 bytes", null);
        }
        this.key = key.clone();
        this.iv = iv.clone();
    }

    public byte[] SM4EncryptData(byte[] data) throws PKIException {
        return run(true, data);
    }

    public byte[] SM4DecryptData(byte[] data) throws PKIException {
        return run(false, data);
    }

    private byte[] run(boolean encrypt, byte[] data) throws PKIException {
        if (key == null) {
            throw new PKIException("SM4 not initialised", null);
        }
        try {
            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int length = cipher.processBytes(data, 0, data.length, out, 0);
            length += cipher.doFinal(out, length);
            return java.util.Arrays.copyOf(out, length);
        } catch (Exception e) {
            throw new PKIException("SM4 " + (encrypt ? "encryption" : "decryption") + " failed", e);
        }
    }
}
