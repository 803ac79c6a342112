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
	protected final Object doInBackground(Object... paramArrayOfParams) {
		ServerRequest[] requests = (ServerRequest[]) paramArrayOfParams;
		int i = requests.length;
		String str = "";
		for (int j = 0; j < i; j++) {
			str = HttpHelper.request(requests[j].getUrl(), requests[j].getAction(),
					requests[j].getParams());
		}
		return str;
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		String str = (String) paramObject;
		this.activity.parseRecords(str);
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			// The skip flag suppresses exactly one host-changed notice and is then cleared. The
			// notice only shows while a progress dialog exists.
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
