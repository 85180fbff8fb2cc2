/*
 * Records microphone audio on a background thread and reports outcomes to a RecordListener.
 * setOutput must come before startRecording, because run() prepares the recorder against that
 * path. run() polls every 200 ms to push a volume level until stopRecording or cancel clears the
 * recording flag. It then releases the recorder and reports cancel, too short or finish, deleting
 * the file unless it finished. An exception, or a file under 20 bytes after 1.5 s, ends with
 * onRecordStop and deletes the file.
 */
package cn.udesk.saas.sdk.voice.impl;

import android.media.MediaRecorder;
import android.text.TextUtils;

import cn.udesk.saas.sdk.voice.RecordController;
import cn.udesk.saas.sdk.voice.RecordListener;

import java.io.File;

public class AudioRecorder extends Thread implements RecordController {
	private boolean recording = true;
	/**
	 * Checked right after the loop and before the length test, so a cancel within the first second
	 * reports onRecordCancel, not onRecordTooShort.
	 */
	private boolean cancelled = false;
	private String filePath;
	private long startTime = -1;
	private RecordListener listener = null;
	
	MediaRecorder recorder = new MediaRecorder();

	public AudioRecorder() {
		//设置录音来源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		//录音编码格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioSamplingRate(8000);
	}

	@Override
	public synchronized void setOutput(String path, RecordListener listener) {		
		filePath = path;
		this.listener = listener;
		recorder.setOutputFile(path);
	}
	
	private void handleError() {
		if (listener != null) {
			listener.onRecordStop();	
		}
		recording = false;
		deleteFile();
	}

	@Override
	public void run() {
		try {
			recorder.prepare();	
			recorder.start();
			startTime = System.currentTimeMillis();
			updateVolume();
			
			boolean isException = false;
			
			//录音过程中定时更新音量
			while (recording) {
				try {
				    Thread.currentThread().sleep(200);  //毫秒
				    updateVolume();
				    long duringTime = (System.currentTimeMillis() - startTime);
				    // Example: at 1600 ms a file of 0 bytes fails this test, so the recorder is
				    // released, the file deleted and onRecordStop sent; isException then skips the
				    // normal outcome below.
				    if(duringTime > 1500 && getFileSize() < 20){
				    	releaseRecorder();
					    deleteFile();
					    recording = false;
					    isException = true;
					    if (listener != null) {
					    	listener.onRecordStop();	
						}
				    }
				} catch(InterruptedException e) {
				    e.printStackTrace();
				}				
			}
			
			if (!isException) {
				releaseRecorder();
				
				if (cancelled) {
					if (listener != null) {
						listener.onRecordCancel();
					}
					deleteFile();
					
					return;
				}
				
				// Recordings of 1000 ms or less count as too short, and their file is deleted.
				if (System.currentTimeMillis() - startTime <= 1000) {
					if (listener != null) {
						listener.onRecordTooShort();
					}
					deleteFile();
					
					return;
				}
				
				if (listener != null) {
					// Whole seconds plus one: 2500 ms gives 2500/1000 + 1 = 3, and exactly 3000 ms
					// gives 4.
					listener.onRecordFinish(filePath, (int)((System.currentTimeMillis() - startTime)/1000 + 1));
				}
			}
		} catch (Exception e) {		
			e.printStackTrace();
			
			try {
				Thread.currentThread().sleep(300);
			} catch (Exception sleepException) {
				e.printStackTrace();
			}
			handleError();
		} 
	}

	/**
	 * Tries up to three deletes, stopping at the first success or once the file is gone.
	 */
	private void deleteFile() {
		File toDelete = new File(filePath);
        for(int i = 0; toDelete.exists() && i < 3; ++i) {
            if(toDelete.delete())
                return;
        }
	}

	private synchronized void markStopped() {
		recording = false;
	}

	@Override
	public synchronized void startRecording() {
		start();
	}

	@Override
	public synchronized void stopRecording() {
		markStopped();
	}
	
	@Override
	public synchronized void cancel() {
		cancelled = true;
		markStopped();
	}
	
	public long updateVolume() {
		if (listener != null) {
			int currentVolume = getVolumeLevel(8);
				
			listener.onVolumeChanged(currentVolume);
		}
		
		return 0;    
    }
	
	/**
	 * 获取当前的音量级别
	 */
	public int getVolumeLevel(int level) {
		// getMaxAmplitude gives the peak since the previous call; it is divided by 32767 and
		// mapped to bands 1 to 8, with 0 for silence or a released recorder. Example: 16384 gives
		// about 0.5, inside 0.4 to 0.6, so level 6.
		if (recorder != null)  
        {  
            int maxAmplitude = recorder.getMaxAmplitude();
            if (maxAmplitude == 0) {
                return 0; 
            } else {
                double amplitudeEMA = (maxAmplitude) / (double) Short.MAX_VALUE;
                if (amplitudeEMA <=0.05) {  
                    return 1;  
                } else if (amplitudeEMA> 0.05 && amplitudeEMA <=0.15) {  
                    return 2;  
                } else if (amplitudeEMA> 0.15 && amplitudeEMA <=0.3) {  
                    return 3;  
                } else if (amplitudeEMA> 0.3 && amplitudeEMA <=0.375) {  
                    return 4;   
                }   else if (amplitudeEMA> 0.375 && amplitudeEMA <=0.4) {  
                    return 5;   
                }   else if (amplitudeEMA> 0.4 && amplitudeEMA <=0.6) {  
                    return 6;   
                }   else if (amplitudeEMA> 0.6 && amplitudeEMA <=0.8) {  
                    return 7;   
                }   else if (amplitudeEMA> 0.8 && amplitudeEMA <=1) {  
                    return 8;   
                }  
            }            
        } 
		return 0;
	}
	
	public long getFileSize() {
		// Returns 0 when no path is set; File.length also gives 0 for a missing file.
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			return file.length();
		}
		return 0;
	}

	public void releaseRecorder() {
		try {
			// If stop throws, the trace is printed and the recorder is still reset and released.
			try {
				recorder.stop();
			} catch (Exception stopException) {
				stopException.printStackTrace();
			}
	        recorder.reset();
			recorder.release();
			recorder = null;
		} catch (Exception e) {			
			e.printStackTrace();			
		}
	}
}
