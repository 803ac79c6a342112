/*
 * Fetches alarm records off the UI thread and hands the response text to AlarmRecordsActivity for
 * parsing. onPreExecute opens a cancelable progress dialog stored on the activity, doInBackground
 * sends each request in turn, and onPostExecute parses the result and closes the dialog. If that
 * dialog exists and the load was not a refresh, it also shows a host-changed toast when host
 * filtering is on.
 */
package cn.xm.antrou.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.xm.antrou.net.ServerRequest;
import cn.xm.antrou.util.HttpHelper;

public final class AlarmRecordsLoadTask extends AsyncTask {
	private AlarmRecordsActivity activity;

	public AlarmRecordsLoadTask(AlarmRecordsActivity paramAlarmRecordsActivity) {
		this.activity = paramAlarmRecordsActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ServerRequest[] requests = (ServerRequest[]) params;
		String result = "";
		// Only the last request's response is kept; with no requests the result stays the empty
		// string.
		for (ServerRequest request : requests) {
			result = HttpHelper.request(request.getUrl(), request.getAction(),
					request.getParams());
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.parseRecords((String) result);
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			if (this.activity.refreshRequested) {
				this.activity.refreshRequested = false;
			} else if (this.activity.filterByReceId) {
				AlarmRecordsActivity.showToast(
						this.activity,
						this.activity.getResources().getString(
								R.string.host_changed));
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		this.activity.progressDialog = ProgressDialog.show(this.activity, "", this.activity
				.getResources().getString(R.string.InitData), true, true);
	}
}
