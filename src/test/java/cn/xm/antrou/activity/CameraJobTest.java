/*
 * Drives the camera list and the video screen against StandInServer. The list tests check the rows
 * and title count, a host switch, a refresh, the extras handed to VideoMonitor and the handling of
 * a failed answer. The video tests use FrameSurfaceShadow counters to see frames drawn or dropped,
 * and send touches to the surface to compare the PTZ commands the server records. They also serve
 * a stream from a local socket to test broken frames and an unreachable port.
 */
package cn.xm.antrou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.util.HttpHelper;

public class CameraJobTest extends AppTestBase {
	private static CameraSwitchActivity cameras(String operId, String receId) {
		return start(CameraSwitchActivity.class, new Intent(app(), CameraSwitchActivity.class).putExtra("operId", operId)
				.putExtra("receId", receId).putExtra("location", "主机地址:一号仓库").putExtra("receSerial", "主机编号:S-1001"));
	}

	private static void click(ListView list, int position) {
		// Passes the row view that the adapter builds for that position rather than null, and uses
		// the position as the row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.camName)).getText() + " " + ((TextView) row.findViewById(R.id.camNo)).getText();
	}

	private static String camera(String name, String no) {
		return text(R.string.camera_name) + name + " " + text(R.string.camera_id) + no;
	}

	private static Intent tapFirstCamera() throws Exception {
		CameraSwitchActivity a = cameras("op1", "R1");
		// Host R1 under op1 has two cameras; clicking the first starts VideoMonitor, and its
		// intent is returned without being started.
		waitFor(() -> a.cameraList.getCount() == 2);
		click(a.cameraList, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listsCamerasSwitchesHostRefreshesOpensVideoAndGoesBack() throws Exception {
		// Logs in first so AppConfig.loginResponse holds a reply when the host picker opens.
		AppConfig.loginResponse = HttpHelper.sendRequest(new JSONObject().put("username", "demo").put("password", "123456"), "000");
		CameraSwitchActivity a = cameras("op1", "R1");
		waitFor(() -> a.cameraList.getCount() == 2);
		assertEquals(text(R.string.cameras) + "2", a.camTitleButton.getText().toString());
		assertEquals(camera("大门", "1"), row(a.cameraList, 0));
		assertEquals(camera("后院", "2"), row(a.cameraList, 1));

		a.findViewById(R.id.button_switch_host).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		assertEquals(HostDefaultActivity.class.getName(), pick.intent.getComponent().getClassName());
		HostDefaultActivity hosts = start(HostDefaultActivity.class, pick.intent);
		click(hosts.hostList, 1);
		// Robolectric does not pass results back by itself, so the picker's result is handed to
		// the camera screen by hand.
		shadowOf(a).receiveResult(pick.intent, shadowOf(hosts).getResultCode(), shadowOf(hosts).getResultIntent());
		waitForToast(text(R.string.host_changed));
		assertEquals(text(R.string.cameras) + "1", a.camTitleButton.getText().toString());
		assertEquals(1, a.cameraList.getCount());
		assertEquals(camera("仓库", "1"), row(a.cameraList, 0));
		a.findViewById(R.id.button_current_host).performClick();
		assertEquals(" 主机编号:S-1002\n 主机地址:二号仓库", ShadowToast.getTextOfLatestToast());

		int toasts = ShadowToast.shownToastCount();
		ListAdapter before = a.cameraList.getAdapter();
		shadowOf(a).clickMenuItem(R.id.refresh);
		// The row text stays the same after a refresh, so a new adapter object is the sign that
		// the answer arrived. The unchanged toast count shows that a refresh raises no toast.
		waitFor(() -> a.cameraList.getAdapter() != before);
		assertEquals(camera("仓库", "1"), row(a.cameraList, 0));
		assertEquals(toasts, ShadowToast.shownToastCount());

		click(a.cameraList, 0);
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoMonitor.class.getName(), video.getComponent().getClassName());
		Bundle x = video.getExtras();
		// The camera's ip and port rebuild the server's own URL, so video is fetched from that
		// same server.
		assertEquals(server.url(), "http://" + x.getString("camIp") + ":" + x.getString("camPort") + "/");
		assertEquals(Arrays.asList("guest", "cam3", "32", "5"), Arrays.asList(x.getString("camUsername"),
				x.getString("camPassword"), x.getString("camResolution"), x.getString("camRate")));

		shadowOf(a).clickMenuItem(R.id.back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void countsNoCamerasAsZeroAndClosesOnFailedAnswer() throws Exception {
		CameraSwitchActivity calm = cameras("op3", "R3");
		waitFor(() -> calm.cameraList.getAdapter() != null);
		assertEquals(text(R.string.cameras) + "0", calm.camTitleButton.getText().toString());
		assertEquals(0, calm.cameraList.getCount());

		// op1 with R3 gets a failing answer: the RESULT_CODE_FAIL text is shown and the screen
		// closes.
		CameraSwitchActivity foreign = cameras("op1", "R3");
		waitFor(foreign::isFinishing);
		assertEquals(text(R.string.RESULT_CODE_FAIL), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = FrameSurfaceShadow.class)
	public void videoDrawsFramesSendsPtzPerRegionAndBackStops() throws Exception {
		FrameSurfaceShadow.frames.set(0);
		server.ptzCommands.clear();
		VideoMonitor v = start(VideoMonitor.class, tapFirstCamera());
		// More than two frames drawn shows that the stream is running and the progress dialog has
		// been dismissed.
		waitFor(() -> FrameSurfaceShadow.frames.get() > 2);
		assertFalse(v.progressDialog.isShowing());

		View surface = v.findViewById(R.id.video_surface);
		int w = v.screenWidth, h = v.screenHeight;
		int[] centre = {w / 2, h / 2};
		// Points in the top, bottom, centre, left and right regions, each a sixth of the height or
		// width from an edge.
		int[][] points = {{w / 2, h / 6}, {w / 2, h * 5 / 6}, centre, {w / 6, h / 2}, {w * 5 / 6, h / 2}};
		for (int[] p : points) {
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				int sent = server.ptzCommands.size();
				surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
				// The centre sends no command, so waiting for one there would time out. Each other
				// region sends one command on down and one on up.
				if (p != centre) {
					waitFor(() -> server.ptzCommands.size() > sent);
				}
			}
		}
		// Top gives 0 and 1, bottom 2 and 3, left 4 and 5, and right 6 and 7: each region's down
		// command followed by its stop command.
		assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7"), server.ptzCommands);
		// a finger that lands at the top and slides to the centre still stops the camera
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h / 6, 0));
		waitFor(() -> server.ptzCommands.size() == 9);
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 2, h / 2, 0));
		waitFor(() -> server.ptzCommands.size() == 10);
		// The tenth command is 1, the top region's stop, so the stop follows where the finger went
		// down, not where it lifted.
		assertEquals("1", server.ptzCommands.get(9));

		v.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(v.stopped);
		assertTrue(v.isFinishing());
	}

	@Test
	@Config(shadows = FrameSurfaceShadow.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: a broken frame gives null
	public void videoDropsBrokenFramesAndFramesWithNoSurfaceThenDrawsTheNext() throws Exception {
		byte[] jpeg = new URL(server.url() + "photos/2026-12-01+101530_1.jpg").openStream().readAllBytes();
		// Uses backlog 1 on the loopback address. The thread below serves one connection: an
		// HTTP/1.0 200 header, a seven-byte frame, then the real photo 100 times, 50 ms apart.
		try (ServerSocket camera = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = camera.accept(); OutputStream out = s.getOutputStream()) {
					out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.write(new byte[] {-1, -40, 1, 2, 3, -1, -39});
					for (int i = 0; i < 100; i++) {
						out.write(jpeg);
						out.flush();
						Thread.sleep(50);
					}
				} catch (Exception e) {
					// the video screen went away
				}
			}).start();
			// Overriding camPort points the video screen at this socket instead of the server.
			Intent tap = tapFirstCamera().putExtra("camPort", String.valueOf(camera.getLocalPort()));
			FrameSurfaceShadow.frames.set(0);
			// gone starts at 2 and must be 0 by the time a frame has been drawn.
			FrameSurfaceShadow.gone.set(2);
			VideoMonitor v = start(VideoMonitor.class, tap);
			waitFor(() -> FrameSurfaceShadow.frames.get() > 0);
			assertEquals(0, FrameSurfaceShadow.gone.get());
			// Raised as the back key does in the test above, before the try block closes the
			// socket.
			v.stopped = true;
		}
	}

	@Test
	public void unreachableStreamShowsDialogWhoseButtonClosesScreen() throws Exception {
		Intent tap = tapFirstCamera();
		// A port is taken and released at once, so a connection to it finds nothing listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			tap.putExtra("camPort", String.valueOf(closed.getLocalPort()));
		}
		VideoMonitor v = start(VideoMonitor.class, tap);
		// The progress dialog is an AlertDialog too, so the wait skips it and holds out for the
		// error dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work on the main thread before checking that the screen is
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.isFinishing());
	}
}
