/*
 * Turns message codes into dialogs on the handler's thread: 1 shows a timeout dialog and 2 an
 * error dialog, each with one button whose listener closes the video monitor. Other codes do
 * nothing here.
 */
package cn.xm.antrou.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class VideoMonitorHandler extends Handler {
	/**
	 * Package-visible so both dialog listeners can finish the screen through it.
	 */
	final VideoMonitor monitor;

	VideoMonitorHandler(VideoMonitor paramVideoMonitor) {
		this.monitor = paramVideoMonitor;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1:
			AlertDialog.Builder timeoutDialog = new AlertDialog.Builder(this.monitor);
			timeoutDialog.setTitle("连接超时!");
			timeoutDialog.setPositiveButton("知道了", new ConnectTimeoutDialogListener(this));
			timeoutDialog.show();
			break;
		case 2:// 连接异常
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this.monitor);
			errorDialog.setTitle("连接出错啦,请稍候再试试看吧!");
			errorDialog.setPositiveButton("知道了",
					new ConnectErrorDialogListener(this));
			errorDialog.show();
			break;
		default:
			break;
		}
		super.handleMessage(paramMessage);
	}
}
