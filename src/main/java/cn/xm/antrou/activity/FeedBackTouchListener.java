/*
 * Switches the feedback back button to its selected background and closes the screen. Returning
 * false lets the view's own touch handling run as well.
 */
package cn.xm.antrou.activity;

import android.view.MotionEvent;
import android.view.View;

final class FeedBackTouchListener implements View.OnTouchListener {
	private FeedBackActivity activity;

	FeedBackTouchListener(FeedBackActivity paramFeedBackActivity) {
		this.activity = paramFeedBackActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// The screen closes on press rather than on release.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			activity.feedbackBackButton.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.bg_delwords_sel));
			activity.finish();
		}
		return false;
	}
}
