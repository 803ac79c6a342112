/*
 * Closes the new-version dialog from either button; the download button first sets result code 11
 * with no data for the calling screen.
 */
package cn.xm.antrou.activity;

import android.view.View;

final class NewVersionClickListener implements View.OnClickListener {
	private NewVersionActivity activity;

	NewVersionClickListener(NewVersionActivity paramNewVersionActivity) {
		this.activity = paramNewVersionActivity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_downLoad:
			activity.setResult(11, null);
			// falls through: the dialog closes after download is requested
		case R.id.btn_cancle:
			activity.finish();
			break;
		}
	}
}
