package cn.xm.antrou.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host, against the server that AppConfig.serverUrl names
 * (-Dantrou.server, default http://localhost:8080/): the splash, then the login screen, whose texts
 * are printed. With -Dantrou.user and -Dantrou.password it also logs in and prints the next screen.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		print(screen);
		screen = next(screen);
		String user = System.getProperty("antrou.user");
		if (user != null && screen instanceof LoginActivity) {
			LoginActivity login = (LoginActivity) screen;
			login.usernameField.setText(user);
			login.passwordField.setText(System.getProperty("antrou.password", ""));
			login.findViewById(R.id.loginButtonId).performClick();
			screen = next(screen);
		}
	}

	private static Activity next(Activity from) throws Exception {
		for (int i = 0; i < 1500 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			System.out.println("[app] message: " + ShadowToast.getTextOfLatestToast());
			return from;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		print(screen);
		return screen;
	}

	private static void print(Activity screen) {
		System.out.println("[app] screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[app]   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
