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
			// Shows the host number and address currently held in AppConfig.
			AlarmRecordsActivity.access$300(this.activity, " 主机编号:"
					+ AppConfig.hostNo + "\n 主机地址:" + AppConfig.hostAddress
					);
			break;
		case R.id.button_switch_host:
			// The switch screen returns its choice via onActivityResult under the activity's
			// requestCode, carrying the current extras.
			AlarmRecordsActivity.access$000(this.activity);
			Intent intent = new Intent(this.activity, HostDefaultActivity.class);
			intent.putExtras(activity.extras);
			this.activity.startActivityForResult(intent, this.activity.requestCode);
			break;
		}
	}
}
