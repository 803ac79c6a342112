/*
 * Clears both the username and password fields of the login screen when its button is clicked.
 */
package cn.xm.antrou.activity;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	private LoginActivity activity;

	ResetClickListener(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.usernameField.setText("");
		this.activity.passwordField.setText("");
	}
}
