/*
 * Dismisses the shortcut prompt and creates nothing; the held LoginActivity is not touched.
 */
package cn.xm.antrou.activity;

import android.content.DialogInterface;

final class ShortcutCancelListener implements DialogInterface.OnClickListener {
	private LoginActivity activity;

	ShortcutCancelListener(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
