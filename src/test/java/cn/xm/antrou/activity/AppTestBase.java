/*
 * Base for the Robolectric tests. setUpApp starts StandInServer on first use, where port 0 lets
 * the system pick a free port, and keeps it in a static field. Before every test it points
 * AppConfig at the server, resets the static fields of AppConfig and ServiceState that would
 * otherwise carry over, and gives external storage a new mounted temp folder. The helpers wait on
 * the main looper and read toasts, started activities and notifications.
 */
package cn.xm.antrou.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.util.ServiceState;
import stubs.StandInServer;

/** Starts the stand-in server once, points the app at it and resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static StandInServer server;
	File storage;

	@Before
	public void setUpApp() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, new File("stubs/data.txt"));
		}
		// Set before every test, not only when the server starts, so a test that changes it cannot
		// affect the next one.
		server.versionCode = 2;
		AppConfig.serverUrl = server.url();
		AppConfig.loginResponse = null;
		AppConfig.loggedIn = false;
		AppConfig.loginExtras = null;
		AppConfig.hostExtras = null;
		AppConfig.receSerial = null;
		AppConfig.location = null;
		AppConfig.remindEnabled = true;
		AppConfig.ringsEnabled = true;
		AppConfig.shockEnabled = true;
		AppConfig.notification = null;
		ServiceState.activities.clear();
		ServiceState.serviceIntent = null;
		ServiceState.accountChanged = false;
		// A new temp folder per test, so files written by one test are never seen by another.
		storage = Files.createTempDirectory("antrou").toFile();
		// Environment then reports this folder as external storage, so SdCardUtil and the photo
		// cache write into it.
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, as the app's background work finishes. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 1000 rounds of a 10 ms sleep, which lets background threads run, and a
		// main-looper idle, which runs what they posted. That is ten seconds or more, followed by
		// a last check that fails with "timed out".
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent waitForStart(Activity activity) throws InterruptedException {
		// peek leaves the intent queued; getNextStartedActivity then removes it, so the next wait
		// sees only later starts.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(int id) {
		return app().getString(id);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
