/*
 * Releases a MediaPlayer or SoundPool if it is not null; releasing a player also requests garbage
 * collection and prints any exception.
 */
package com.eldeza.utils;

import android.media.MediaPlayer;
import android.media.SoundPool;

public class MediaPlayUtil {
	// 1. 释放 MediaPlay
	public static void releaseMedia(MediaPlayer mp) {
		try {
			if (mp != null) {
				mp.release();
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 2.关闭 语音池
	public static void ClosePool(SoundPool sp) {
		if (sp != null) {
			sp.release();
		}
	}
}
