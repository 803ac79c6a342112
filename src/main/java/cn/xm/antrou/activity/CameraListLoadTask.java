/*
 * Loads the camera list for the camera switch screen in the background and fills the activity from
 * the JSON reply. doInBackground keeps the last response, and onPostExecute parses it, builds one
 * map per camera in activity.cameras, updates the title count and calls showCameras. A status of
 * "0" hands the status to SessionManager and closes the screen instead. Parse errors are logged,
 * and the progress dialog opened in onPreExecute is dismissed on every path.
 */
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
	protected final Object doInBackground(Object... params) {
		ServerRequest[] requests = (ServerRequest[]) params;
		String result = "";
		for (ServerRequest request : requests) {
			result = HttpHelper.request(request.getUrl(), request.getAction(),
					request.getParams());
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		try {
			JSONObject response = new JSONObject((String) result);
			String code = response.getString("status");
			// A status that is not an integer throws NumberFormatException here, so control lands
			// in the catch and nothing is shown.
			int status = Integer.parseInt(code);
			if ((code == null) || ("0".equals(code))) {
				SessionManager.getInstance().showResult(this.activity, status);
				this.activity.finish();
			} else {
				// The list is replaced rather than appended to, so each load starts from an empty
				// list.
				this.activity.cameras = new ArrayList();
				JSONArray cameraArray = response
						.getJSONArray("value");
				int count = cameraArray.length();
				if (count > 0) {
					for (int j = 0; j < count; j++) {
						HashMap camera = new HashMap();
						// All eight keys are required. A missing one throws, leaves the list
						// partly filled, and skips showCameras.
						String camRate = cameraArray.getJSONObject(j)
								.getString("camRate");
						String camResolution = cameraArray
								.getJSONObject(j).getString("camResolution");
						String camName = cameraArray.getJSONObject(j)
								.getString("camName");
						String camNo = cameraArray.getJSONObject(j)
								.getString("camNo");
						String camIp = cameraArray.getJSONObject(j)
								.getString("camIp");
						String camPort = cameraArray.getJSONObject(j)
								.getString("camPort");
						String camUsername = cameraArray
								.getJSONObject(j).getString("camUsername");
						String camPassword = cameraArray
								.getJSONObject(j).getString("camPassword");
						camera.put("camRate", camRate);
						camera.put("camResolution", camResolution);
						// Name and number get their resource labels in front, e.g. camName "A"
						// becomes the camera_name string followed by "A"; the other six fields are
						// stored as received.
						camera.put("camName", this.activity.getResources()
								.getString(R.string.camera_name)+camName);
						camera.put("camNo", this.activity.getResources()
								.getString(R.string.camera_id)+camNo);
						camera.put("camIp", camIp);
						camera.put("camPort", camPort);
						camera.put("camUsername", camUsername);
						camera.put("camPassword", camPassword);
						this.activity.cameras.add(camera);
						// The title is rewritten after each camera, so once the loop ends it shows
						// the final count, e.g. the cameras label followed by 3 for three cameras.
						this.activity.camTitleButton.setText(this.activity
								.getResources().getString(R.string.cameras)+this.activity.cameras.size());
					}
				} else {
					this.activity.camTitleButton.setText(this.activity.getResources()
							.getString(R.string.cameras) + "0");
				}
				this.activity.showCameras();
				if (activity.hostChanged) {
					CameraSwitchActivity.showToast(
							this.activity,
							this.activity.getResources().getString(
									R.string.host_changed));
				}
			}
		} catch (Exception e) {
			Log.e("CameraSwitchActivity", e.toString());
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
