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
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(
					VideoMonitor.streamUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setDoInput(true);
			connection.connect();
			InputStream in = connection
					.getInputStream();
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			// Worked trace for bytes FF D8 … FF D9. At D8 this thread writes FF, then the if (inFrame) line
			// writes D8. At D9 the pending FF is already buffered, D9 is appended, the frame is
			// decoded, and inFrame turns false so D9 is not written twice.
			int lastByte = 0;
			boolean inFrame = false;
			boolean started = false;
			while (true) {
				int i = in.read();
				if (i == -1)
					break;
				if (this.videoMonitor.stopped) {
					this.videoMonitor.finish();
					break;
				}
				// 0xFF 0xD8 starts a JPEG frame, 0xFF 0xD9 ends it
				if (started && (i == 216) && (lastByte == 255)) {
					frame.write(255);
					inFrame = true;
				} else if (started && (i == 217) && (lastByte == 255)) {
					frame.write(i);
					byte[] jpeg = frame
							.toByteArray();
					Bitmap decoded = BitmapFactory
							.decodeStream(new ByteArrayInputStream(
									jpeg));
					// A frame that does not decode is dropped, and so is one that comes while the
					// surface is gone (no canvas); drawing goes on with the next frame.
					if (decoded != null) {
						// Each frame is stretched to the monitor's screen size and recycled once
						// posted.
						Bitmap scaled = Bitmap
								.createScaledBitmap(decoded,
										this.videoMonitor.screenWidth,
										this.videoMonitor.screenHeight, true);
						Canvas canvas = this.videoMonitor.surfaceHolder
								.lockCanvas(null);
						if (this.videoMonitor.progressDialog != null)
							this.videoMonitor.progressDialog.dismiss();
						if (canvas != null) {
							canvas.drawBitmap(scaled, 0.0F, 0.0F,
									new Paint());
							this.videoMonitor.surfaceHolder
									.unlockCanvasAndPost(canvas);
						}
						scaled.recycle();
						System.gc();
					}
					// A fresh buffer per frame keeps frames from concatenating.
					frame = new ByteArrayOutputStream();
					inFrame = false;
				}
				if (inFrame)
					frame.write(i);
				lastByte = i;
				started = true;
			}
			in.close();
		} catch (SocketTimeoutException e) {
			if (videoMonitor.progressDialog != null) {
				videoMonitor.progressDialog.dismiss();
				// Message 1 reports a timeout and 2 any other stream error. Both are sent only
				// when a progress dialog exists.
				videoMonitor.handler.obtainMessage(1).sendToTarget();
			}
			Log.e("VideoMonitor-->returnBitMapStream() 337",
					e.toString());
		} catch (IOException e) {
			if (videoMonitor.progressDialog != null) {
				videoMonitor.progressDialog.dismiss();
				videoMonitor.handler.obtainMessage(2).sendToTarget();
			}
			Log.e("VideoMonitor-->returnBitMapStream() 339 流关闭出错",
					e.toString());
		} finally {
			// The connection is released on every path, also after a read error.
			if (connection != null)
				connection.disconnect();
		}
	}
}
