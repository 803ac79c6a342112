/*
 * Checks that external storage is mounted, creates the app folder on it and copies data into
 * files. copyFile opens the source and hands the stream to saveStream, which copies it in 8 KB
 * chunks.
 */
package cn.xm.antrou.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * External storage helpers for the app's folder on external storage.
 */
public class SdCardUtil {
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createAppDir() {
		new File(Environment.getExternalStorageDirectory(), "Antrou Guarder").mkdirs();
	}

	public static void copyFile(File srcFile, File destFile) throws IOException {
		saveStream(new FileInputStream(srcFile), destFile);
	}

	// 把输入流写入文件,然后关闭输入流
	public static void saveStream(InputStream in, File destFile) throws IOException {
		// The nested finally blocks close the output and then the input, even when opening the
		// destination, reading or writing throws. An existing destination file is truncated.
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
