package cn.xm.antrou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartJobTest extends AppTestBase {
	@Test
	public void splashOpensLoginAndPostsUpdateNoticeOnlyForNewerVersion() throws Exception {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = waitForStart(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(notifications().getNotification(R.layout.layout_update_version_notification));

		app().getSystemService(android.app.NotificationManager.class).cancelAll();
		// Clearing notifications and lowering the server's code to 1 leaves nothing newer, so no
		// notice appears.
		server.versionCode = 1;
		splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitForStart(splash);
		assertNull(notifications().getNotification(R.layout.layout_update_version_notification));
	}
}
