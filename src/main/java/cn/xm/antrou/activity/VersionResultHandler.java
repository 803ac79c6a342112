package cn.xm.antrou.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.xm.antrou.util.SessionManager;

final class VersionResultHandler extends Handler {
	private AboutActivity activity;

	VersionResultHandler(AboutActivity paramAboutActivity) {
		this.activity = paramAboutActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// Message 1: no newer version on the server.
		if (paramMessage.what == 1) {
			Toast.makeText(this.activity, this.activity.getResources().getString(R.string.already_newest),
					Toast.LENGTH_SHORT).show();
		} else if (paramMessage.what == 2) {
			// Message 2: the check failed (no answer or an unreadable one).
			SessionManager.getInstance().showResult(this.activity, 0);
		}
		super.handleMessage(paramMessage);
	}
}
