package cn.xm.antrou.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class SettingTouchListener implements View.OnTouchListener {
	private QuickSelectionActivity activity;
	private final LinearLayout layout;

	SettingTouchListener(QuickSelectionActivity paramQuickSelectionActivity,
			LinearLayout paramLinearLayout) {
		this.activity = paramQuickSelectionActivity;
		this.layout = paramLinearLayout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == 0) {
			// -1 is opaque white press feedback. 0 restores transparency on release.
			this.layout.setBackgroundColor(-1);
		} else if (motionEvent.getAction() == 1) {
			this.layout.setBackgroundColor(0);
			Intent localIntent = new Intent();
			localIntent.setClass(this.activity, SettingActivity.class);
			localIntent.putExtras(this.activity.extras);
			// The quick-selection bundle is forwarded unchanged. Returning true keeps the up event
			// coming after down.
			this.activity.startActivity(localIntent);
		}
		return true;
	}
}
