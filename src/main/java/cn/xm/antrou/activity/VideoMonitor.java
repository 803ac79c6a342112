/*
 * Full-screen live view of one camera, built from the connection extras. onCreate derives the
 * camera's base URL, its account query and the MJPEG stream URL, and sizes the touch regions to
 * thirds of the screen. It then shows a connecting dialog and starts MjpegStreamThread. PTZ
 * commands go out as fire-and-forget HTTP requests, each on a new thread. The back key sets
 * stopped and finishes the activity.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.xm.antrou.util.ServiceState;

/**
 * Live video of one camera: MjpegStreamThread draws the camera's MJPEG stream on the surface, and
 * touches on its top, bottom, left and right regions send PTZ start and stop commands.
 */
public class VideoMonitor extends Activity {
	/**
	 * Static, so it is shared by all instances and overwritten by each onCreate.
	 */
	static String streamUrl;
	/**
	 * volatile, so a change made on the UI thread is visible to other threads.
	 */
	volatile boolean stopped;
	int screenWidth;
	int screenHeight;
	SurfaceHolder surfaceHolder;
	ProgressDialog progressDialog;
	Handler handler = new VideoMonitorHandler(this);
	private String cameraUrl;
	private String account;

	// PTZ命令:0/1上、2/3下、4/5左、6/7右的开始和停止
	final String buildCommand(int command) {
		return cameraUrl + "decoder_control.cgi?command=" + command + account;
	}

	/**
	 * Each call starts its own thread, so calls are not ordered or waited for. Failures are only
	 * logged.
	 */
	static void sendCommand(final String commandUrl) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(commandUrl).openConnection();
					// getResponseCode forces the request to be sent and waits for the reply. The
					// response body is never read.
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					Log.e("VideoMonitor", e.toString());
				}
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceState.activities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_monitor_layout);
		Bundle extras = getIntent().getExtras();
		// Must run before buildCommand or any stream use, because both depend on cameraUrl and
		// account.
		cameraUrl = "http://" + extras.getString("camIp") + ":" + extras.getString("camPort") + "/";
		account = "&user=" + extras.getString("camUsername") + "&pwd=" + extras.getString("camPassword");
		streamUrl = cameraUrl + "videostream.cgi?resolution=" + extras.getString("camResolution")
				+ "&rate=" + extras.getString("camRate") + account;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: a 720x1280 screen gives x bounds 240 and 480 and y bounds 426 and 853, using
		// integer division.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_surface);
		surfaceHolder = surfaceView.getHolder();
		// 上下左右各占屏幕三分之一
		surfaceView.setOnTouchListener(new PtzTouchListener(this, screenWidth / 3, screenWidth * 2 / 3,
				screenHeight / 3, screenHeight * 2 / 3));
		// The last argument makes the dialog cancelable by the user.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.connecting), true, true);
		new MjpegStreamThread(this).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first back-key event, not to auto-repeats while
		// it is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stopped = true;
			finish();
		}
		// false is returned in every case, so no key is ever reported as handled.
		return false;
	}
}
