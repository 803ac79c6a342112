/*
 * Returns the tapped host to whoever started HostDefaultActivity for a result. The host's id,
 * type, connection status, location and serial go into the result intent with the operId, under
 * the activity's selectionCode, and then the activity finishes.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class HostItemClickListener implements AdapterView.OnItemClickListener {
	private HostDefaultActivity activity;

	HostItemClickListener(HostDefaultActivity paramHostDefaultActivity) {
		this.activity = paramHostDefaultActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen host goes back to the caller's onActivityResult.
		Map host = (Map) this.activity.hostList.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("operId", this.activity.operId);
		// Row keys with the selection_ prefix are put into the result under names without it.
		data.putExtra("receId", (String) host.get("selection_receId"));
		data.putExtra("receType", (String) host.get("receType"));
		data.putExtra("connectStatus", (String) host.get("connectStatus"));
		data.putExtra("location", (String) host.get("selection_location"));
		data.putExtra("receSerial", (String) host.get("selection_receSerial"));
		this.activity.setResult(this.activity.selectionCode, data);
		this.activity.finish();
	}
}
