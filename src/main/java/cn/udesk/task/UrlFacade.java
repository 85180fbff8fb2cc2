/*
 * Builds the request URLs for the SDK's endpoints. The IM ones hand fixed API paths and parameters
 * to HttpUtil. The knowledge-base, crash-log, user-field and device ones join the session domain
 * (given a scheme by withScheme), a path, and a FileUtils2 signature over the session's app key.
 * Every builder reads the current SdkSession, so the domain and app key must be set before any URL
 * is made.
 */
package cn.udesk.task;

import android.net.Uri;
import android.util.Log;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.saas.sdk.util.FileUtils2;
import cn.udesk.saas.sdk.activity.SdkSession;

import java.util.HashMap;
import java.util.Map;

public class UrlFacade {

    private static UrlFacade instance = null;

    private UrlFacade() {
        super();
    }

    public static final UrlFacade getInstance() {
        if (instance == null) {
            instance = new UrlFacade();
        }
        return instance;
    }

    /**
     * The token goes in as the user_id query parameter; encoding and joining are left to
     * HttpUtil.buildUrlWithParams.
     */
    public String getImJsonUrl(String sdkToken) {
        Map map = new HashMap();
        map.put("user_id", sdkToken);

        String url = HttpUtil.buildUrlWithParams(UdeskConstants.Api.ImJson, map);
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "im.jsonurl = " + url);
        }
        return url;
    }

    public String getAgentJsonUrl(String sdkToken) {
        Map map = new HashMap();
        map.put("user_id", sdkToken);
        String url = HttpUtil.buildUrlWithParams(UdeskConstants.Api.ImAgentJson, map);
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "agent.jsonurl = " + url);
        }
        return url;
    }

    /**
     * Takes no parameters; the customers URL is the API path passed through HttpUtil.buildUrl
     * alone.
     */
    public String getCustomersJsonUrl() {
        String url = HttpUtil.buildUrl(UdeskConstants.Api.ImCustomersJson);
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "CustomersJsonurl = " + url);
        }
        return url;
    }

    public String getArticlesSearchUrl(String queryString) {
        StringBuilder stringBuilder = new StringBuilder();

        String domain = withScheme(SdkSession.getInstance().getDomain());
        // The signature covers the raw query joined to the app key, while the URL carries the
        // URI-encoded query. So for q = "a b" the signed text holds "a b" and the URL holds
        // "a%20b".
        String str = "q=" + queryString + "&" + SdkSession.getInstance().getAppKey();

        stringBuilder.append(domain).append(UdeskConstants.Api.ArticlesSearchJson);

        stringBuilder.append("?q").append("=").append(Uri.encode(queryString)).append("&sign=");

        stringBuilder.append(FileUtils2.sign(str));

        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "ArticlesJsonurl = " + stringBuilder.toString());
        }
        return stringBuilder.toString();
    }

    public String getCrashLogUrl() {
        // The crash-log request is signed with the app key and the fixed scope sdkcrashlog, the
        // same scope named in the query string.
        String sign = FileUtils2.signWithScope(SdkSession.getInstance().getAppKey(), "sdkcrashlog");
        StringBuilder builder = new StringBuilder();
        builder.append("sign=").append(sign);
        String url = String.format("%s/api/v2/im/qiniu_token?scope=sdkcrashlog&",
                withScheme(SdkSession.getInstance().getDomain()))
                + builder.toString();
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "CrashLogJsonUrl = " + url);
        }
        return url;
    }

    public String getArticlesListUrl() {
        String domain = withScheme(SdkSession.getInstance().getDomain());
        // The signature is appended straight after the ArticlesJson path with no separator added
        // here, so any query prefix must come from that constant.
        String str = domain + UdeskConstants.Api.ArticlesJson
                + FileUtils2.sign(SdkSession.getInstance().getAppKey());
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "ListArticlesJsonUrl = " + str);
        }
        return str;
    }

    public String getArticleContentUrl(int id) {
        String domain = withScheme(SdkSession.getInstance().getDomain());
        // The article id goes into the path: id 12 gives /api/v1/articles/12.json?sign= followed
        // by the signature.
        String str = domain + "/api/v1/articles/" +
                id + ".json?sign=" + FileUtils2.sign(SdkSession.getInstance().getAppKey());
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "ArticlesContentJsonUrl = " + str);
        }
        return str;
    }

    public String getUserFieldsUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        String token = SdkSession.getInstance().getAppKey();
        stringBuilder.append("sign=").append(FileUtils2.sign(token));
        String url = withScheme(SdkSession.getInstance().getDomain()) + UdeskConstants.Api.UserFieldsJson + "?" + stringBuilder.toString();
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "UserFieldJsonUrl = " + url);
        }
        return url;
    }

    public String getDevicesUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        String token = SdkSession.getInstance().getAppKey();
        stringBuilder.append("sign=").append(FileUtils2.sign(token));
        String url = withScheme(SdkSession.getInstance().getDomain()) + UdeskConstants.Api.DevicesJson + "?" + stringBuilder.toString();
        if (UdeskConstants.isDebugMode) {
            Log.i("Facade", "getDevicesJsonUrl = " + url);
        }
        return url;
    }

    private static String withScheme(String domain) {
        if (domain.startsWith("http://") || domain.startsWith("https://")) {
            return domain;
        }
        return "http://" + domain;
    }

}
