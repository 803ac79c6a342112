/*
 * Reloads the image screen's cached photos when message 999 arrives on the handler's thread; every
 * other code only passes on to the base Handler.
 */
package cn.xm.antrou.activity;

import android.os.Handler;
import android.os.Message;

final class ImgHandler extends Handler {
	private ImgActivity activity;

	ImgHandler(ImgActivity paramImgActivity) {
		this.activity = paramImgActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			break;
		case 999:
			this.activity.loadCachedPhotos();
			break;
		}
		super.handleMessage(paramMessage);
	}
}
