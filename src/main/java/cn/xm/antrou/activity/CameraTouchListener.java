/*
 * Gives a LinearLayout press feedback and opens CameraSwitchActivity on release, forwarding
 * QuickSelectionActivity's extras.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class CameraTouchListener implements View.OnTouchListener {
	private QuickSelectionActivity activity;
	private final LinearLayout layout;

	CameraTouchListener(QuickSelectionActivity paramQuickSelectionActivity,
			LinearLayout paramLinearLayout) {
		this.activity = paramQuickSelectionActivity;
		this.layout = paramLinearLayout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// The background is white while pressed. Only ACTION_UP clears it and opens the screen;
		// moves and other actions change nothing.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			this.layout.setBackgroundColor(Color.WHITE);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			this.layout.setBackgroundColor(Color.TRANSPARENT);
			Intent intent = new Intent();
			intent.setClass(this.activity, CameraSwitchActivity.class);
			intent.putExtras(this.activity.extras);
			this.activity.startActivity(intent);
		}
		// Returning true consumes the gesture, which is what lets this listener receive the
		// ACTION_UP that follows the ACTION_DOWN.
		return true;
	}
}
