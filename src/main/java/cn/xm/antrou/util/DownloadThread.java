/*
 * Thread that streams a URL into dirPath, naming the file after the URL's last path segment. It
 * reports to a Handler: a progress message after each chunk, then the saved file, or a failure
 * message on any exception. Both streams are closed in finally before MSG_DONE is sent.
 */
package cn.xm.antrou.util;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder. The handler gets MSG_PROGRESS (arg1 bytes read, arg2 total),
 * then MSG_DONE with the file as obj, or MSG_FAILED.
 */
public class DownloadThread extends Thread {
	public static final int MSG_PROGRESS = 0;
	public static final int MSG_DONE = 1;
	public static final int MSG_FAILED = 2;

	private final Handler handler;
	private final String dirPath;
	private final String url;

	public DownloadThread(Handler handler, String dirPath, String url) {
		this.handler = handler;
		this.dirPath = dirPath;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no Content-Length, and that value is
			// passed on unchanged as arg2.
			int total = connection.getContentLength();
			File file = new File(dirPath, url.substring(url.lastIndexOf("/") + 1));
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					read += count;
					// One message is sent per read of up to 8192 bytes, carrying the running
					// total.
					handler.obtainMessage(MSG_PROGRESS, read, total).sendToTarget();
				}
			} finally {
				out.close();
				in.close();
			}
			handler.obtainMessage(MSG_DONE, file).sendToTarget();
		} catch (Exception e) {
			Log.e("DownloadThread", e.toString());
			// Any exception, including one after a partial write, sends MSG_FAILED. A partly
			// written file stays on disk.
			handler.obtainMessage(MSG_FAILED).sendToTarget();
		}
	}
}
