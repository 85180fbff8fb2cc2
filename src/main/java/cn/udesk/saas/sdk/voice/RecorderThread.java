/*
 * Records microphone audio on its own thread as 8000 Hz AAC in MPEG-4 into the path given to the
 * constructor. run() builds the MediaRecorder, creates the file if absent, then prepares and
 * starts it, and only prints any failure. The recorder is left running in its package-visible
 * field.
 */
package cn.udesk.saas.sdk.voice;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class RecorderThread extends Thread{

	MediaRecorder recorder;
	String filePath;
	private void prepareRecorder() {
		recorder = new MediaRecorder();
		//设置录音来源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		//录音编码格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioSamplingRate(8000);

		File outFile = new File(filePath);
		if (!outFile.exists()){
			try {
				outFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		recorder.setOutputFile(outFile.getAbsolutePath());
	}
	
	public RecorderThread(String path) {  
        this.filePath = path;  
    }  
	
	@Override
	public void run() {
		 prepareRecorder();
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
}
