/*
 * Stand-in for the merge server (the game's backend at https://<route>.gamehub.test/<action>/<appId>/<channel>/<sub>):
 * init, init extension info, activation, login verify, heartbeat and custom events, role reports, client and
 * server orders, the pay check, ads and ad events, answered as {code, message, data} with code 1 for success.
 * It issues user ids, tokens, order and ad request ids itself; a pay check answers unpaid unless a test has
 * called markPaid. Tests may also publish a game update, place a game-server order or send pay elsewhere.
 */
package standin;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MergeBackend {
    public static final String DOMAIN = "gamehub.test";

    /** An order the server placed: its id, the user, the game's order id and the amount in cents. */
    public static final class Order {
        public final String id;
        public final String uid;
        public final String gameOrder;
        public final String money;

        Order(String id, String uid, String gameOrder, String money) {
            this.id = id;
            this.uid = uid;
            this.gameOrder = gameOrder;
            this.money = money;
        }
    }

    /** The requests received, as "action body" (action is the path's first part, e.g. "pong"). */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    /** Ad events reported through usadup, as "requestId:state". */
    public static final List<String> AD_EVENTS = new CopyOnWriteArrayList<>();
    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private static final Map<String, String> USERS = new ConcurrentHashMap<>();     // channel user -> uid
    private static final Map<String, Long> REGISTERED = new ConcurrentHashMap<>();  // uid -> register time
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();    // uid -> token
    private static final Map<String, String> ROLE_TIMES = new ConcurrentHashMap<>(); // server/role -> create time
    private static final Map<String, JSONObject> GAME_ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> DEVICES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10000);
    private static volatile String updateVersion;
    private static volatile boolean updateForced;
    private static volatile int switchChannel;
    private static volatile String switchInitParams = "";
    private static volatile String gameUrl = "https://game." + DOMAIN + "/";

    private MergeBackend() {
    }

    public static void register() {
        String[] routes = {"usinit", "usactivate", "usmini", "uslogin", "usevent", "usrole", "uspay", "usorder",
                "uscheckpay", "usad", "usadup"};
        for (String route : routes) {
            StandInServer.on(route + "." + DOMAIN, "/*", request -> {
                try {
                    return reply(request);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
        }
    }

    /** Test hook: the order (the server's order id or the game's) is paid from now on. */
    public static void markPaid(String orderId) {
        PAID.add(orderId);
    }

    /** Test hook: a newer game version is out (forced or not); init then offers it. */
    public static void publishUpdate(String version, boolean forced) {
        updateVersion = version;
        updateForced = forced;
    }

    /** Test hook: the game server placed an order; its fields are those the usorder reply carries. */
    public static void placeGameOrder(String gameOrder, JSONObject fields) {
        GAME_ORDERS.put(gameOrder, fields);
    }

    /** Test hook: the game's address that login hands out (the stand-in game page, WebPages, unless set). */
    public static void gameUrl(String url) {
        gameUrl = url;
    }

    /** Test hook: orders go to another pay channel, whose pay plugin gets these init params. */
    public static void switchPay(int channelId, String initParams) {
        switchChannel = channelId;
        switchInitParams = initParams;
    }

    private static StandInServer.Reply reply(StandInServer.Request request) throws Exception {
        String[] path = request.path.substring(1).split("/");
        String action = path[0];
        String appId = path.length > 1 ? path[1] : "";
        int channel = path.length > 2 ? Integer.parseInt(path[2]) : 0;
        String sub = path.length > 3 ? path[3] : "0";
        JSONObject body = new JSONObject(request.text().isEmpty() ? "{}" : request.text());
        CALLS.add(action + " " + body);
        JSONObject data = new JSONObject();
        String token = body.optString("token");
        // A server order names no uid: its token tells the user.
        String uid = body.has("uid") ? body.optString("uid") : TOKENS.entrySet().stream()
                .filter(e -> e.getValue().equals(token)).map(Map.Entry::getKey).findFirst().orElse("");
        boolean signedIn = !uid.isEmpty() && token.equals(TOKENS.get(uid));
        switch (action) {
            case "usinit":
                data.put("sdkChannelID", channel).put("subChannelId", sub);
                data.put("extension", base64(new JSONObject().put("appId", appId).put("channelId", channel).toString()));
                String version = updateVersion;
                boolean newer = version != null && compare(version, body.optString("usUpdateVersion", "0")) > 0;
                data.put("isUpdateGame", newer ? 1 : 0).put("isUpdate", newer && updateForced ? 1 : 0);
                if (newer) {
                    data.put("usUpdateVersion", version).put("usUpdateVersionContent", "版本 " + version)
                            .put("updateURL", "https://" + DownloadHost.HOST + "/game-" + version + ".apk");
                }
                JSONArray ads = new JSONArray();
                if (body.optInt("isAdvertise") == 1) {
                    ads.put(new JSONObject().put("adPlatformId", "standin").put("appId", appId));
                }
                data.put("adInitParams", base64(ads.toString())).put("adExtension", base64("{}"));
                break;
            case "getInitServerExtensionInfo":
                data.put("service", body.optString("service")).put("appID", appId).put("sdkChannelID", channel)
                        .put("subChannelID", sub).put("serverTime", now());
                break;
            case "usactivate":
                String udid = body.optString("udid");
                data.put("udid", udid).put("isNewDevice", DEVICES.putIfAbsent(udid, true) == null ? 1 : 0);
                break;
            case "uslogin":
                String channelUser = new JSONObject(body.optString("extension", "{}")).optString("userId");
                if (channelUser.isEmpty()) return failure("渠道用户信息为空");
                boolean isNew = !USERS.containsKey(channel + "/" + channelUser);
                uid = USERS.computeIfAbsent(channel + "/" + channelUser, k -> String.valueOf(NEXT_ID.incrementAndGet()));
                long registered = REGISTERED.computeIfAbsent(uid, k -> now());
                String issued = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(uid, issued);
                String page = gameUrl + "?uid=" + uid + "&token=" + issued;
                data.put("userID", uid).put("userName", "").put("token", issued).put("sdkUserID", channelUser)
                        .put("sdkUserName", channelUser).put("loginTime", now()).put("regTime", registered)
                        .put("isReg", isNew ? 1 : 0).put("isNextDayLogin", 0)
                        .put("extension", body.optInt("isH5Login") == 1 ? base64(page) : "");
                break;
            case "pong":
                if (!signedIn) return failure("登录信息已失效");
                data.put("uid", uid).put("times", body.optInt("times")).put("serverTime", now());
                break;
            case "event":
                if (!signedIn) return failure("登录信息已失效");
                data.put("event_id", body.optString("event_id")).put("eventNo", NEXT_ID.incrementAndGet());
                break;
            case "usrole":
                if (!signedIn) return failure("登录信息已失效");
                String role = body.optString("serverID") + "/" + body.optString("roleID");
                data.put("roleID", body.optString("roleID"))
                        .put("roleCreateTime", ROLE_TIMES.computeIfAbsent(role, k -> body.optString("roleCreateTime")));
                break;
            case "uspay":
                if (!signedIn) return failure("登录信息已失效");
                data = order(uid, body.optString("gameOrder"), body.optString("money"), channel, sub, body.optString("notifyUrl"));
                break;
            case "usorder":
                if (!signedIn) return failure("登录信息已失效");
                JSONObject placed = GAME_ORDERS.get(body.optString("orderInfo"));
                if (placed == null) return failure("订单不存在");
                data = order(uid, body.optString("orderInfo"), placed.optString("money"), channel, sub, "");
                for (Iterator<String> keys = placed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, placed.get(key));
                }
                break;
            case "uscheckpay":
                // A server order is checked under the game's order id, which the client keeps for it.
                String checked = body.optString("orderID");
                Order order = ORDERS.values().stream().filter(o -> o.id.equals(checked) || o.gameOrder.equals(checked))
                        .findFirst().orElse(null);
                if (order == null) return failure("订单不存在");
                boolean paid = PAID.contains(order.id) || PAID.contains(order.gameOrder);
                data.put("orderID", checked).put("payResult", paid ? 1 : 0);
                break;
            case "usad":
                if (!signedIn) return failure("登录信息已失效");
                String requestId = "AD" + NEXT_ID.incrementAndGet();
                data.put("0", new JSONObject().put("adPlatformId", "standin").put("request_id", requestId)
                        .put("source_id", body.optString("site_id")).put("type", body.optInt("type")));
                break;
            case "usadup":
                if (!signedIn) return failure("登录信息已失效");
                AD_EVENTS.add(body.optString("request_id") + ":" + body.optInt("state"));
                data.put("request_id", body.optString("request_id")).put("state", body.optInt("state"));
                break;
            default:
                return failure("未知接口 " + action);
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 1).put("message", "success").put("data", data).toString());
    }

    /** Places an order: the channel's pay plugin gets the amount in yuan, a timestamp and a signature. */
    private static JSONObject order(String uid, String gameOrder, String money, int channel, String sub, String notifyUrl)
            throws Exception {
        Order order = new Order("M" + NEXT_ID.incrementAndGet(), uid, gameOrder, money);
        ORDERS.put(order.id, order);
        String amount = String.format("%.2f", Double.parseDouble(money.isEmpty() ? "0" : money) / 100);
        String timestamp = String.valueOf(now());
        int payChannel = switchChannel != 0 ? switchChannel : channel;
        String usExtension = switchChannel != 0 ? base64(switchInitParams)
                : new JSONObject().put("timestamp", timestamp).put("amount", amount)
                        .put("sign", md5(order.id + amount + timestamp)).toString();
        return new JSONObject().put("orderID", order.id).put("sdkChannelID", payChannel).put("subChannelId", sub)
                .put("money", money).put("extension", "").put("usExtension", usExtension)
                .put("notifyUrl", notifyUrl.isEmpty() ? "" : base64(notifyUrl));
    }

    private static StandInServer.Reply failure(String message) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", 0).put("message", message).put("data", new JSONObject()).toString());
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
