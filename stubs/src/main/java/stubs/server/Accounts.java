/*
 * Stand-in for the app's servers: accounts (login, register, password, profile, avatar), family,
 * feedback, my messages, push registration, app and band-firmware versions, and the juhe SMS API.
 * Success flag of this family: "resultcode":"1" (avatar upload: "ret":0; band firmware: "ret":"1").
 */
package stubs.server;

import static stubs.server.StandInServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Accounts {

    static final String[] USER_FIELDS = {"id", "userName", "mobileNum", "password", "nickName", "gender", "height",
            "weight", "birth", "email", "headerIcon", "registerTime", "isBindDevice", "loginType"};
    static final String[] EDITABLE = {"userName", "nickName", "height", "weight", "birth", "gender", "email"};

    /** The release the update check offers: version code, name and the APK bytes served at app_path. */
    public static int appCode = 1;
    public static String appName = "1.0";
    public static byte[] apk = new byte[0];
    /** The band firmware the OTA check offers: version and file name on the firmware FTP server. */
    public static String firmwareVersion = "";
    public static String firmwareFile = "";

    static void register() {
        routes.put("/user/register", r -> {
            if (first("user", "mobileNum", r.get("mobileNum")) != null) {
                return map("resultcode", "0", "resultmsg", "该手机号已经被注册");
            }
            newUser(r.get("mobileNum"), r.get("password"), "1");
            return map("resultcode", "1", "resultmsg", "注册成功");
        });
        routes.put("/user/login", r -> {
            Map<String, Object> user = first("user", "mobileNum", r.get("mobileNum"), "password", r.get("password"));
            return user == null || r.get("mobileNum").isEmpty() ? map("resultcode", "0", "resultmsg", "帐号或密码错误")
                    : login(user);
        });
        routes.put("/user/third_login", r -> {
            Map<String, Object> user = first("user", "thirdType", r.get("thirdType"), "uid", r.get("uid"));
            if (user == null) {
                user = newUser("", r.get("uid"), "2");
                user.put("thirdType", r.get("thirdType"));
                user.put("uid", r.get("uid"));
                user.put("nickName", r.get("nickname"));
                user.put("headerIcon", r.get("header"));
            }
            return login(user);
        });
        routes.put("/user/password", r -> {
            Map<String, Object> user = first("user", "mobileNum", r.get("userName"));
            if (user == null || r.get("userName").isEmpty()) {
                return map("resultcode", "0", "resultmsg", "该手机号未注册");
            }
            if (r.params.containsKey("oldpass") && !r.get("oldpass").equals(user.get("password"))) {
                return map("resultcode", "0", "resultmsg", "原密码错误");
            }
            user.put("password", r.get("password"));
            return map("resultcode", "1", "resultmsg", "修改成功");
        });
        routes.put("/user/edit", r -> {
            Map<String, Object> user = first("user", "id", r.get("id"));
            if (user == null) {
                return map("resultcode", "0", "resultmsg", "用户不存在");
            }
            for (String key : EDITABLE) {
                if (r.params.containsKey(key)) {
                    user.put(key, r.get(key));
                }
            }
            // A completed profile no longer sends the user to the profile screens after login.
            user.put("isBindDevice", "1");
            return login(user);
        });
        routes.put("/user/header_upload", r -> {
            Map<String, Object> user = first("user", "id", r.get("userid"));
            byte[] image = r.files.get("attach[0]");
            if (user == null || image == null) {
                return map("ret", 1, "msg", "upload failed");
            }
            String url = r.url("/files/header_" + newId() + ".jpg");
            stored(url.substring(url.indexOf("/files/")), "image/jpeg", image);
            user.put("headerIcon", url);
            return map("ret", 0, "imgurl", url);
        });
        routes.put("/friend/list", r -> {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> relation : find("relation", "userId", r.get("userId"))) {
                Map<String, Object> friend = pick(first("user", "id", relation.get("relativeAcct")),
                        "userName", "nickName", "mobileNum", "headerIcon");
                friend.put("id", relation.get("relationid"));
                users.add(friend);
            }
            return map("resultcode", "1", "resultmsg", "success", "users", users);
        });
        routes.put("/user/search", r -> {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> user : table("user")) {
                String mobile = (String) user.get("mobileNum");
                if (!mobile.isEmpty() && mobile.contains(r.get("mobileNum")) && !user.get("id").equals(r.get("userName"))) {
                    users.add(pick(user, "id", "userName", "nickName", "mobileNum", "headerIcon"));
                }
            }
            return map("resultcode", users.isEmpty() ? "0" : "1", "resultmsg", users.isEmpty() ? "没有找到该用户" : "success",
                    "users", users);
        });
        routes.put("/friend/add", r -> {
            Map<String, Object> relative = first("user", "id", r.get("relativeAcct"));
            if (relative == null || r.get("userId").equals(r.get("relativeAcct"))
                    || first("relation", "userId", r.get("userId"), "relativeAcct", r.get("relativeAcct")) != null) {
                return map("resultcode", "0", "resultmsg", "无法添加");
            }
            insert("relation", "relationid", "userId", r.get("userId"), "relativeAcct", r.get("relativeAcct"));
            Map<String, Object> me = first("user", "id", r.get("userId"));
            message(r.get("relativeAcct"), "1", name(me) + " 把您添加为亲友");
            return map("resultcode", "1", "resultmsg", "添加成功");
        });
        routes.put("/friend/delete", r -> {
            Map<String, Object> relation = first("relation", "relationid", r.get("relationid"));
            boolean found = relation != null && table("relation").remove(relation);
            return map("resultcode", found ? "1" : "0", "resultmsg", found ? "删除成功" : "亲友不存在");
        });
        routes.put("/feedback/add", r -> {
            insert("feedback", "id", "userId", r.get("userId"), "content", r.get("content"), "time", now());
            return map("resultcode", "1", "resultmsg", "提交成功");
        });
        routes.put("/user/messages", r -> {
            List<Object> messages = new ArrayList<>(find("message", "userId", r.get("userId")));
            return map("resultcode", "1", "resultmsg", "success", "userMessages", messages);
        });
        routes.put("/push/register", r -> {
            insert("push", null, "userid", r.get("userid"), "registration_id", r.get("registration_id"));
            return map("resultcode", "1", "resultmsg", "success");
        });
        routes.put("/app/version", r -> map("resultcode", "1", "resultmsg", "success", "versions",
                map("id", String.valueOf(appCode), "app_code", appCode, "app_name", appName,
                        "app_path", r.url("/app/download/hbguard.apk"), "version_app", appName,
                        "version_ota", firmwareVersion)));
        routes.put("/app/download/hbguard.apk", r -> new Raw("application/vnd.android.package-archive", apk));
        routes.put("/ota/version", r -> map("ret", "1", "version", firmwareVersion, "path", firmwareFile));
        routes.put("/sms/send", r -> {
            // The text is only stored in the sms table and no message is sent, and the request's
            // key is never checked, while the juhe API delivers the SMS and refuses a bad key with
            // a nonzero error_code.
            insert("sms", null, "mobile", r.get("mobile"), "text", r.get("tpl_value"), "tpl_id", r.get("tpl_id"));
            return map("error_code", 0, "reason", "操作成功", "result", map("count", 1, "fee", 1, "sid", newId()));
        });
    }

    static Map<String, Object> newUser(String mobile, String password, String loginType) {
        return insert("user", "id", "userName", mobile, "mobileNum", mobile, "password", password, "nickName", mobile,
                "gender", "1", "height", "", "weight", "", "birth", "", "email", "", "headerIcon", "",
                "registerTime", now(), "isBindDevice", "0", "loginType", loginType);
    }

    static Map<String, Object> login(Map<String, Object> user) {
        return map("resultcode", "1", "resultmsg", "success", "userInfo", pick(user, USER_FIELDS));
    }

    /** A message in a user's "my messages" list. */
    static void message(Object userId, String type, String content) {
        insert("message", "id", "msgType", type, "userId", userId, "msgTime", now(), "msgContent", content);
    }

    static String name(Map<String, Object> user) {
        return user == null ? "" : String.valueOf(user.get("nickName"));
    }
}
