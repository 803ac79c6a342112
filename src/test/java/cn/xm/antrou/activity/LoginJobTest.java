package cn.xm.antrou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.DatabaseHelper;
import cn.xm.antrou.service.AlarmRecordsService;

public class LoginJobTest extends AppTestBase {
	/**
	 * Clears the static logged-in flag, which the change-account path sets, so every form here
	 * starts logged out.
	 */
	private static LoginActivity form() {
		AppConfig.loggedIn = false;
		return start(LoginActivity.class, null);
	}

	/**
	 * Fills both fields and presses login as a user would.
	 */
	private static void submit(LoginActivity a, String user, String pwd) {
		a.usernameField.setText(user);
		a.passwordField.setText(pwd);
		a.findViewById(R.id.loginButtonId).performClick();
	}

	private static Intent login(String user) throws Exception {
		LoginActivity a = form();
		submit(a, user, "123456");
		return waitForStart(a);
	}

	/**
	 * Idles the main looper so work the click posted has run before the test checks its effects.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertOpens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Waits because the service starts only after the login answer; getNextStartedService removes
	 * the start it returns, so each call consumes one.
	 */
	private static Intent service() throws Exception {
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent s = shadowOf(app()).getNextStartedService();
		assertOpens(AlarmRecordsService.class, s);
		return s;
	}

	/**
	 * Depth-first search for a TextView whose text equals s exactly; the instanceof test in the
	 * loop condition keeps leaf views from being cast.
	 */
	private static boolean shows(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), s)) {
				return true;
			}
		}
		return false;
	}

	private static void assertAllExited(Activity... screens) {
		for (Activity a : screens) {
			assertTrue(a.isFinishing());
		}
		assertEquals(0, notifications().size());
		assertOpens(AlarmRecordsService.class, shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void loginRoutesToNoHostScreenHostListOrSavedHost() throws Exception {
		assertOpens(HasNoHostDeviceActivity.class, login("nohost"));
		Intent list = login("demo");
		assertOpens(SelectionActivity.class, list);
		assertEquals("op1", list.getStringExtra("operId"));
		assertEquals("demo", list.getStringExtra("username"));
		assertEquals("123456", list.getStringExtra("password"));
		assertNull(shadowOf(app()).getNextStartedService());

		// Saving R2 under demo/123456 makes the next login skip the host list and open the quick
		// menu for that host, with its details as extras.
		new DatabaseHelper(app()).saveReceId("demo", "123456", "R2");
		Intent quick = login("demo");
		assertOpens(QuickSelectionActivity.class, quick);
		Bundle x = quick.getExtras();
		// Extra names and values alternate: i = 0 checks that loginFlag is y, and i = 2 checks
		// that connectStatus is n.
		String[] expected = {"loginFlag", "y", "connectStatus", "n", "location", "主机地址:二号仓库", "receSerial",
				"主机编号:S-1002", "operId", "op1", "receId", "R2", "username", "demo", "password", "123456"};
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i + 1], x.getString(expected[i]));
		}
		assertEquals("R2", service().getStringExtra("receId"));
	}

	@Test
	public void loginFormReportsEmptyFieldWrongPasswordUnknownHostAndError() throws Exception {
		LoginActivity a = form();
		// An empty password is caught before any request, so the toast is there at once and no
		// progress dialog exists.
		submit(a, "demo", "");
		assertEquals(text(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		assertNull(a.progressDialog);
		submit(a, "demo", "bad");
		waitForToast(text(R.string.login_failed));
		// The .invalid domain never resolves, so the request fails on host lookup.
		AppConfig.serverUrl = "http://antrou-server.invalid/";
		submit(a, "demo", "123456");
		waitForToast(text(R.string.login_unknown_host));
		AppConfig.serverUrl = server.url() + "download/none";
		submit(a, "demo", "123456");
		waitForToast(text(R.string.login_error));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void loginFormRemembersShowsPasswordResetsAsksForShortcutAndHasMenu() throws Exception {
		LoginActivity a = form();
		// On start the form asks about a home-screen shortcut; declining sends no broadcast.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());

		a.showPasswordBox.performClick();
		assertSame(HideReturnsTransformationMethod.getInstance(), a.passwordField.getTransformationMethod());
		a.showPasswordBox.performClick();
		assertSame(PasswordTransformationMethod.getInstance(), a.passwordField.getTransformationMethod());
		a.usernameField.setText("demo");
		a.passwordField.setText("123456");
		a.findViewById(R.id.loginResetId).performClick();
		assertEquals("", a.usernameField.getText().toString());
		assertEquals("", a.passwordField.getText().toString());

		// Remember-me is saved after login, so the test waits for the preference before a new form
		// must be filled from it.
		a.rememberMeBox.setChecked(true);
		submit(a, "demo", "123456");
		waitForStart(a);
		waitFor(() -> app().getSharedPreferences("SHARE_LOGIN_TAG", 0).contains("LOGIN_REMEBERME"));
		LoginActivity b = form();
		assertEquals("demo", b.usernameField.getText().toString());
		assertEquals("123456", b.passwordField.getText().toString());
		assertTrue(b.rememberMeBox.isChecked());

		// After a decline, the question comes again; accepting broadcasts the launcher's
		// install-shortcut intent, named after the app and opening StartActivity.
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask != null && ask.isShowing());
		press(ask, AlertDialog.BUTTON_POSITIVE);
		Intent shortcut = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(text(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertOpens(StartActivity.class, shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		// Once the shortcut is accepted, a new form shows no dialog, so the latest dialog is still
		// the accepted one.
		LoginActivity c = form();
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());

		// QUIT on the newest form finishes all three forms and clears every notification.
		shadowOf(c).clickMenuItem(R.id.ABOUT);
		assertOpens(AboutActivity.class, shadowOf(c).getNextStartedActivity());
		shadowOf(c).clickMenuItem(R.id.QUIT);
		assertTrue(a.isFinishing() && b.isFinishing() && c.isFinishing());
		assertEquals(0, notifications().size());
	}

	@Test
	public void hostListSavesTappedHostOpensQuickMenuAndWarnsWhenNotConnected() throws Exception {
		SelectionActivity s = start(SelectionActivity.class, login("demo"));
		ListView list = s.listView;
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(shows(row, "主机编号:S-1002") && shows(row, "主机地址:二号仓库"));

		// The first, connected host opens without a toast and starts the service for R1.
		list.performItemClick(null, 0, 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("R1", shadowOf(s).getNextStartedActivity().getStringExtra("receId"));
		assertEquals("R1", service().getStringExtra("receId"));

		// The second host is not connected: a toast warns of it, yet the quick menu still opens,
		// the service starts for R2 and the database now holds R2 for this account.
		list.performItemClick(null, 1, 1);
		assertEquals(text(R.string.RESULT_CODE_NOTCONN), ShadowToast.getTextOfLatestToast());
		Intent quick = shadowOf(s).getNextStartedActivity();
		assertOpens(QuickSelectionActivity.class, quick);
		assertEquals("op1", quick.getStringExtra("operId"));
		assertEquals("主机编号:S-1002", quick.getStringExtra("receSerial"));
		assertEquals("主机地址:二号仓库", quick.getStringExtra("location"));
		assertEquals("R2", service().getStringExtra("receId"));
		assertEquals("R2", new DatabaseHelper(app()).getReceId("demo", "123456"));
	}

	@Test
	public void quickMenuShowsHostOpensTilesAndMoreAndBackExits() throws Exception {
		// With R1 saved, login() returns the quick-menu intent used to start that screen.
		new DatabaseHelper(app()).saveReceId("demo", "123456", "R1");
		Intent intent = login("demo");
		// Drains the service start that login made.
		service();
		QuickSelectionActivity q = start(QuickSelectionActivity.class, intent);
		assertEquals("主机编号:S-1001", ((TextView) q.findViewById(R.id.tip_receId)).getText().toString());
		assertEquals("主机地址:一号仓库", ((TextView) q.findViewById(R.id.tip_location)).getText().toString());
		int[] tiles = {R.id.ll_alarm_records, R.id.ll_camera, R.id.ll_systemParam, R.id.ll_setting};
		Class<?>[] screens = {AlarmRecordsActivity.class, CameraSwitchActivity.class, SystemParamActivity.class,
				SettingActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			View tile = q.findViewById(tiles[i]);
			// A tile opens nothing on touch-down and opens its screen on touch-up, passing host
			// and operator ids.
			tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertNull(shadowOf(q).getNextStartedActivity());
			tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			Intent next = shadowOf(q).getNextStartedActivity();
			assertOpens(screens[i], next);
			assertEquals("R1", next.getStringExtra("receId"));
			assertEquals("op1", next.getStringExtra("operId"));
		}
		shadowOf(q).clickMenuItem(R.id.MORE);
		Intent more = shadowOf(q).getNextStartedActivity();
		assertOpens(MoreActivity.class, more);
		assertEquals("R1", more.getStringExtra("receId"));

		q.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertAllExited(q);
	}

	@Test
	public void quickMenuChangesAccountToLoginFormAndQuitsEverything() throws Exception {
		new DatabaseHelper(app()).saveReceId("demo", "123456", "R1");
		Intent intent = login("demo");
		service();
		QuickSelectionActivity q = start(QuickSelectionActivity.class, intent);
		assertEquals(1, notifications().size());
		// Changing account clears the notification, stops the service and opens the form with the
		// logged-in flag set, while the quick menu stays open.
		shadowOf(q).clickMenuItem(R.id.CHANGEACCOUNT);
		assertFalse(q.isFinishing());
		assertEquals(0, notifications().size());
		assertOpens(AlarmRecordsService.class, shadowOf(app()).getNextStoppedService());
		Intent next = shadowOf(q).getNextStartedActivity();
		assertOpens(LoginActivity.class, next);
		assertTrue(AppConfig.loggedIn);
		// Started with the flag set, the form shows its fields and routes nowhere on its own.
		LoginActivity l = start(LoginActivity.class, next);
		assertNotNull(l.usernameField);
		assertNull(shadowOf(l).getNextStartedActivity());

		shadowOf(q).clickMenuItem(R.id.QUIT);
		assertAllExited(q, l);
	}

	@Test
	public void staticScreensShowTheirLayouts() {
		assertTrue(shows(start(HasNoHostDeviceActivity.class, null).getWindow().getDecorView(), text(R.string.no_device)));
		assertTrue(shows(start(LoadDataActivity.class, null).getWindow().getDecorView(), text(R.string.InitData)));
	}
}
