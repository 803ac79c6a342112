/*
 * On confirmation, broadcasts the launcher's install-shortcut request. The shortcut carries the
 * app name and icon and opens StartActivity. LoginActivity then records that the shortcut was
 * created.
 */
package cn.xm.antrou.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ShortcutConfirmListener implements DialogInterface.OnClickListener {
	private LoginActivity activity;

	ShortcutConfirmListener(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 请求桌面创建启动本软件的快捷方式
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(this.activity, StartActivity.class);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.activity.getResources().getString(R.string.app_name));
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this.activity, R.drawable.antrou));
		this.activity.sendBroadcast(shortcut);
		// Marked right after sending, because the broadcast gives no result back.
		LoginActivity.markShortcutCreated(this.activity);
	}
}
