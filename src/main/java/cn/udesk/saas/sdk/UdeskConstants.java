/*
 * Collects the shared constants and a few mutable settings: preference file and key names,
 * relative API paths, request-status codes, user-info and commodity field keys, intent-extra keys,
 * and a lock-guarded id counter. The TAG_ keys are the intent extras that the launcher activities
 * fill in and UdeskBaseActivity reads to pick and set up its fragment.
 */
package cn.udesk.saas.sdk;

/**
 * 常量类
 */
public class UdeskConstants {

    /**
     * Not final, so callers can switch it at runtime, and every reader sees the current value.
     */
    public static boolean isDebugMode = true;

    public static String sdkversion = "1";

    public static final String UD_QINIU_UPLOAD_IMAGE = "http://images.example/";

    public static final String ORIGINAL_SUFFIX = "_upload.jpg";

    public static final String THUMBNAIL_SUFFIX = "_thumbnail.jpg";

    public static final String UPLOADLOGSPACE = "sdkcrashlog";

    public static final String PREF_DEVICE = "de";

    public static final String PREF_FILE_NAME = "udesk_pref";

    public static final String PREF_LAST_CS = "udesk_last_cs";

    public static final String PREF_LAST_CS_NICK = "udesk_last_cs_nick";

    public static final int IM_JSON_OVER = 1;

    public static final int INIT_UI_LOAD_DB = 2;

    public static final int PULLREFRESH_LOAD_DB = 1;

    /**
     * Two separate ranges: 0 to 2 describe how a request ended, and 2000 to 2002 describe agent
     * availability, so compare a code only within its own group.
     */
    public static class RequestStatus {
        public static final int RequestSuccess = 0;

        public static final int RequestAgentAgain = 1;

        public static final int RequestFailure = 2;// 请求失败

        public static final int HasAgent = 2000;

        public static final int WaitAgent = 2001;

        public static final int NoAgent = 2002;
    }

    /**
     * Paths relative to a host and not final; ArticlesJson ends in "?sign=", so a value is
     * expected to be appended after it.
     */
    public static class Api {

        public static String ImJson = "/api/v2/im.json";

        public static String ImAgentJson = "/api/v2/im/agent.json";

        public static String ImCustomersJson = "/api/v2/customers.json";

        public static String ArticlesSearchJson = "/api/v1/articles/search.json";

        public static String ArticlesJson = "/api/v1/articles.json?sign=";

        public static String UserFieldsJson = "/api/v2/user_fields.json";

        public static String DevicesJson = "/api/v2/devices.json";

    }

    public static class UdeskUserInfo {

        public static final String EMAIL = "email";

        public static final String CELLPHONE = "cellphone";

        public static final String NICK_NAME = "nick_name";

        public static final String WEIXIN_ID = "weixin_id";

        public static final String WEIBO_NAME = "weibo_name";

        public static final String QQ = "qq";

        public static final String DESCRIPTION = "description";

        public static final String USER_SDK_TOKEN = "sdk_token";

    }

    public static class UdeskError {

        public static final int ERROR_TYPE_NETWORK = 1;

        public static final int ERROR_TYPE_SERVER = 2;

    }

    /**
     * Hands out ids under a shared lock, so concurrent callers never receive the same number. mId
     * starts at 1 and is pre-incremented, so the first call returns 2 and the next returns 3; past
     * Integer.MAX_VALUE the int wraps to negative values.
     */
    public static class IdBuild {
        private static int mId = 1;

        private static Object mLock = new Object();

        public static int GetNextId() {
            synchronized (mLock) {
                return ++mId;
            }
        }
    }

    public static class UdeskCommodityConstants {

        public static final String COMMODITY_TITLE = "commodity_title";

        public static final String COMMODITY_SUBTITLE = "commodity_subtitle";

        public static final String COMMODITY_URL = "commodity_url";

        public static final String COMMODITY_THUMBNAIL_URL = "commodity_thumbnail_url";
    }

    /**
     * The extra key the launcher activities set and UdeskBaseActivity.loadFragment reads to choose
     * which fragment class to instantiate.
     */
    public static final String TAG_FRAGMENT_NAME = "tag_fragment_name";

    public static final String TAG_DATA = "tag_data";

    public static final String TAG_NAVI_CENTER_TITLE = "tag_navi_center_title";

    public static final String TAG_NAVI_BACK_TEXT = "tag_navi_back_text";

    public static final int recordStateNum = 8;

}
