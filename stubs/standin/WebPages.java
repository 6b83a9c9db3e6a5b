/*
 * Stand-in for the web pages the shell opens: the H5 game's page (https://game.gamehub.test/, the game URL the merge
 * server hands out at login), whose script calls the shell's bridge window.HGClientMethod in the shapes GamePresenter
 * reads and defines the functions native code calls; and the agreement texts (/xieyi_location2.php on the
 * m.portal-* hosts that TreatyConfig picks by channel), a plain page for each treaty type.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class WebPages {

    private static final String[] TREATIES = {"", "用户协议", "隐私政策", "虚拟币服务协议", "第三方信息共享清单",
            "个人信息收集清单", "用户协议与隐私政策"};

    private WebPages() {
    }

    public static void register() {
        StandInServer.on("game." + MergeBackend.DOMAIN, "/*", WebPages::game);
        for (String host : new String[] {"m.portal-one.example", "m.portal-two.example", "m.portal-three.example"}) {
            StandInServer.on(host, "/xieyi_location2.php", WebPages::treaty);
        }
    }

    /** The game's page for the player the query names; a link leads on to the next level (page history). */
    private static StandInServer.Reply game(StandInServer.Request request) {
        Map<String, String> query = request.form();
        String uid = query.getOrDefault("uid", ""), token = query.getOrDefault("token", "");
        if (!uid.matches("\\d+") || !token.matches("\\w+")) return text(403, "no player");
        int level = Integer.parseInt(query.getOrDefault("level", "1").replaceAll("\\D", "0"));
        String next = "/?uid=" + uid + "&token=" + token + "&level=" + (level + 1);
        return StandInServer.Reply.html("<!doctype html><html><head><meta charset=\"utf-8\"><title>Stand-in game: player "
                + uid + ", level " + level + "</title></head><body>\n"
                + "<h1>Player " + uid + ", level " + level + "</h1><p id=\"status\">playing</p>\n"
                + "<button onclick=\"role(3)\">Enter game</button> <button onclick=\"pay()\">Buy 60 gems (6.00)</button>\n"
                + "<button onclick=\"ad()\">Watch an ad</button> <button onclick=\"copyId()\">Copy player id</button>\n"
                + "<button onclick=\"greet()\">Greet</button> <button onclick=\"logout()\">Log out</button>\n"
                + "<button onclick=\"exitGame()\">Exit</button> <a href=\"" + next + "\">Next level</a>\n"
                + "<script>\n"
                + "var uid = \"" + uid + "\", level = " + level + ";\n"
                + "var hero = {roleId: \"r\" + uid, roleName: \"Hero\" + uid, roleLevel: String(level), roleCreateTime: \"1700000000\",\n"
                + "  roleBatterPower: String(level * 100), roleVipLevel: \"0\", serverId: \"1\", serverName: \"Server 1\", extension: \"\"};\n"
                + "function show(text) { document.getElementById(\"status\").textContent = text; }\n"
                + "function role(type) { HGClientMethod.h5Submit(uid, type, JSON.stringify(hero)); }\n"
                + "function pay() {\n"
                + "  HGClientMethod.h5Pay(uid, JSON.stringify({cpOrder: \"cp\" + Date.now(), roleId: hero.roleId, roleName: hero.roleName,\n"
                + "    roleLevel: hero.roleLevel, roleVipLevel: hero.roleVipLevel, serverId: hero.serverId, serverName: hero.serverName,\n"
                + "    productId: \"gems60\", productName: \"60 gems\", productDesc: \"60 gems\", productNumber: 1, coinNumber: 60,\n"
                + "    notifyUrl: \"https://game." + MergeBackend.DOMAIN + "/notify\", price: \"600\", radio: 10, extension: \"level\" + level}));\n"
                + "}\n"
                + "function ad() { HGClientMethod.h5Advertise(\"reward-gems\", \"level\" + level); }\n"
                + "function copyId() { HGClientMethod.copyMessage(uid); }\n"
                + "function greet() { HGClientMethod.toastMessage(\"Hello, player \" + uid); }\n"
                + "function logout() { HGClientMethod.h5Logout(); }\n"
                + "function exitGame() { HGClientMethod.h5Exit(); }\n"
                + "function callLogout() { show(\"logged out\"); }\n"
                + "function callPayResult(status, message) { show(\"pay result \" + status + \": \" + message); }\n"
                + "function onGamePause() { show(\"paused\"); }\n"
                + "function onGameResume() { show(\"playing\"); }\n"
                + "</script></body></html>\n");
    }

    /** An agreement text: its title by type (xyType), for the game, SDK and company the query names. */
    private static StandInServer.Reply treaty(StandInServer.Request request) {
        Map<String, String> query = request.form();
        String type = query.getOrDefault("xyType", "");
        if (!type.matches("[1-6]")) return text(404, "no such treaty: " + type);
        String title = TREATIES[Integer.parseInt(type)];
        String back = "1".equals(query.get("showBack")) ? "<a href=\"javascript:history.back()\">返回</a>\n" : "";
        return StandInServer.Reply.html("<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>\n" + back + "<h1>" + title + "</h1>\n<p>" + escape(query.get("company"))
                + " 为应用 " + escape(query.get("xyApp")) + " 提供 " + escape(query.get("short_name"))
                + " 的账号与支付服务。本文说明" + title + "的内容。</p>\n</body></html>\n");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static StandInServer.Reply text(int status, String text) {
        return new StandInServer.Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
