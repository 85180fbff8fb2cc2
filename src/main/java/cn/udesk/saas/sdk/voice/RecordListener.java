/*
 * Recording callbacks: too short, cancelled, stopped, finished with file and duration, and volume
 * level.
 */
package cn.udesk.saas.sdk.voice;

public interface RecordListener {
	public void onRecordTooShort();
	public void onRecordCancel();
	public void onRecordStop ();
	public void onRecordFinish(String filePath, int duration);//路径 时长 单位秒
	public void onVolumeChanged(int v);
}
