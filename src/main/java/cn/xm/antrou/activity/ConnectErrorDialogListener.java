/*
 * Closes the video monitor screen when the connection-error dialog's button is pressed, whatever
 * button index is passed in.
 */
package cn.xm.antrou.activity;

import android.content.DialogInterface;

final class ConnectErrorDialogListener implements
		DialogInterface.OnClickListener {
	private VideoMonitorHandler handler;

	ConnectErrorDialogListener(VideoMonitorHandler paramVideoMonitorHandler) {
		this.handler = paramVideoMonitorHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.monitor.finish();
	}
}
