package cn.xm.antrou.activity;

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
			// Only non-empty feedback is accepted. Empty input shows a long toast and keeps the
			// screen open.
			if (this.activity.contentEdit.length() > 0) {
				Toast localToast = Toast.makeText(this.activity,
						this.activity.getResources().getString(
								R.string.RESULT_CODE_SUCESS), 0);
				// 17 is Gravity.CENTER.
				localToast.setGravity(17, 0, 0);
				// The toast view is cast to LinearLayout so the success icon can be inserted at
				// index 0, ahead of the text.
				LinearLayout localLinearLayout = (LinearLayout) localToast
						.getView();
				localLinearLayout.getBackground().setAlpha(150);
				ImageView localImageView2 = new ImageView(this.activity);
				localImageView2.setImageResource(R.drawable.success);
				localLinearLayout.addView(localImageView2, 0);
				localToast.show();
				this.activity.finish();
			} else {
				Toast.makeText(
						this.activity,
						this.activity.getResources().getString(R.string.not_null),
						1).show();
			}
			break;
		}
		case R.id.reset_feedback:
			this.activity.contentEdit.setText("");
			break;
		}
	}
}
