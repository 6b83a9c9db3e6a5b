/*
 * Stand-in for the bramelio payment gateway (gateway.bramelio.test) that com.bramelio's task handlers
 * talk to. /gateway takes orders (funcode SK001) and polling queries, AES-encrypted (ECB, Base64) with
 * the key the app shares with the gateway (meta-data BramelioKey: the key made for this stand-in, KEY
 * below), and answers them encrypted the same way and signed (MD5 of the sorted fields, "&" and the key).
 * /query answers plain queries in plain, URL-encoded fields. Orders are kept in memory; each stays
 * unpaid (tradeStatus A003) unless a test's own call marks it paid with setPaid. A test's call to
 * failNext makes the gateway fail its next requests (503, no body), as an unreachable gateway would.
 */
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BramelioGateway {

    static final String KEY = "krZa4rRiYmHoL1A9";
    private static final String HOST = "gateway.bramelio.test";
    private static final Map<String, String> TRADE_NOS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> QUERIES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PAID_AFTER = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_TRADE = new AtomicLong(1);
    private static final AtomicInteger FAILURES = new AtomicInteger();

    private BramelioGateway() {
    }

    public static void register() {
        StandInServer.on(HOST, "/gateway", request -> failing() ? down() : gateway(request));
        StandInServer.on(HOST, "/query", request -> failing() ? down() : plain(status(request.form())));
    }

    /** A test's own call: the next {@code requests} requests fail. */
    public static void failNext(int requests) {
        FAILURES.set(requests);
    }

    private static boolean failing() {
        return FAILURES.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
    }

    private static StandInServer.Reply down() {
        return new StandInServer.Reply(503, "text/plain", new byte[0]);
    }

    /** A test's own call: the order answers paid from its (afterQueries + 1)-th query on. */
    public static void setPaid(String orderNo, int afterQueries) {
        PAID_AFTER.put(orderNo, afterQueries);
    }

    private static StandInServer.Reply gateway(StandInServer.Request request) throws IOException {
        Map<String, String> fields = parse(crypt(Cipher.DECRYPT_MODE, request.text().trim()));
        Map<String, String> answer = "SK001".equals(fields.get("funcode")) ? order(fields) : status(fields);
        String content = join(answer);
        String signed = content + "&signature=" + md5(content + "&" + KEY);
        return plainText(crypt(Cipher.ENCRYPT_MODE, signed));
    }

    private static Map<String, String> order(Map<String, String> fields) {
        String orderNo = fields.get("orderNo");
        if (orderNo == null || orderNo.isEmpty()) return error("订单号不能为空");
        if (TRADE_NOS.putIfAbsent(orderNo, "BT" + NEXT_TRADE.getAndIncrement()) != null) return error("订单号重复");
        return state(orderNo, false);
    }

    private static Map<String, String> status(Map<String, String> fields) {
        String orderNo = fields.get("orderNo");
        if (orderNo == null || !TRADE_NOS.containsKey(orderNo)) return error("订单不存在");
        int queries = QUERIES.merge(orderNo, 1, Integer::sum);
        Integer after = PAID_AFTER.get(orderNo);
        return state(orderNo, after != null && queries > after);
    }

    private static Map<String, String> state(String orderNo, boolean paid) {
        Map<String, String> answer = new TreeMap<>();
        answer.put("responseCode", "A001");
        answer.put("orderNo", orderNo);
        answer.put("tradeNo", TRADE_NOS.get(orderNo));
        answer.put("tradeStatus", paid ? "A001" : "A003");
        return answer;
    }

    private static Map<String, String> error(String message) {
        Map<String, String> answer = new TreeMap<>();
        answer.put("responseCode", "A002");
        answer.put("responseMsg", "A002#" + message);
        return answer;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }

    /** Sorted "key=value" pairs, values URL-encoded, joined by "&". */
    private static String join(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(fields).forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=')
                .append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
        return text.toString();
    }

    private static StandInServer.Reply plain(Map<String, String> fields) {
        return plainText(join(fields));
    }

    private static StandInServer.Reply plainText(String text) {
        return new StandInServer.Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String crypt(int mode, String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String md5(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
