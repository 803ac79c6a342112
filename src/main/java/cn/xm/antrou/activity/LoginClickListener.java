/*
 * Checks that the login form is filled in, shows a non-cancelable progress dialog, and runs
 * LoginActivity.doLogin on a new thread so the network work stays off the UI thread.
 */
package cn.xm.antrou.activity;

import android.app.ProgressDialog;
import android.view.View;

final class LoginClickListener implements View.OnClickListener {
	private LoginActivity activity;

	LoginClickListener(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	@Override
	public final void onClick(View view) {
		// Both values are read on the UI thread and captured as finals for the background thread.
		final String username = this.activity.usernameField.getText().toString();
		final String password = this.activity.passwordField.getText().toString();
		// An empty username or password stops here with a toast. Input made only of spaces still
		// passes.
		if (username.length() == 0 || password.length() == 0) {
			this.activity.showToast(this.activity.getResources().getString(R.string.login_empty));
			return;
		}
		this.activity.progressDialog = ProgressDialog.show(this.activity, "",
				this.activity.getResources().getString(R.string.logging_in), true, false);
		// 在后台线程中登录
		new Thread() {
			@Override
			public void run() {
				LoginActivity.doLogin(activity, username, password);
			}
		}.start();
	}
}
