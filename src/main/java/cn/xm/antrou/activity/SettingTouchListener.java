/*
 * Makes a row of the quick-selection screen act as a button that opens the settings screen.
 * Pressing turns the row white, and releasing clears it and starts SettingActivity with the
 * activity's extras. Returning true after ACTION_DOWN keeps the rest of the gesture coming to this
 * listener, so the release arrives.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.graphics.Color;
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
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			this.layout.setBackgroundColor(Color.WHITE);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			this.layout.setBackgroundColor(Color.TRANSPARENT);
			Intent intent = new Intent();
			intent.setClass(this.activity, SettingActivity.class);
			intent.putExtras(this.activity.extras);
			this.activity.startActivity(intent);
		}
		return true;
	}
}
