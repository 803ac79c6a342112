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
		// Action 0 is ACTION_DOWN, so the screen closes on press rather than on release.
		if (motionEvent.getAction() == 0) {
			activity.feedbackBackButton.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.bg_delwords_sel));
			activity.finish();
		}
		// Returning false leaves the event unconsumed for the view's own handling.
		return false;
	}
}
