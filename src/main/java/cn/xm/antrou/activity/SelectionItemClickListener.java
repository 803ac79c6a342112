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
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		HashMap localHashMap = (HashMap) this.activity.listView.getItemAtPosition(paramInt);
		String receId = (String) localHashMap.get("selection_receId");
		String receType = (String) localHashMap.get("receType");
		String connectStatus = (String) localHashMap.get("connectStatus");
		String location = (String) localHashMap.get("selection_location");
		String receSerial = (String) localHashMap.get("selection_receSerial");
		// A null or "0" status only warns. Navigation and the service start still proceed.
		if ((connectStatus == null) || ("0".equals(connectStatus))) {
			String str = this.activity.getResources().getString(
					R.string.RESULT_CODE_NOTCONN);
			Toast localToast = Toast.makeText(
					this.activity.getApplicationContext(), str, 0);
			localToast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout localLinearLayout = (LinearLayout) localToast.getView();
			localLinearLayout.getBackground().setAlpha(200);
			ImageView localImageView = new ImageView(
					this.activity.getApplicationContext());
			localImageView.setImageResource(R.drawable.warning);
			localLinearLayout.addView(localImageView, 0);
			localToast.show();
		}
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity, QuickSelectionActivity.class);
		Bundle localBundle = new Bundle();
		localBundle.putString("receId", receId);
		localBundle.putString("receType", receType);
		localBundle.putString("operId", this.activity.operId);
		localBundle.putString("location", location);
		localBundle.putString("receSerial", receSerial);
		// One bundle is shared by AppConfig, the quick-selection screen and the service intent, so
		// all three see the same receiver and operator.
		AppConfig.hostExtras = localBundle;
		AppConfig.receSerial = receSerial;
		AppConfig.location = location;
		localIntent.putExtras(localBundle);
		this.activity.startActivity(localIntent);
		this.activity.saveSelection(receId);
		SelectionActivity localAlarmRecordsService2 = this.activity;
		Intent localIntent2 = new Intent(localAlarmRecordsService2,
				AlarmRecordsService.class);

		// accountChanged is cleared before startService, so the service does not start already
		// flagged as stopped.
		ServiceState.serviceIntent = localIntent2;
		localIntent2.putExtras(localBundle);
		ServiceState.accountChanged = false;
		localAlarmRecordsService2.startService(localIntent2);
		// The intent is recorded against this activity so it can be found later by its owner.
		ServiceState.serviceIntents.put(localAlarmRecordsService2,
				localIntent2);
	}
}
