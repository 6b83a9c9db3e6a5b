/*
 * Stand-in for the switch pay server (pay-main.example, pay-secure.example, pay-alt.example): form POSTs
 * of sdk.pay.getPayState (the pay channels an app allows) and sdk.pay.getAppOrder (places an order),
 * signed with the app's key and answered as {state, data}; and its H5 pay pages, which check a WeChat
 * order's Referer and go on to the wallet (weixin:// or alipays://) or, for a paid order, call
 * app_launcher.close(). Orders stay unpaid unless a test calls markPaid.
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

public final class PayBackend {

    /** The app the server knows from the start, with every channel the client has a plugin for. */
    public static final String APP_ID = "20001";
    public static final String APP_KEY = "switchpay-standin-key";

    private static final String PAGE = "https://pay-main.example/h5/pay?order=";
    private static final String TORVOVIO_REFERER = "https://api.payment.example";

    /** An order the server placed. */
    public static final class Order {
        public final String id;
        public final String platformOrderId;
        public final int channel;
        public final String price;
        public final String cpOrder;
        public final String referer;
        public volatile boolean paid;

        Order(String id, int channel, String price, String cpOrder, String referer) {
            this.id = id;
            this.platformOrderId = "TV" + id;
            this.channel = channel;
            this.price = price;
            this.cpOrder = cpOrder;
            this.referer = referer;
        }
    }

    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, List<Integer>> CHANNELS = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1000);

    private PayBackend() {
    }

    public static void register() {
        app(APP_ID, APP_KEY, 2, 3, 25, 26, 28);
        for (String host : new String[] {"pay-main.example", "pay-secure.example", "pay-alt.example"}) {
            StandInServer.on(host, "/", request -> {
                try {
                    return api(request);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
        }
        StandInServer.on("pay-main.example", "/h5/pay", PayBackend::page);
        TorvovioGateway.register();
    }

    /** Makes an app known, or changes its key and the channels it allows (in the order listed). */
    public static void app(String appId, String key, int... channels) {
        KEYS.put(appId, key);
        List<Integer> list = new ArrayList<>();
        for (int channel : channels) list.add(channel);
        CHANNELS.put(appId, Collections.unmodifiableList(list));
    }

    /** A test's own call: the order counts as paid from now on. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    public static Order order(String id) {
        return ORDERS.get(id);
    }

    /** The order with this platform (payment SDK) order number, or null. */
    public static Order platformOrder(String platformOrderId) {
        for (Order order : ORDERS.values()) {
            if (order.platformOrderId.equals(platformOrderId)) return order;
        }
        return null;
    }

    private static StandInServer.Reply api(StandInServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) return state(0, "POST only", null);
        Map<String, String> form = request.form();
        String appId = form.getOrDefault("appid", "");
        String service = form.getOrDefault("service", "");
        String key = KEYS.get(appId);
        if (key == null) return state(0, "unknown appid " + appId, null);
        JSONObject data = new JSONObject(form.getOrDefault("data", "{}"));
        if (!sign(appId, service, data, key).equalsIgnoreCase(form.getOrDefault("sign", ""))) {
            return state(0, "sign mismatch", null);
        }
        List<Integer> allowed = CHANNELS.get(appId);
        if (!data.optString("price").matches("\\d+(\\.\\d+)?") || new BigDecimal(data.optString("price")).signum() <= 0) {
            return state(0, "price must be a sum above 0", null);
        }
        switch (service) {
            case "sdk.pay.getPayState": {
                JSONObject channels = new JSONObject();
                for (int channel : allowed) channels.put(String.valueOf(channel), 1);
                return state(1, "success", new JSONObject().put("payChannel", channels));
            }
            case "sdk.pay.getAppOrder": {
                int channel = data.optInt("payChannel", -1);
                if (!allowed.contains(channel)) return state(0, "pay channel " + channel + " is not open", null);
                return state(1, "success", place(request.host, channel, data));
            }
            default:
                return state(0, "unknown service " + service, null);
        }
    }

    /** md5 of the url-encoded appid + service + sorted key=value pairs joined by & + key. */
    static String sign(String appId, String service, JSONObject data, String key) throws Exception {
        List<String> names = new ArrayList<>();
        data.keys().forEachRemaining(names::add);
        Collections.sort(names);
        StringBuilder source = new StringBuilder(appId).append(service);
        for (int i = 0; i < names.size(); i++) {
            source.append(i == 0 ? "" : "&").append(names.get(i)).append('=').append(data.getString(names.get(i)));
        }
        source.append(key);
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(URLEncoder.encode(source.toString(), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static JSONObject place(String host, int channel, JSONObject data) throws Exception {
        String id = "SP" + NEXT_ORDER.incrementAndGet();
        boolean torvovio = channel == 25 || channel == 26;
        String referer = torvovio ? TORVOVIO_REFERER : "https://" + host;
        Order order = new Order(id, channel, data.optString("price"), data.optString("cpOrder"), referer);
        ORDERS.put(id, order);
        JSONObject reply = new JSONObject().put("order_id", id);
        switch (channel) {
            case 3: // the Alipay app SDK's order string
                reply.put("payData", "app_id=" + APP_ID + "&method=alipay.trade.app.pay&biz_content="
                        + URLEncoder.encode(new JSONObject().put("out_trade_no", id).put("total_amount", order.price)
                                .put("subject", data.optString("goodsName")).toString(), StandardCharsets.UTF_8));
                break;
            case 10:
            case 102: // a WeChat link opened straight from the app
                reply.put("payURL", walletLink(order));
                break;
            case 25: // the payment SDK loads the page itself, with its own Referer
                reply.put("payURL", PAGE + id);
                reply.put("payInfo", new JSONObject().put("payPlatformOrderId", order.platformOrderId).put("payDataType", "1"));
                break;
            case 26: // the payment SDK opens the wallet link
                reply.put("payData", walletLink(order));
                reply.put("payInfo", new JSONObject().put("payPlatformOrderId", order.platformOrderId).put("payDataType", "2"));
                break;
            default: // an H5 page that the app loads with the merchant's Referer
                reply.put("payURL", PAGE + id);
                reply.put("referer", referer);
                break;
        }
        return reply;
    }

    private static boolean wechat(int channel) {
        return Arrays.asList(2, 9, 10, 24, 27, 102).contains(channel);
    }

    private static String walletLink(Order order) {
        return wechat(order.channel)
                ? "weixin://wap/pay?prepayid=" + order.id
                : "alipays://platformapi/startapp?saId=10000007&orderNo=" + order.platformOrderId;
    }

    private static StandInServer.Reply page(StandInServer.Request request) {
        String id = request.query == null ? "" : request.query.replaceFirst("^.*order=([^&]*).*$", "$1");
        Order order = ORDERS.get(id);
        if (order == null) return new StandInServer.Reply(404, "text/html; charset=utf-8", "<html><body>订单不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        String referer = request.header("Referer") == null ? "" : request.header("Referer").replaceFirst("/+$", "");
        if (wechat(order.channel) && !referer.equals(order.referer)) {
            return new StandInServer.Reply(403, "text/html; charset=utf-8", "<html><body>请从商户页面发起支付</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String script = order.paid
                ? "if (window.app_launcher) { app_launcher.close(); }"
                : "window.location.href = \"" + walletLink(order) + "\";";
        return StandInServer.Reply.html("<html><body>正在支付 " + order.price + " 元<script>" + script + "</script></body></html>");
    }

    private static StandInServer.Reply state(int code, String message, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("state", new JSONObject().put("code", code).put("message", message));
        if (data != null) reply.put("data", data);
        return StandInServer.Reply.json(reply.toString());
    }
}
