package cn.xm.antrou.activity;

import android.content.Intent;
import android.view.View;

import cn.xm.antrou.config.AppConfig;

final class AlarmRecordsClickListener implements View.OnClickListener {
	private AlarmRecordsActivity activity;

	AlarmRecordsClickListener(AlarmRecordsActivity paramAlarmRecordsActivity) {
		this.activity = paramAlarmRecordsActivity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_current_host:
			// Shows the host number and address currently held in AppConfig; both values already carry
			// their labels.
			AlarmRecordsActivity.showToast(this.activity, " "
					+ AppConfig.receSerial + "\n " + AppConfig.location
					);
			break;
		case R.id.button_switch_host:
			// The switch screen returns its choice via onActivityResult under the activity's
			// request code 1, carrying the current extras.
			AlarmRecordsActivity.enableHostFilter(this.activity);
			Intent intent = new Intent(this.activity, HostDefaultActivity.class);
			intent.putExtras(activity.extras);
			this.activity.startActivityForResult(intent, 1);
			break;
		}
	}
}
