/*
 * AsyncTask for ImgActivity. It shows a progress dialog on the UI thread, sends the server request
 * on a worker, then parses the reply and refreshes the grid back on the UI thread. When no photos
 * are cached yet, a plain thread downloads each photo link into the cache folder and writes a
 * second copy beside it. When that thread is done it posts message 999 to the activity's
 * messageHandler.
 */
package cn.xm.antrou.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.net.URL;
import java.util.Map;

import cn.xm.antrou.net.ServerRequest;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.SdCardUtil;

/**
 * Loads an alarm's photo list (command 104), fills the grid, then fetches each photo into
 * FileCache: the full photo as "<name>_<alarmReportId>" and its grid copy as
 * "<name>--_<alarmReportId>".
 */
public final class RecordLoadTask extends AsyncTask {
	private ImgActivity activity;

	public RecordLoadTask(ImgActivity paramImgActivity) {
		this.activity = paramImgActivity;
	}

	@Override
	protected final void onPreExecute() {
		this.activity.progressDialog = ProgressDialog.show(this.activity, "", this.activity
				.getResources().getString(R.string.InitData), true, true);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The first execute argument must be a ServerRequest. Any further arguments are ignored.
		ServerRequest request = (ServerRequest) params[0];
		// HttpHelper.request turns an IO failure into an empty string, so onPostExecute receives
		// "" in that case.
		return HttpHelper.request(request.getUrl(), request.getAction(), request.getParams());
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}
		// Only a successful parse fills and shows the grid. Otherwise nothing more happens after
		// the dialog closes.
		if (this.activity.parseRecords((String) result)) {
			this.activity.buildPhotoItems();
			this.activity.refreshGrid();
			// Downloading runs on its own thread because onPostExecute runs on the UI thread,
			// where network access is not allowed.
			if (this.activity.hasCachedPhotos()) {
				this.activity.loadCachedPhotos();
			} else {
				new Thread() {
					@Override
					public void run() {
						fetchPhotos();
					}
				}.start();
			}
		}
	}

	final void fetchPhotos() {
		String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Antrou Guarder/FileCache";
		// Creates the cache folder, and any missing parents, if it is not there yet.
		new File(cachePath).mkdirs();
		for (Object each : this.activity.photoRecords) {
			Map record = (Map) each;
			String path = cachePath + record.get("fileName");
			// Each photo has its own try block, so one failed download is logged and the loop goes
			// on to the next record.
			try {
				File photo = new File(path + "_" + this.activity.alarmReportId);
				SdCardUtil.saveStream(new URL((String) record.get("link")).openStream(), photo);
				// The grid copy is made from the saved file, not from a second download.
				SdCardUtil.copyFile(photo, new File(path + "--_" + this.activity.alarmReportId));
			} catch (Exception e) {
				Log.e("RecordLoadTask", e.toString());
			}
		}
		// Message 999 is sent once after every record has been tried, whether or not each one
		// succeeded.
		this.activity.messageHandler.obtainMessage(999).sendToTarget();
	}
}
