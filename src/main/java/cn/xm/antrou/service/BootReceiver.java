package cn.xm.antrou.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.xm.antrou.activity.StartActivity;
import cn.xm.antrou.db.DatabaseHelper;

/**
 * On boot, starts the app when the setting "start at boot" is stored as 'y'.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		if (databaseHelper.isBootEnabled()) {
			Intent start = new Intent(context, StartActivity.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
		databaseHelper.close();
	}
}
