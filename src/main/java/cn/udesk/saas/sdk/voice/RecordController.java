/*
 * Recording contract: set an output path and listener, then start, stop, or cancel.
 */
package cn.udesk.saas.sdk.voice;

public interface RecordController {
	void startRecording();
	void setOutput(String path, RecordListener listener);
	void stopRecording();
	void cancel();
}
