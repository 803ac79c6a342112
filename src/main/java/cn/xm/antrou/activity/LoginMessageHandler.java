/*
 * Turns login failure codes 1 to 4 into localized toast messages on the handler's thread. Any
 * other code shows nothing.
 */
package cn.xm.antrou.activity;

import android.os.Handler;
import android.os.Message;

final class LoginMessageHandler extends Handler {
	private LoginActivity activity;

	LoginMessageHandler(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// 1 timeout, 2 error, 3 wrong username or password, 4 unknown host
		switch (paramMessage.what) {
		case 1:
			this.activity.showToast(this.activity.getResources().getString(R.string.login_timeout));
			break;
		case 2:
			this.activity.showToast(this.activity.getResources().getString(R.string.login_error));
			break;
		case 3:
			this.activity.showToast(this.activity.getResources().getString(R.string.login_failed));
			break;
		case 4:
			this.activity.showToast(this.activity.getResources().getString(R.string.login_unknown_host));
			break;
		// Codes outside 1 to 4 match no case, so no toast is shown.
		default:
			break;
		}
		// The base Handler's handleMessage does nothing by default, so this call adds no
		// behaviour.
		super.handleMessage(paramMessage);
	}
}
