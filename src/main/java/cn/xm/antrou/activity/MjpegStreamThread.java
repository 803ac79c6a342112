package cn.xm.antrou.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Reads a multipart MJPEG stream byte by byte and draws each complete JPEG onto the monitor's
 * surface.
 */
final class MjpegStreamThread extends Thread {
	private VideoMonitor videoMonitor;

	public MjpegStreamThread(VideoMonitor paramVideoMonitor) {
		this.videoMonitor = paramVideoMonitor;
	}

	@Override
	public final void run() {
		// Each read checks the stop flag first, so a stop request ends the loop within one byte.
		String str = VideoMonitor.streamUrl;
		HttpURLConnection localHttpURLConnection = null;
		try {
			localHttpURLConnection = (HttpURLConnection) new URL(
					str).openConnection();
			localHttpURLConnection.setConnectTimeout(10000);
			localHttpURLConnection.setDoInput(true);
			localHttpURLConnection.connect();
			InputStream localInputStream = localHttpURLConnection
					.getInputStream();
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			// Worked trace for bytes FF D8 … FF D9. At D8 this thread writes FF, then line 220
			// writes D8. At D9 the pending FF is already buffered, D9 is appended, the frame is
			// decoded, and inFrame turns false so D9 is not written twice.
			int lastByte = 0;
			boolean inFrame = false;
			boolean started = false;
			while (true) {
				int i = localInputStream.read();
				if (i == -1)
					break;
				if (this.videoMonitor.stopped) {
					this.videoMonitor.finish();
					break;
				}
				// 0xFF 0xD8 starts a JPEG frame, 0xFF 0xD9 ends it
				if (started && (i == 216) && (lastByte == 255)) {
					localByteArrayOutputStream.write(255);
					inFrame = true;
				} else if (started && (i == 217) && (lastByte == 255)) {
					localByteArrayOutputStream.write(i);
					byte[] arrayOfByte = localByteArrayOutputStream
							.toByteArray();
					Bitmap localBitmap = BitmapFactory
							.decodeStream(new ByteArrayInputStream(
									arrayOfByte));
					// A frame that does not decode is dropped, and so is one that comes while the
					// surface is gone (no canvas); drawing goes on with the next frame.
					if (localBitmap != null) {
						// Each frame is stretched to the monitor's screen size and recycled once
						// posted.
						Bitmap localObject = Bitmap
								.createScaledBitmap(localBitmap,
										this.videoMonitor.screenWidth,
										this.videoMonitor.screenHeight, true);
						Canvas localCanvas = this.videoMonitor.surfaceHolder
								.lockCanvas(null);
						if (this.videoMonitor.progressDialog != null)
							this.videoMonitor.progressDialog.dismiss();
						if (localCanvas != null) {
							localCanvas.drawBitmap(localObject, 0.0F, 0.0F,
									new Paint());
							this.videoMonitor.surfaceHolder
									.unlockCanvasAndPost(localCanvas);
						}
						localObject.recycle();
						System.gc();
					}
					// A fresh buffer per frame keeps frames from concatenating.
					localByteArrayOutputStream = new ByteArrayOutputStream();
					inFrame = false;
				}
				if (inFrame)
					localByteArrayOutputStream.write(i);
				lastByte = i;
				started = true;
			}
			localInputStream.close();
		} catch (SocketTimeoutException localSocketTimeoutException) {
			if (videoMonitor.progressDialog != null) {
				videoMonitor.progressDialog.dismiss();
				// Message 1 reports a timeout and 2 any other stream error. Both are sent only
				// when a progress dialog exists.
				videoMonitor.handler.obtainMessage(1).sendToTarget();
			}
			Log.e("VideoMonitor-->returnBitMapStream() 337",
					localSocketTimeoutException.toString());
		} catch (IOException localIOException) {
			if (videoMonitor.progressDialog != null) {
				videoMonitor.progressDialog.dismiss();
				videoMonitor.handler.obtainMessage(2).sendToTarget();
			}
			Log.e("VideoMonitor-->returnBitMapStream() 339 流关闭出错",
					localIOException.toString());
		} finally {
			// The connection is released on every path, also after a read error.
			if (localHttpURLConnection != null)
				localHttpURLConnection.disconnect();
		}
	}
}
