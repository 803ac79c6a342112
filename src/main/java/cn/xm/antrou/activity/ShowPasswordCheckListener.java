/*
 * Switches the login password field between plain and masked text as the checkbox changes.
 */
package cn.xm.antrou.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class ShowPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
	private LoginActivity activity;

	ShowPasswordCheckListener(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checked shows the characters through HideReturnsTransformationMethod. Unchecked masks
		// them with PasswordTransformationMethod again.
		if (isChecked) {
			this.activity.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			this.activity.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
