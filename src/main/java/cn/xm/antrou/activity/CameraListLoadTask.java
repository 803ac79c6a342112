package cn.xm.antrou.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import cn.xm.antrou.net.ServerRequest;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CameraListLoadTask extends AsyncTask {
	private CameraSwitchActivity activity;

	public CameraListLoadTask(CameraSwitchActivity paramCameraSwitchActivity) {
		this.activity = paramCameraSwitchActivity;
	}

	@Override
	protected final Object doInBackground(Object... paramArrayOfParams) {
		// Requests run in order, but only the last response is kept. With no requests the result
		// is an empty string.
		ServerRequest[] requests = (ServerRequest[]) paramArrayOfParams;
		String str = "";
		int i = requests.length;
		for (int j = 0; j < i; j++) {
			str = HttpHelper.request(requests[j].getUrl(), requests[j].getAction(),
					requests[j].getParams());
		}
		return str;
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		String str = (String) paramObject;
		try {
			JSONObject localJSONObject1 = new JSONObject(str);
			String code = localJSONObject1.getString("status");
			int status = Integer.parseInt(code);
			// A status of "0" is a failure: the result is shown and the screen closes without
			// touching the list.
			if ((code == null) || ("0".equals(code))) {
				SessionManager.getInstance().showResult(this.activity, status);
				this.activity.finish();
			} else {
				// The list is rebuilt from scratch on each load, so stale cameras never survive a
				// reload.
				this.activity.cameras = new ArrayList();
				JSONArray localJSONArray1 = localJSONObject1
						.getJSONArray("value");
				int i = localJSONArray1.length();
				if (i > 0) {
					for (int j = 0; j < i; j++) {
						HashMap localMap = new HashMap();
						// All eight keys are required. A missing one throws, leaves the list
						// partly filled, and skips showCameraList.
						String camRate = localJSONArray1.getJSONObject(j)
								.getString("camRate");
						String camResolution = localJSONArray1
								.getJSONObject(j).getString("camResolution");
						String camName = localJSONArray1.getJSONObject(j)
								.getString("camName");
						String camNo = localJSONArray1.getJSONObject(j)
								.getString("camNo");
						String camIp = localJSONArray1.getJSONObject(j)
								.getString("camIp");
						String camPort = localJSONArray1.getJSONObject(j)
								.getString("camPort");
						String camUsername = localJSONArray1
								.getJSONObject(j).getString("camUsername");
						String camPassword = localJSONArray1
								.getJSONObject(j).getString("camPassword");
						localMap.put("camRate", camRate);
						localMap.put("camResolution", camResolution);
						// Name and number get localized label prefixes, e.g. the camera_id label
						// plus "3".
						localMap.put("camName", this.activity.getResources()
								.getString(R.string.camera_name)+camName);
						localMap.put("camNo", this.activity.getResources()
								.getString(R.string.camera_id)+camNo);
						localMap.put("camIp", camIp);
						localMap.put("camPort", camPort);
						localMap.put("camUsername", camUsername);
						localMap.put("camPassword", camPassword);
						this.activity.cameras.add(localMap);
						// The count text updates per row, so after the loop it equals the list
						// size. An empty array shows "0".
						this.activity.camTitleButton.setText(this.activity
								.getResources().getString(R.string.cameras)+this.activity.cameras.size());
					}
				} else {
					this.activity.camTitleButton.setText(this.activity.getResources()
							.getString(R.string.cameras) + "0");
				}
				this.activity.showCameras();
				if (activity.refreshing) {
					CameraSwitchActivity.showToast(
							this.activity,
							this.activity.getResources().getString(
									R.string.host_changed));
				}
			}
		} catch (Exception localException) {
			// Any parse error is only logged. The finally block still dismisses the dialog on
			// every path.
			Log.e("CameraSwitchActivity", localException.toString());
		} finally {
			if (activity.progressDialog != null)
				this.activity.progressDialog.dismiss();
		}
	}

	@Override
	protected final void onPreExecute() {
		this.activity.progressDialog = ProgressDialog.show(this.activity, "", this.activity
				.getResources().getString(R.string.InitData), true, true);
	}
}
