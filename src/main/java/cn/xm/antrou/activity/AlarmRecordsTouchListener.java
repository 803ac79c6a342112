package cn.xm.antrou.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class AlarmRecordsTouchListener implements View.OnTouchListener {
	private QuickSelectionActivity activity;
	private final LinearLayout layout;

	AlarmRecordsTouchListener(QuickSelectionActivity paramQuickSelectionActivity,
			LinearLayout paramLinearLayout) {
		this.activity = paramQuickSelectionActivity;
		this.layout = paramLinearLayout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == 0) {
			this.layout.setBackgroundColor(-1);
		} else if (motionEvent.getAction() == 1) {
			this.layout.setBackgroundColor(0);
			Intent localIntent = new Intent();
			localIntent.setClass(this.activity, AlarmRecordsActivity.class);
			localIntent.putExtras(this.activity.extras);
			this.activity.startActivity(localIntent);
		}
		return true;
	}
}
