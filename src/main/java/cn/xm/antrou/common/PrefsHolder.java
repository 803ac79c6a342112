/*
 * Singleton that deletes the files lying directly inside the FileCache folder on external storage,
 * the same folder RecordLoadTask writes to.
 */
package cn.xm.antrou.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the photo cache that ImgActivity fills.
 */
public class PrefsHolder {
	private static final PrefsHolder instance = new PrefsHolder();

	public static PrefsHolder getInstance() {
		return instance;
	}

	public void clearCache(Context context) {
		File[] files = new File(Environment.getExternalStorageDirectory(), "Antrou Guarder/FileCache").listFiles();
		// listFiles returns null when the folder is missing or unreadable, and then nothing is
		// deleted.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
