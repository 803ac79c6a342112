/*
 * Drives the alarm screens and the alarm service against StandInServer. The records tests page a
 * host's alarms ten at a time, refresh, switch hosts through HostDefaultActivity and open a
 * record's photos. The photo test checks caching under the app folder, viewing, the time toast and
 * a save that never overwrites an existing file. The service tests start AlarmRecordsService, wait
 * for its polling thread to sleep after one round, then read the stored alarm count and the posted
 * notification. An @After hook interrupts any polling thread left alive.
 */
package cn.xm.antrou.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.AlarmDbHelper;
import cn.xm.antrou.service.AlarmRecordsService;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.ServiceState;

public class AlarmJobTest extends AppTestBase {
	/** The host extras as SelectionItemClickListener hands them on. */
	static Intent host(String operId, String receId, String serial, String location) {
		AppConfig.receSerial = "主机编号:" + serial;
		AppConfig.location = "主机地址:" + location;
		return new Intent().putExtra("operId", operId).putExtra("receId", receId).putExtra("receType", "A1")
				.putExtra("receSerial", AppConfig.receSerial).putExtra("location", AppConfig.location);
	}

	static AlarmRecordsActivity records() throws Exception {
		AlarmRecordsActivity a = start(AlarmRecordsActivity.class, host("op1", "R1", "S-1001", "一号仓库"));
		// Ten rows is the first page; waiting on the count, not just on a non-null adapter, makes
		// sure the server answer has been applied.
		waitFor(() -> a.adapter != null && a.adapter.getCount() == 10);
		return a;
	}

	static String uuid(AlarmRecordsActivity a, int i) {
		return (String) ((Map) a.adapter.getItem(i)).get("uuid");
	}

	static AlarmDbHelper db() {
		return new AlarmDbHelper(app(), (byte) 0);
	}

	static void loadMore(AlarmRecordsActivity a) throws Exception {
		ListView list = a.findViewById(R.id.listViewAlarm);
		// Position getCount() is the row just after the last alarm. Clicking it asks for the next
		// page, which takes the list from 10 to 15 rows.
		list.getAdapter().getView(a.adapter.getCount(), null, list).performClick();
		waitFor(() -> a.adapter.getCount() == 15);
	}

	static void refreshUntilSeen(AlarmRecordsActivity a, int count) throws Exception {
		// Zeroing the stored count first means the wait ends only after the screen has written the
		// count from its fresh answer to the menu click.
		db().saveAlarmCount(0);
		shadowOf(a).clickMenuItem(19871008);
		waitFor(() -> db().getAlarmCount() == count);
	}

	@Test
	public void recordsPageByTenLoadMoreRefreshShowHostAndOpenPhotos() throws Exception {
		AlarmRecordsActivity a = records();
		assertEquals("A101", uuid(a, 0));
		loadMore(a);
		assertEquals("A203", uuid(a, 14));
		// After the refresh, the list is back to one page of 10 starting at A101, and the next
		// page then continues at A111.
		refreshUntilSeen(a, 15);
		assertEquals(10, a.adapter.getCount());
		assertEquals("A101", uuid(a, 0));
		loadMore(a);
		assertEquals("A111", uuid(a, 10));

		a.findViewById(R.id.button_current_host).performClick();
		assertEquals(" 主机编号:S-1001\n 主机地址:一号仓库", ShadowToast.getTextOfLatestToast());
		ListView list = a.findViewById(R.id.listViewAlarm);
		list.performItemClick(null, 1, 1);
		Intent photos = waitForStart(a);
		assertEquals(ImgActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("A102", photos.getStringExtra("uuid"));
		assertEquals("op1", photos.getStringExtra("operId"));
	}

	@Test
	public void switchedHostListsOnlyItsAlarmsAndNoAlarmsClosesScreen() throws Exception {
		// Logs in through HttpHelper so that AppConfig.loginResponse, which setUpApp clears, holds
		// a reply before the host switch.
		AppConfig.loginResponse = HttpHelper.sendRequest(new JSONObject().put("username", "demo").put("password", "123456"), "000");
		AlarmRecordsActivity a = records();
		loadMore(a);
		a.findViewById(R.id.button_switch_host).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(HostDefaultActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertEquals(1, forResult.requestCode);
		HostDefaultActivity hosts = start(HostDefaultActivity.class, forResult.intent);
		hosts.hostList.performItemClick(null, 1, 1);
		assertTrue(hosts.isFinishing());
		// Robolectric does not hand results back on its own, so the picker's result code and
		// intent are delivered to the records screen by hand.
		shadowOf(a).receiveResult(forResult.intent, shadowOf(hosts).getResultCode(), shadowOf(hosts).getResultIntent());
		waitForToast(text(R.string.host_changed));
		assertEquals(3, a.adapter.getCount());
		assertEquals("A201", uuid(a, 0));
		assertEquals("A203", uuid(a, 2));
		a.findViewById(R.id.button_current_host).performClick();
		assertEquals(" 主机编号:S-1002\n 主机地址:二号仓库", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		refreshUntilSeen(a, 3);
		assertEquals(0, ShadowToast.shownToastCount());
		for (int i = 0; i < a.adapter.getCount(); i++) {
			assertTrue(uuid(a, i).startsWith("A2"));
		}

		// Operator op3 on host R3 has no alarms, so the screen shows noRecords and finishes
		// itself.
		AlarmRecordsActivity none = start(AlarmRecordsActivity.class, host("op3", "R3", "S-3001", "三号仓库"));
		waitForToast(text(R.string.noRecords));
		assertTrue(none.isFinishing());
	}

	static String image(GridView grid, int i) {
		return String.valueOf(((Map) grid.getAdapter().getItem(i)).get("itemImage"));
	}

	static void longPress(GridView grid, int i, int item) {
		// Calls the long-click listener directly, then picks an entry of the dialog it opens: 0
		// shows the photo time and 1 saves the photo.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void photosAreCachedShownViewedTimedAndSavedOnce() throws Exception {
		ImgActivity img = start(ImgActivity.class, new Intent().putExtra("uuid", "A101").putExtra("operId", "op1"));
		GridView grid = img.gridView;
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
				&& image(grid, 0).contains("--") && image(grid, 1).contains("--"));
		int i = image(grid, 0).contains("+101530_1") ? 0 : 1;
		assertTrue(image(grid, i).startsWith(storage.getAbsolutePath() + "/Antrou Guarder/FileCache/"));
		// Removing "--" from the entry's path gives the cached file that the view intent points at
		// and that the save copies.
		File full = new File(image(grid, i).replace("--", ""));
		grid.performItemClick(null, i, i);
		Intent view = waitForStart(img);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + full, view.getDataString());
		assertTrue(full.length() > 0);

		longPress(grid, i, 0);
		assertEquals("2026-12-01 10:15:30", ShadowToast.getTextOfLatestToast());
		File saved = new File(storage, "Antrou Guarder/Images/2026-12-01+101530_1.jpeg");
		longPress(grid, i, 1);
		assertEquals(text(R.string.save_success) + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(full.toPath()), Files.readAllBytes(saved.toPath()));
		// Shrinking the saved file to one byte shows that the second save leaves an existing file
		// alone: the file_exists toast appears and the length stays 1.
		Files.write(saved.toPath(), new byte[] {1});
		longPress(grid, i, 1);
		assertEquals(text(R.string.file_exists), ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved.length());

		start(ImgActivity.class, new Intent().putExtra("uuid", "A102").putExtra("operId", "op1"));
		waitForToast(text(R.string.no_photo));
	}

	static boolean poller(Map.Entry<Thread, StackTraceElement[]> t, boolean asleep) {
		// Matches live threads whose class name begins with the service's class name, such as its
		// nested classes. With asleep set, some frame on the stack must also have a method name
		// starting with "sleep".
		return t.getKey().getClass().getName().startsWith(AlarmRecordsService.class.getName()) && t.getKey().isAlive()
				&& (!asleep || Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().startsWith("sleep")));
	}

	static long pollers(boolean asleep) {
		return Thread.getAllStackTraces().entrySet().stream().filter(t -> poller(t, asleep)).count();
	}

	/** Starts the service as the app does and waits until its first poll is over. */
	static ServiceController<AlarmRecordsService> poll() throws Exception {
		// Waits for threads from an earlier service to end first, so the count below sees only the
		// new one.
		waitFor(() -> pollers(false) == 0);
		ServiceController<AlarmRecordsService> s = Robolectric
				.buildService(AlarmRecordsService.class, host("op1", "R1", "S-1001", "一号仓库")).create().startCommand(0, 1);
		// The wait ends when either the flag is set or exactly one polling thread sleeps, which
		// means the first round has finished.
		waitFor(() -> ServiceState.accountChanged || pollers(true) == 1);
		return s;
	}

	static Notification notice() {
		return notifications().getNotification(R.layout.notgoing_custom_notification_layout);
	}

	@After
	public void stopPollers() {
		// Interrupts every polling thread still alive so that none keeps polling into the next
		// test.
		Thread.getAllStackTraces().entrySet().stream().filter(t -> poller(t, false)).forEach(t -> t.getKey().interrupt());
	}

	@Test
	public void serviceNotifiesNewAlarmsAndOpenedRecordsClearIt() throws Exception {
		// A stored count of 14 is below the 15 that the round writes back, so a new alarm must be
		// notified. With shock off, the defaults hold only the sound flag.
		db().saveAlarmCount(14);
		AppConfig.shockEnabled = false;
		ServiceController<AlarmRecordsService> service = poll();
		Notification n = notice();
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AlarmRecordsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(15, db().getAlarmCount());
		service.destroy();
		waitFor(() -> pollers(false) == 0);

		// Opening the notification's own intent shows the records and removes the notification.
		AlarmRecordsActivity a = Robolectric.buildActivity(AlarmRecordsActivity.class, open).setup().get();
		waitFor(() -> a.adapter != null && a.adapter.getCount() == 10);
		assertNull(notice());
	}

	@Test
	public void serviceQuietWithoutNewAlarmsOrRemindAndStopsOnAccountChange() throws Exception {
		// With the count already at 15 there are no new alarms and no notice. Then, with the count
		// at 0 and reminders off, the count is still updated to 15 but nothing is posted.
		db().saveAlarmCount(15);
		poll().destroy();
		assertNull(notice());
		db().saveAlarmCount(0);
		AppConfig.remindEnabled = false;
		poll().destroy();
		assertEquals(15, db().getAlarmCount());
		assertNull(notice());

		// With the flag raised, the service stops itself and leaves no polling thread.
		ServiceState.accountChanged = true;
		AlarmRecordsService s = poll().get();
		assertTrue(shadowOf(s).isStoppedBySelf());
		assertEquals(0, pollers(false));
	}
}
