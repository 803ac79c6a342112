/*
 * Opens ImgActivity for the tapped alarm record. The record's "uuid" and the activity's operId go
 * into the intent as extras.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class AlarmRecordItemClickListener implements AdapterView.OnItemClickListener {
	private AlarmRecordsActivity activity;

	AlarmRecordItemClickListener(AlarmRecordsActivity paramAlarmRecordsActivity) {
		this.activity = paramAlarmRecordsActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item must be a Map whose "uuid" value is a String, or the casts throw.
		Map record = (Map) parent.getItemAtPosition(position);
		Intent intent = new Intent(this.activity, ImgActivity.class);
		intent.putExtra("uuid", (String) record.get("uuid"));
		intent.putExtra("operId", this.activity.operId);
		this.activity.startActivity(intent);
	}
}
