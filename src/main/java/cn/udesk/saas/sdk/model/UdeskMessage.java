/*
 * Holds one chat message and maps its type bits to and from the "type" string used in JSON.
 * getTypeString and parseType are rough inverses: only one content bit survives the trip, and the
 * sender bit must be passed back in separately as isSelf.
 */
package cn.udesk.saas.sdk.model;

/**
 * 聊天消息。type 的各位：0x01 用户发出，0x02 文字，0x04 图片，0x08 时间分隔，0x10 语音。
 */
public class UdeskMessage {

	public int type;
	/** 文字内容，或图片/语音的远程地址 */
	public String content;
	/** 本地图片（缩略图）或录音文件路径 */
	public String localPath;
	public String msgId;
	/** 0 发送中，1 已发送，2 重发中，3 失败；时间行为 -1 */
	public int sendState;
	public long time;
	/** 语音时长（秒），0 表示未知 */
	public long duration;
	public String sessionId;
	public boolean isPlaying;

	/**
	 * 发送时 JSON 中 "type" 的取值
	 */
	public static String getTypeString(int type) {
		// Audio is checked first, then image, then text. So 0x03 (user text) gives "message", and
		// any value with no content bit, such as 0x08 or 0, gives "product".
		if ((type & 0x10) == 0x10) {
			return "audio";
		} else if ((type & 0x04) == 0x04) {
			return "image";
		} else if ((type & 0x02) == 0x02) {
			return "message";
		}
		return "product";
	}

	/**
	 * getTypeString 的反向；isSelf 为 true 时加上用户发出位
	 */
	public static int parseType(String typeString, boolean isSelf) {
		int type;
		if ("audio".equals(typeString)) {
			type = 0x10;
		} else if ("image".equals(typeString)) {
			type = 0x04;
		} else if ("message".equals(typeString)) {
			type = 0x02;
		} else {
			// Any unknown string, "product" included, parses to 0, so with isSelf it becomes 0x01
			// alone.
			type = 0;
		}
		return isSelf ? type | 0x01 : type;
	}
}
