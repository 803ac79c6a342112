package cn.xm.antrou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.DatabaseHelper;
import cn.xm.antrou.service.AlarmRecordsService;
import cn.xm.antrou.util.ServiceState;

public class MoreJobTest extends AppTestBase {
	/**
	 * The extras the quick menu hands to the screens it opens: operator, host id, and the host's
	 * serial and location labels.
	 */
	static Intent host() {
		return new Intent().putExtra("operId", "op1").putExtra("receId", "R1")
				.putExtra("receSerial", "主机编号:S-1001").putExtra("location", "主机地址:一号仓库");
	}

	/**
	 * Finds grid items by their itemText value rather than by position and clicks each match;
	 * returns the next started activity, or null if nothing opened.
	 */
	static Intent tap(MoreActivity more, int text) {
		GridView grid = (GridView) more.findViewById(R.id.gridview_01);
		for (int i = 0; i < grid.getCount(); i++) {
			if (text(text).equals(((Map) grid.getItemAtPosition(i)).get("itemText"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		return shadowOf(more).getNextStartedActivity();
	}

	/**
	 * Locates the list position whose item is that Preference object, so the order of the settings
	 * does not matter.
	 */
	static void click(SettingActivity settings, String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == settings.findPreference(key)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
	}

	@Test
	public void moreGridOpensEachScreenAndSendsToLoginWhenNetworkIsDown() {
		MoreActivity more = start(MoreActivity.class, host());
		int[] items = { R.string.setting, R.string.about, R.string.systemParam, R.string.alarmRecords, R.string.help,
				R.string.device, R.string.video_surveillance };
		Class[] screens = { SettingActivity.class, AboutActivity.class, SystemParamActivity.class,
				AlarmRecordsActivity.class, HelpActivity.class, SelectionActivity.class, CameraSwitchActivity.class };
		for (int i = 0; i < items.length; i++) {
			Intent next = tap(more, items[i]);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Positions 1 and 4 are About and Help, which get no host id.
			if (i != 1 && i != 4) {
				assertEquals("R1", next.getStringExtra("receId"));
			}
		}
		// With no active network, alarm records and video surveillance send the user to the login
		// form instead.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), tap(more, R.string.alarmRecords).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(),
				tap(more, R.string.video_surveillance).getComponent().getClassName());
	}

	@Test
	public void moreMenuGoesHomeChangesAccountAndQuits() {
		// Gives the change-account path a service intent to stop; the test then expects a stop of
		// AlarmRecordsService.
		ServiceState.serviceIntent = new Intent(app(), AlarmRecordsService.class);
		MoreActivity more = start(MoreActivity.class, host());
		shadowOf(more).clickMenuItem(R.id.HOME);
		Intent home = shadowOf(more).getNextStartedActivity();
		assertEquals(QuickSelectionActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("主机编号:S-1001", home.getStringExtra("receSerial"));
		shadowOf(more).clickMenuItem(R.id.CHANGEACCOUNT);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ServiceState.accountChanged);
		assertEquals(AlarmRecordsService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// QUIT also finishes other open screens, here Help, and clears all notifications.
		HelpActivity help = start(HelpActivity.class, new Intent());
		shadowOf(more).clickMenuItem(R.id.QUIT);
		assertTrue(more.isFinishing() && help.isFinishing());
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void settingsToggleFlagsIconAndClearCache() throws Exception {
		SettingActivity settings = start(SettingActivity.class, host());
		// The three flags start enabled, so one click on each turns all of them off, and a second
		// click on remind turns it back on.
		click(settings, "remind");
		click(settings, "rings");
		click(settings, "shock");
		assertFalse(AppConfig.remindEnabled || AppConfig.ringsEnabled || AppConfig.shockEnabled);
		click(settings, "remind");
		assertTrue(AppConfig.remindEnabled);

		// sysicon toggles the status-bar icon, which is posted under the custom notification
		// layout's id.
		assertNotNull(notifications().getNotification(R.layout.custom_notification_layout));
		click(settings, "sysicon");
		assertNull(notifications().getNotification(R.layout.custom_notification_layout));
		click(settings, "sysicon");
		assertNotNull(notifications().getNotification(R.layout.custom_notification_layout));

		// clearcache empties the FileCache folder under external storage, so a file made here must
		// be gone afterwards.
		File cache = new File(storage, "Antrou Guarder/FileCache");
		cache.mkdirs();
		new File(cache, "a.jpg").createNewFile();
		click(settings, "clearcache");
		assertEquals(0, cache.list().length);

		shadowOf(settings).clickMenuItem(R.id.MORE_SETTING);
		Intent more = shadowOf(settings).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("R1", more.getStringExtra("receId"));
		shadowOf(settings).clickMenuItem(R.id.back);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void bootStartIsStoredAndActedOnAtBoot() {
		// Boot start needs a saved account; at boot the receiver opens StartActivity only while
		// the preference is on.
		new DatabaseHelper(app()).saveReceId("demo", "123456", "R1");
		SettingActivity settings = start(SettingActivity.class, host());
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		click(settings, "bootstart");
		app().sendBroadcast(boot);
		// The broadcast is delivered on the main looper, which is idled before looking for the
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
		click(settings, "bootstart");
		app().sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aboutUpdateShowsNewVersionDownloadsAndOpensPackage() throws Exception {
		AboutActivity about = start(AboutActivity.class, new Intent());
		shadowOf(about).clickMenuItem(R.id.menu_about_update);
		// The update check answers later; its answer opens NewVersionActivity for a result with
		// request code 1, showing the server's version name, publish time and features.
		Intent next = waitForStart(about);
		assertEquals(1, shadowOf(about).getNextStartedActivityForResult().requestCode);
		assertEquals(NewVersionActivity.class.getName(), next.getComponent().getClassName());
		NewVersionActivity version = start(NewVersionActivity.class, next);
		assertEquals("版本名称:1.1", ((TextView) version.findViewById(R.id.versionName)).getText().toString());
		assertEquals("发布时间:2026-12-01", ((TextView) version.findViewById(R.id.publishTime)).getText().toString());
		assertEquals("修复若干问题", ((TextView) version.findViewById(R.id.feature)).getText().toString());
		// Pressing download sets result code 11 and closes the version screen.
		version.findViewById(R.id.btn_downLoad).performClick();
		assertEquals(11, shadowOf(version).getResultCode());
		assertTrue(version.isFinishing());

		// Feeding code 11 back to About starts the download under a progress dialog. Once the
		// 200000-byte package is written, the bar's maximum and progress equal that size, the
		// dialog closes, and an ACTION_VIEW intent opens the file as an Android package.
		shadowOf(about).receiveResult(next, 11, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.update_progress);
		Intent view = waitForStart(about);
		File apk = new File(storage, "download/antrou-1.1.apk");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk.getAbsolutePath(), view.getData().getPath());
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertEquals(200000, apk.length());
		assertEquals(200000, bar.getMax());
		assertEquals(200000, bar.getProgress());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aboutSaysNewestWhenServerHasNoNewerVersionAndBackCloses() throws Exception {
		server.versionCode = 1;
		AboutActivity about = start(AboutActivity.class, new Intent());
		shadowOf(about).clickMenuItem(R.id.menu_about_update);
		waitForToast(text(R.string.already_newest));
		assertNull(shadowOf(about).getNextStartedActivity());
		shadowOf(about).clickMenuItem(R.id.menu_about_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void helpLoadsPageFromAssets() throws Exception {
		HelpActivity help = start(HelpActivity.class, new Intent());
		assertEquals("file:///android_asset/help.html",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.web_help)).getLastLoadedUrl());
		// Also reads the asset, so a missing or empty help.html fails even when the URL matches.
		assertTrue(app().getAssets().open("help.html").read() != -1);
	}

	@Test
	public void feedbackNeedsTextSendsResetsAndGoesBack() {
		FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
		EditText content = (EditText) feedback.findViewById(R.id.content_feedback);
		// An empty send toasts not_null and keeps the screen; reset clears the text; a filled send
		// toasts success and finishes.
		feedback.findViewById(R.id.send_feedback).performClick();
		assertEquals(text(R.string.not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		content.setText("很好");
		feedback.findViewById(R.id.reset_feedback).performClick();
		assertEquals("", content.getText().toString());
		content.setText("很好");
		feedback.findViewById(R.id.send_feedback).performClick();
		assertEquals(text(R.string.RESULT_CODE_SUCESS), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());

		feedback = start(FeedBackActivity.class, new Intent());
		// Action 0 is ACTION_DOWN, so the back view finishes the screen on touch-down.
		feedback.findViewById(R.id.feedback_back).dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1, 1, 0));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void systemParamsShowHostFromMore() {
		MoreActivity more = start(MoreActivity.class, host());
		Activity params = start(SystemParamActivity.class, tap(more, R.string.systemParam));
		// The parameter text puts the serial, the location, and the host-id label followed by the
		// id on separate lines.
		assertEquals("主机编号:S-1001\n主机地址:一号仓库\n" + text(R.string.host_id) + "R1",
				((TextView) params.findViewById(R.id.system_param_text)).getText().toString());
	}
}
