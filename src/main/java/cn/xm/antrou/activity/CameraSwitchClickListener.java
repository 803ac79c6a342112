/*
 * Handles the two host buttons of CameraSwitchActivity. One shows the current host's serial and
 * location from AppConfig in a toast. The other marks the host as changed and opens
 * HostDefaultActivity with the activity's extras.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.view.View;

import cn.xm.antrou.config.AppConfig;

final class CameraSwitchClickListener implements View.OnClickListener {
	private CameraSwitchActivity activity;

	CameraSwitchClickListener(CameraSwitchActivity paramCameraSwitchActivity) {
		this.activity = paramCameraSwitchActivity;
	}

	@Override
	public final void onClick(View view) {
		// Clicks from views with any other id match no case and are ignored.
		switch (view.getId()) {
		case R.id.button_current_host:
			CameraSwitchActivity.showToast(this.activity, " " + AppConfig.receSerial + "\n " + AppConfig.location);
			break;
		case R.id.button_switch_host:
			// The chosen host comes back to onActivityResult under request code 1.
			CameraSwitchActivity.markHostChanged(this.activity);
			Intent intent = new Intent(this.activity, HostDefaultActivity.class);
			intent.putExtras(this.activity.extras);
			this.activity.startActivityForResult(intent, 1);
			break;
		}
	}
}
