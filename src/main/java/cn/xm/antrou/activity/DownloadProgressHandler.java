/*
 * Turns DownloadThread messages into AboutActivity UI updates on the handler's thread. Progress
 * goes to the activity's dialog. Completion dismisses the dialog and hands the downloaded file to
 * the system as an Android package for installation. Failure dismisses the dialog and shows a
 * toast.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import cn.xm.antrou.util.DownloadThread;

final class DownloadProgressHandler extends Handler {
	private AboutActivity activity;

	DownloadProgressHandler(AboutActivity paramAboutActivity) {
		this.activity = paramAboutActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case DownloadThread.MSG_PROGRESS:
			// arg1 is the number of bytes read so far and arg2 the Content-Length total, which is
			// -1 when the server sends none.
			AboutActivity.updateProgress(this.activity, paramMessage.arg1, paramMessage.arg2);
			break;
		case DownloadThread.MSG_DONE:
			// 下载完成,打开安装包
			this.activity.updateDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The file carried in obj is opened by its package MIME type, which brings up the
			// installer.
			intent.setDataAndType(Uri.fromFile((File) paramMessage.obj), "application/vnd.android.package-archive");
			this.activity.startActivity(intent);
			break;
		case DownloadThread.MSG_FAILED:
			this.activity.updateDialog.dismiss();
			Toast.makeText(this.activity, this.activity.getResources().getString(R.string.dl_fail),
					Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(paramMessage);
	}
}
