/*
 * Helpers for ending a session and reporting results. clear() resets only the two login fields in
 * AppConfig, goToLogin opens the login screen, and each show method raises a short toast built
 * from a string resource.
 */
package cn.xm.antrou.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.xm.antrou.activity.LoginActivity;
import cn.xm.antrou.activity.R;
import cn.xm.antrou.config.AppConfig;

/**
 * Ends the login session and shows the common result messages.
 */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();

	public static SessionManager getInstance() {
		return instance;
	}

	public static void clear() {
		AppConfig.loggedIn = false;
		AppConfig.loginExtras = null;
	}

	public static void goToLogin(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	public static void showNetworkError(Activity activity) {
		Toast.makeText(activity, activity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
	}

	// 状态码0为失败
	public void showResult(Activity activity, int status) {
		// Only status 0 picks the failure text; any other value, such as 1 or -1, picks the error
		// text.
		int message = status == 0 ? R.string.RESULT_CODE_FAIL : R.string.RESULT_CODE_ERROR;
		Toast.makeText(activity, activity.getResources().getString(message), Toast.LENGTH_SHORT).show();
	}

	public void showFileExists(Activity activity) {
		Toast.makeText(activity, activity.getResources().getString(R.string.file_exists), Toast.LENGTH_SHORT).show();
	}
}
