package com.eldeza.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {
	
	public static File cereteFile(File file,String fileName){
		File filefinish;
		// fileName, inside file when file is not null, becomes a directory, parents included; a
		// failed mkdirs still returns the File.
		filefinish = new File(file, fileName);
		if(!filefinish.exists()){
			Log.i("mkdirs", "mkdirs");
		    filefinish.mkdirs();
		}
		return filefinish;
	}
	
	public static String getSdCardPath() {
		String sdcard;
		if (ExistSDCard()) {
			sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
			
		} else{
			// Callers get this text, not a path, when storage is not mounted.
			sdcard = "不适用";
		}
		
		return sdcard;
	}
	
	/**
	 * 判断sdcard是否存在
	 * 
	 * @return true 存在 false 不存在
	 */
	private static boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

}
