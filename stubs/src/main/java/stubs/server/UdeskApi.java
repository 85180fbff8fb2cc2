/*
 * Stand-in for the udesk customer-service HTTP API and offline form page (and the Qiniu zone query, form
 * upload and file CDN it uses), part of the app's stand-in server. Success flag: "status":0. XMPP chat itself goes to the local
 * prosody server; this API hands out its account and the agent's JID. Help-centre articles, which
 * the app only reads, are given with StandInServer.add("article", "subject", ..., "content", ...).
 */
package stubs.server;

import static stubs.server.StandInServer.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UdeskApi {

    /** The XMPP server and the agent the chat is routed to; agentOnline false = "no agent" (2002). */
    public static String xmppServer = "localhost";
    /** The accounts stubs/prosody/start.sh registers: the one customer account handed out, and the agent. */
    public static String xmppUser = "udesk_customer";
    public static String xmppPassword = "customer-pass";
    public static String agentJid = "udesk_agent@localhost";
    public static String agentNick = "小林";
    public static boolean agentOnline = true;

    static void register() {
        routes.put("/api/v2/im.json", r -> {
            Map<String, Object> customer = first("udesk_account", "sdk_token", r.get("user_id"));
            if (customer == null) {
                String id = newId();
                customer = insert("udesk_account", null, "sdk_token", r.get("user_id"), "username", xmppUser,
                        "password", xmppPassword, "token", uploadToken("udesk-im"));
            }
            return map("status", 0, "user", map("username", customer.get("username"), "password", customer.get("password"),
                    "server", xmppServer, "room_jid", ""), "token", customer.get("token"));
        });
        routes.put("/api/v2/im/agent.json", r -> map("status", 0, "result", agentOnline
                ? map("code", 2000, "agent", map("nick", agentNick, "jid", agentJid), "message", "")
                : map("code", 2002, "message", "当前没有客服在线。")));
        routes.put("/api/v2/customers.json", r -> {
            JsonObject user = JsonParser.parseString(r.body).getAsJsonObject().getAsJsonObject("user");
            if (user == null) {
                return map("status", 1, "message", "缺少用户信息");
            }
            Map<String, Object> customer = insert("udesk_customer", "id", "user", user.toString());
            return map("status", 0, "customer", map("id", customer.get("id")));
        });
        routes.put("/api/v2/devices.json", r -> {
            insert("udesk_device", null, "device", r.body);
            return map("status", 0);
        });
        routes.put("/api/v1/articles.json", r -> articles(""));
        routes.put("/api/v1/articles/search.json", r -> articles(r.get("q")));
        routes.put("/api/v1/articles/*", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
            Map<String, Object> article = first("article", "id", id);
            return article == null ? map("status", 1, "message", "文章不存在")
                    : map("status", 0, "contents", pick(article, "subject", "content"));
        });
        // The offline form page (https://<domain>/hc_mobile/submit_a_request): the page posts the ticket back here
        // and hands the answer's status to ticketCallBack, which the app defines in the page.
        routes.put("/hc_mobile/submit_a_request", r -> {
            if ("POST".equals(r.method)) {
                insert("udesk_ticket", "id", "subject", r.get("subject"), "content", r.get("content"), "email", r.get("email"));
                return map("status", 200);
            }
            return "<html><body><form id=\"ticket\"><input name=\"subject\"><textarea name=\"content\"></textarea>"
                    + "<input name=\"email\" type=\"email\"><button>提交</button></form><script>"
                    + "document.getElementById('ticket').onsubmit = function (e) { e.preventDefault();"
                    + " var x = new XMLHttpRequest(); x.open('POST', location.href);"
                    + " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                    + " x.onload = function () { ticketCallBack(String(JSON.parse(x.responseText).status)); };"
                    + " x.send(new URLSearchParams(new FormData(this)).toString()); };</script></body></html>";
        });
        routes.put("/api/v2/user_fields.json", r -> map("status", 0, "user_fields", new ArrayList<>(table("udesk_field"))));
        routes.put("/api/v2/im/qiniu_token", r -> map("status", 0, "token", uploadToken(r.get("scope"))));
        // Qiniu's zone query (https://uc.qbox.me): every bucket uploads to the form upload below.
        routes.put("/v2/query", r -> {
            // Fixed hosts whatever ak and bucket the query names, where Qiniu looks the hosts up
            // per access key and bucket.
            Map<String, Object> hosts = map("main", List.of("up.qiniu.example"), "backup", List.of());
            return map("ttl", 86400, "up", map("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts));
        });
        // Qiniu form upload: the file is then served at http://files.cdn.example/<key>.
        routes.put("/", r -> {
            byte[] file = r.files.get("file");
            if (file == null) {
                return null;
            }
            String key = r.get("key").isEmpty() ? "file" + newId() : r.get("key");
            stored("/" + key, "application/octet-stream", file);
            // The hash is Arrays.hashCode of the bytes in hex, not the etag Qiniu computes for a
            // stored file, so it matches no hash the Qiniu service would return for the same
            // bytes.
            return map("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        });
    }

    /** A Qiniu upload token as the Qiniu SDK parses it: access key, signature, URL-safe Base64 of the put policy. */
    static String uploadToken(String bucket) {
        String policy = "{\"scope\":\"" + bucket + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // A real Qiniu token's middle field is the URL-safe Base64 HMAC-SHA1 signature of the
        // encoded policy under the secret key; here it is a fresh id, so the token parses but
        // carries no valid signature. The deadline is one hour from now, in seconds.
        return "standin-ak:" + newId() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static Map<String, Object> articles(String query) {
        List<Object> contents = new ArrayList<>();
        for (Map<String, Object> article : table("article")) {
            if (String.valueOf(article.get("subject")).contains(query) || String.valueOf(article.get("content")).contains(query)) {
                contents.add(map("id", Integer.parseInt(String.valueOf(article.get("id"))), "subject", article.get("subject")));
            }
        }
        return map("status", 0, "contents", contents);
    }
}
