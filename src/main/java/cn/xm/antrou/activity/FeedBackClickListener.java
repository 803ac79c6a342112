/*
 * Handles the send and reset buttons of the feedback screen. Send checks only that the content
 * field is non-empty, then shows a centered success toast with an icon and closes the screen;
 * otherwise a long not-null toast appears. Reset clears the field.
 */
package cn.xm.antrou.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

final class FeedBackClickListener implements View.OnClickListener {
	private FeedBackActivity activity;

	FeedBackClickListener(FeedBackActivity paramFeedBackActivity) {
		this.activity = paramFeedBackActivity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_feedback: {
			if (this.activity.contentEdit.length() > 0) {
				Toast toast = Toast.makeText(this.activity,
						this.activity.getResources().getString(
								R.string.RESULT_CODE_SUCESS), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastLayout = (LinearLayout) toast
						.getView();
				// Alpha 150 of 255 makes the toast background partly see-through; the cast relies
				// on the toast's default view being a LinearLayout.
				toastLayout.getBackground().setAlpha(150);
				ImageView successIcon = new ImageView(this.activity);
				successIcon.setImageResource(R.drawable.success);
				// Index 0 puts the icon ahead of the message text.
				toastLayout.addView(successIcon, 0);
				toast.show();
				this.activity.finish();
			} else {
				Toast.makeText(
						this.activity,
						this.activity.getResources().getString(R.string.not_null),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		case R.id.reset_feedback:
			this.activity.contentEdit.setText("");
			break;
		}
	}
}
