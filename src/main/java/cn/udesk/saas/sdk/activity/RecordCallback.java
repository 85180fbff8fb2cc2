package cn.udesk.saas.sdk.activity;

/**
 * Callbacks for the cancel, continue and finish stages of a voice recording.
 */
interface RecordCallback {

	// 准备取消
	void readyToCancelRecord();

	// 继续发送语音
	void readyToContinue();

	// 取消录音
	void doCancelRecord();

	// 录音结束
	void endRecord();

}
