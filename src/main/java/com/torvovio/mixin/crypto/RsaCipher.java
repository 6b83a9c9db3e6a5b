/*
 * Holds one RSA key pair, set once by the static initializer from two strings parsed as Base64
 * PKCS#8 and X.509 keys, and uses it to encrypt data in chunks with PKCS#1 padding and to sign
 * with SHA-256. encrypt reads the public key field and sign the private key field, so each depends
 * on the initializer having set that field. Both can return raw bytes or Base64 bytes.
 */
package com.torvovio.mixin.crypto;

import android.util.Base64;

import com.torvovio.utils.NativeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    public static PublicKey publicKey;
    public static PrivateKey privateKey;

    static {
        // Every Exception here is printed and swallowed, so class loading does not fail on one,
        // and a key whose string was null or did not parse leaves its field null.
        try {
            String privateKeyString = NativeUtils.a();
            String publicKeyString = NativeUtils.b();

            try {
                if (privateKeyString != null) {
                    privateKey = RsaCipher.parsePrivateKey(privateKeyString);
                }
                if (publicKeyString != null) {
                    publicKey = RsaCipher.parsePublicKey(publicKeyString);
                }
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the Base64 text into a PKCS#8 private key; each caught error is rethrown as a plain
     * Exception whose message names the cause, without the original as its cause.
     */
    public static RSAPrivateKey parsePrivateKey(String privateKey) throws Exception {
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    public static byte[] encrypt(byte[] plainData, boolean base64) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        int dataLength = plainData.length;
        int offset = 0;
        // number of 245-byte blocks, each encrypting to 256 bytes
        int blockCount = dataLength / 245;
        if (dataLength % 245 != 0) {
            blockCount++;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(blockCount * 256);
        cipher.init(Cipher.ENCRYPT_MODE, RsaCipher.publicKey);
        while (offset < dataLength) {
            // The last chunk takes only what remains, so 500 bytes go in as 245, 245 and 10; each
            // doFinal is a separate RSA operation and the output is their ciphertexts
            // concatenated.
            int currentLength = Math.min(dataLength - offset, 245);
            byte[] encryptedData = cipher.doFinal(plainData, offset, currentLength);
            byteArrayOutputStream.write(encryptedData);
            // offset steps by the full block size even after the short last chunk, which is what
            // ends the loop.
            offset += 245;
        }
        if (base64) {
            return Base64.encode(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Same steps as parsePrivateKey, but the bytes must be an X.509 public key encoding.
     */
    public static RSAPublicKey parsePublicKey(String publicKey) throws Exception {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public static byte[] sign(byte[] data, boolean base64) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        // sign() resets the Signature, so it is called once on each path; with base64 the result
        // is Base64 text as bytes, not a String.
        signature.initSign(RsaCipher.privateKey);
        signature.update(data);
        if (base64) {
            return Base64.encode(signature.sign(), Base64.NO_WRAP);
        }
        return signature.sign();
    }
}
