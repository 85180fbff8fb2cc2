/*
 * Holds the server addresses as string constants grouped by feature; nothing here sends a request.
 * Entries ending in '?' expect a whole query string appended. Entries ending in '=' expect only
 * the value of the named parameter. The rest are complete as they stand. Every entry is BaseUrl
 * joined with a path, so changing BaseUrl moves them all together.
 */
package com.eldeza.utils;

/**
 * The addresses of the app's server. Every address stands on {@link #BaseUrl};
 * those ending in '?' or '=' get their parameters appended by the callers.
 */
public class UrlApi {

	/**
	 * Has no trailing slash, and every path below starts with '/', so each join gives exactly one.
	 * All fields here are constant expressions, which Java inlines into the classes that read
	 * them, so those classes must be recompiled when this value changes.
	 */
	public static final String BaseUrl = "http://api.example";

	// user
	public static final String LoginUrl = BaseUrl + "/user/login";
	/**
	 * Entries with no trailing '?' or '=' are complete addresses; text appended to them would
	 * extend the path rather than add a parameter.
	 */
	public static final String thirdLogin = BaseUrl + "/user/third_login";
	public static final String RegisterUrl = BaseUrl + "/user/register";
	public static final String FindPassUrl = BaseUrl + "/user/password";
	public static final String myPersonalEdit = BaseUrl + "/user/edit";
	public static final String myHeaderUp = BaseUrl + "/user/header_upload";
	public static final String mymessage = BaseUrl + "/user/messages";
	public static final String userSearch = BaseUrl + "/user/search";
	/**
	 * The caller appends the whole query, as name=value pairs joined by '&'; values with spaces or
	 * non-ASCII text should go through UtfEightUtil.encoder first.
	 */
	public static final String JPushAppUrl = BaseUrl + "/push/register?";
	public static final String FeedBack = BaseUrl + "/feedback/add";
	public static final String versionUpdata = BaseUrl + "/app/version";
	public static final String OtaUpdate = BaseUrl + "/ota/version";

	// family
	public static final String friendSearch = BaseUrl + "/friend/list";
	public static final String friendAdd = BaseUrl + "/friend/add";
	public static final String friendDelete = BaseUrl + "/friend/delete";

	// health records
	public static final String BloodRemind = BaseUrl + "/detect/tip?";
	public static final String SleepSyncUrl = BaseUrl + "/detect/sleep_sync";
	public static final String SportSyncUrl = BaseUrl + "/detect/sport_sync";
	public static final String BreatheResult = BaseUrl + "/breathe/add";
	public static final String BreatheHistory = BaseUrl + "/breathe/query?";

	// heart
	public static final String HeartResultUrl = BaseUrl + "/heart/upload";
	public static final String YiChangHeartResultUrl = BaseUrl + "/heart/upload_fail";
	public static final String HeartFragmentUrl = BaseUrl + "/heart/hrv?";
	public static final String HeartEcgUrl = BaseUrl + "/heart/ecg?";
	public static final String HeartHistoryUrl = BaseUrl + "/heart/history?";
	public static final String HeartYiCHistoryUrl = BaseUrl + "/heart/abnormal?";
	public static final String HeartReportUrl = BaseUrl + "/archives/heart_query?";

	// news
	public static final String myCollectUrl = BaseUrl + "/news/collect_list";
	public static final String shouCang = BaseUrl + "/news/collect";
	public static final String messageChannel = BaseUrl + "/news/channel_my?";
	public static final String messageNotChannel = BaseUrl + "/news/channel_other?";
	public static final String messageChannelSynchronous = BaseUrl + "/news/channel_sync";
	public static final String messageMoreNewsChannelSub = BaseUrl + "/news/channel_sub";
	public static final String meesageNewsListInit = BaseUrl + "/news/list_init?";
	public static final String messageNewsList = BaseUrl + "/news/list?";
	/**
	 * Ends in 'news_id=', so only the id itself is appended; any further parameter needs a leading
	 * '&'.
	 */
	public static final String messageNewsInfo = BaseUrl + "/news/detail?news_id=";
	public static final String messageRelevantNews = BaseUrl + "/news/relevant?";
	public static final String messageMoreNews = BaseUrl + "/news/more?";
	public static final String messageCommentNews = BaseUrl + "/news/comments?";
	public static final String messageCommentRelease = BaseUrl + "/news/comment_add";
	public static final String messageCommentLoveNum = BaseUrl + "/news/comment_upvote";

	// community
	public static final String mutualHot = BaseUrl + "/mutual/topics?type=hot";
	/**
	 * These two already carry a type parameter, so anything a caller adds must start with '&', not
	 * '?'.
	 */
	public static final String mutualMe = BaseUrl + "/mutual/topics?type=me";
	public static final String love = BaseUrl + "/mutual/love?";
	public static final String reply = BaseUrl + "/mutual/replies?topic_id=";
	public static final String replyTopic = BaseUrl + "/mutual/reply_add";
	public static final String publishTopic = BaseUrl + "/mutual/publish";

	// case stories, food
	public static final String caseStory = BaseUrl + "/case/list?pg=";
	/**
	 * Like caseStory above, this ends in '=', so the caller appends the bare value.
	 */
	public static final String caseStoryDetail = BaseUrl + "/case/detail?id=";
	public static final String YinShiFenLei = BaseUrl + "/food/effects";
	public static final String ShiPinChaXun = BaseUrl + "/food/list?feCode=";
	public static final String ShiPinXiangQing = BaseUrl + "/food/detail?fuuid=";

	// share links (opened by whoever the result is shared with)
	public static final String messageShare = BaseUrl + "/share/news?news_id=";
	/**
	 * Apart from messageShare, the share entries end in '?' and take a full query string.
	 */
	public static final String bloodShare = BaseUrl + "/share/blood?";
	public static final String sugarShare = BaseUrl + "/share/sugar?";
	public static final String sleepShare = BaseUrl + "/share/sleep?";
	public static final String sportShare = BaseUrl + "/share/sport?";
	public static final String hrvShare = BaseUrl + "/share/hrv?";
	public static final String breatheShare = BaseUrl + "/share/breathe?";
}
