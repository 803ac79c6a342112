/*
 * Starts VideoMonitor for the tapped camera row, copying six connection settings from the row's
 * Map into the intent extras under the same key names.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class CameraItemClickListener implements AdapterView.OnItemClickListener {
	private CameraSwitchActivity activity;

	CameraItemClickListener(CameraSwitchActivity paramCameraSwitchActivity) {
		this.activity = paramCameraSwitchActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map camera = (Map) parent.getItemAtPosition(position);
		Intent intent = new Intent(this.activity, VideoMonitor.class);
		// VideoMonitor's onCreate reads these six keys to build its stream and PTZ URLs, so the
		// names must match there. A key missing from the row is put as a null extra.
		String[] keys = { "camIp", "camPort", "camUsername", "camPassword", "camResolution", "camRate" };
		for (String key : keys) {
			intent.putExtra(key, (String) camera.get(key));
		}
		this.activity.startActivity(intent);
	}
}
