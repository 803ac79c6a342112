/*
 * Opens a host chosen from the host list. The tapped row's map supplies the host fields, which go
 * into one Bundle that is stored in AppConfig as the current host, passed to
 * QuickSelectionActivity, and passed to AlarmRecordsService when it starts. The service intent is
 * also kept in ServiceState, both as the current intent and under this activity.
 */
package cn.xm.antrou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.service.AlarmRecordsService;
import cn.xm.antrou.util.ServiceState;

import java.util.HashMap;

final class SelectionItemClickListener implements
		AdapterView.OnItemClickListener {
	private SelectionActivity activity;

	SelectionItemClickListener(SelectionActivity paramSelectionActivity) {
		this.activity = paramSelectionActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// The row map's keys differ: receId, location and receSerial are read with a selection_
		// prefix, receType and connectStatus without one.
		HashMap host = (HashMap) this.activity.listView.getItemAtPosition(position);
		String receId = (String) host.get("selection_receId");
		String receType = (String) host.get("receType");
		String connectStatus = (String) host.get("connectStatus");
		String location = (String) host.get("selection_location");
		String receSerial = (String) host.get("selection_receSerial");
		// An offline host (connectStatus null or "0") only gets a warning toast; the next screen
		// still opens and the service still starts.
		if ((connectStatus == null) || ("0".equals(connectStatus))) {
			String message = this.activity.getResources().getString(
					R.string.RESULT_CODE_NOTCONN);
			Toast toast = Toast.makeText(
					this.activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout toastLayout = (LinearLayout) toast.getView();
			toastLayout.getBackground().setAlpha(200);
			ImageView warningIcon = new ImageView(
					this.activity.getApplicationContext());
			warningIcon.setImageResource(R.drawable.warning);
			toastLayout.addView(warningIcon, 0);
			toast.show();
		}
		Intent intent = new Intent();
		intent.setClass(this.activity, QuickSelectionActivity.class);
		Bundle extras = new Bundle();
		extras.putString("receId", receId);
		extras.putString("receType", receType);
		extras.putString("operId", this.activity.operId);
		extras.putString("location", location);
		extras.putString("receSerial", receSerial);
		// These statics make this the current host for other screens, e.g.
		// AlarmRecordsClickListener reads receSerial and location from here.
		AppConfig.hostExtras = extras;
		AppConfig.receSerial = receSerial;
		AppConfig.location = location;
		intent.putExtras(extras);
		this.activity.startActivity(intent);
		this.activity.saveSelection(receId);
		Intent serviceIntent = new Intent(this.activity,
				AlarmRecordsService.class);

		// accountChanged is cleared before startService, so the service does not start already
		// flagged as stopped.
		ServiceState.serviceIntent = serviceIntent;
		serviceIntent.putExtras(extras);
		ServiceState.accountChanged = false;
		this.activity.startService(serviceIntent);
		ServiceState.serviceIntents.put(this.activity,
				serviceIntent);
	}
}
