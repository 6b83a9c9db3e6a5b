/*
 * Stand-in for the payment SDK's gateway (com.torvovio, api.payment.example): the trade query, order
 * and exception report requests, signed and encrypted as the SDK sends them (signType "1": the AES key
 * sealed with RSA and the request signed with SHA256withRSA; "2": SM4 with the key in Base64 and an SM3
 * digest), answered encrypted the same way. Its RSA key pair is the one in the app's setting
 * src/main/assets/torvovio.properties. A trade is paid only once a test has marked its switch pay
 * order paid (PayBackend.markPaid).
 */
package standin;

import cfca.sadk.cgb.toolkit.SM4Toolkit;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;

public final class TorvovioGateway {

    /** The exception reports the gateway received, in order. */
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();

    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static final SecureRandom RANDOM = new SecureRandom();

    private TorvovioGateway() {
    }

    static void register() {
        StandInServer.on("api.payment.example", "/trade/*", request -> {
            try {
                return trade(request);
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    private static synchronized void loadKeys() throws Exception {
        if (privateKey != null) return;
        Properties setting = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("standin.torvovio", "src/main/assets/torvovio.properties"))) {
            setting.load(in);
        }
        KeyFactory factory = KeyFactory.getInstance("RSA");
        privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(setting.getProperty("PRIVATE_KEY"))));
        publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(setting.getProperty("PUBLIC_KEY"))));
    }

    private static StandInServer.Reply trade(StandInServer.Request request) throws Exception {
        loadKeys();
        String signType = request.header("signType");
        String nonce = request.header("nonceStr");
        String signature = request.header("signature");
        if (!"1".equals(signType) && !"2".equals(signType) || nonce == null || signature == null) {
            return new StandInServer.Reply(400, "text/plain", "signType, nonceStr and signature are required".getBytes(StandardCharsets.UTF_8));
        }
        String json;
        boolean signed;
        if ("1".equals(signType)) {
            String key = new String(rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(nonce)), StandardCharsets.UTF_8);
            json = new String(aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(request.text())), StandardCharsets.UTF_8);
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            signed = verifier.verify(Base64.getDecoder().decode(signature));
        } else {
            String key = new String(Base64.getDecoder().decode(nonce), StandardCharsets.UTF_8);
            json = new String(sm4(false, key, Base64.getDecoder().decode(request.text())), StandardCharsets.UTF_8);
            signed = sm3(json).equalsIgnoreCase(signature);
        }
        JSONObject reply = new JSONObject();
        if (!signed) {
            reply.put("resp_code", "FAIL").put("resp_msg", "signature mismatch");
        } else {
            answer(request.path, new JSONObject(json), reply);
        }
        return encrypt(signType, reply.toString());
    }

    private static void answer(String path, JSONObject body, JSONObject reply) throws Exception {
        if (path.equals("/trade/exception")) {
            REPORTS.add(body);
            reply.put("resp_code", "SUCCESS").put("resp_msg", "received");
            return;
        }
        PayBackend.Order order = PayBackend.platformOrder(body.optString("orderNo"));
        if (order == null || !path.equals("/trade/query") && !path.equals("/trade/order")) {
            reply.put("resp_code", "FAIL").put("resp_msg", order == null ? "no such order" : "unknown function " + path);
            return;
        }
        JSONObject data = new JSONObject().put("orderNo", order.platformOrderId).put("total_amount", order.price)
                .put("trade_status", order.paid ? "SUCCESS" : "NOTPAY");
        reply.put("resp_code", "SUCCESS").put("resp_msg", "OK").put("resp_data", data.toString());
    }

    private static StandInServer.Reply encrypt(String signType, String json) throws Exception {
        String key = String.format("%016x", RANDOM.nextLong());
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        String nonce;
        byte[] sealed;
        if ("1".equals(signType)) {
            nonce = Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8)));
            sealed = aes(Cipher.ENCRYPT_MODE, key, plain);
        } else {
            nonce = Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
            sealed = sm4(true, key, plain);
        }
        return new StandInServer.Reply(200, "text/plain; charset=utf-8", Base64.getEncoder().encode(sealed)).header("nonceStr", nonce);
    }

    private static byte[] rsa(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, mode == Cipher.ENCRYPT_MODE ? publicKey : privateKey);
        return cipher.doFinal(data);
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] data) throws Exception {
        SM4Toolkit sm4 = new SM4Toolkit();
        sm4.SM4Init(key.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        return encrypt ? sm4.SM4EncryptData(data) : sm4.SM4DecryptData(data);
    }

    private static String sm3(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return Hex.toHexString(hash);
    }
}
