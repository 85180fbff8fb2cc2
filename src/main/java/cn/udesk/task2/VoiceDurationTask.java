/*
 * Measures a recorded voice message's length by loading its local file into a MediaPlayer. It
 * reports the duration in seconds, with the message, to CallbackHub's voiceDurationCallback.
 */
package cn.udesk.task2;

import android.media.MediaPlayer;

import cn.udesk.callback.CallbackHub;
import cn.udesk.saas.sdk.model.UdeskMessage;
import cn.udesk.task.BaseTask;

public class VoiceDurationTask extends BaseTask {

    private String logTag = VoiceDurationTask.class.getSimpleName();
    private UdeskMessage voiceMessage;

    public VoiceDurationTask(UdeskMessage voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    @Override
    public int run() {
        // A null message is skipped, yet the task is still marked finished.
        if (voiceMessage != null) {
            loadDuration(voiceMessage);
        }
        setFinished(true);
        return 0;
    }

    protected void loadDuration(UdeskMessage message) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(message.localPath);
            mp.prepare();
            // duration in whole seconds, rounded up
            int duration = mp.getDuration() / 1000 + 1;
            mp.release();
            notifyDuration(duration, message);
        } catch (Exception e) {
            // On a load or prepare failure nothing is reported for the message.
            e.printStackTrace();
        }
    }

    private void notifyDuration(int duration, UdeskMessage message) {
        CallbackHub.getInstance().voiceDurationCallback.call(duration, message);
    }
}
