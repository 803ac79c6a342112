package cn.xm.antrou.activity;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	private AlarmRecordsActivity activity;

	LoadMoreClickListener(AlarmRecordsActivity paramAlarmRecordsActivity) {
		this.activity = paramAlarmRecordsActivity;
	}

	@Override
	public final void onClick(View view) {
		// The next page is appended to the records already shown.
		this.activity.pageNo++;
		this.activity.loadedPages++;
		this.activity.queryRecords();
	}
}
