/*
 * Closes the video monitor screen when the connection-timeout dialog's button is pressed, reaching
 * it through the handler's monitor field.
 */
package cn.xm.antrou.activity;

import android.content.DialogInterface;

final class ConnectTimeoutDialogListener implements
		DialogInterface.OnClickListener {
	private VideoMonitorHandler handler;

	ConnectTimeoutDialogListener(VideoMonitorHandler paramVideoMonitorHandler) {
		this.handler = paramVideoMonitorHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.monitor.finish();
	}
}
