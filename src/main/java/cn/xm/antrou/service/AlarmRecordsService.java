/*
 * Started service that keeps one polling thread. Each pass asks the server for one alarm record
 * using the operator id from the start extras. It then compares the reply's totalCount with the
 * count stored under AlarmDbHelper counter 0. When the new total is higher, it stores it and, if
 * reminders are on, posts a notification that opens AlarmRecordsActivity. Passes are a minute
 * apart. The thread ends when ServiceState.accountChanged is seen or when onDestroy interrupts it.
 */
package cn.xm.antrou.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.xm.antrou.activity.AlarmRecordsActivity;
import cn.xm.antrou.activity.R;
import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.AlarmDbHelper;
import cn.xm.antrou.net.ServerRequest;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.ServiceState;

/**
 * Polls the operator's alarm count (command 100) and posts the new-alarm notification when it has
 * grown since last seen. Ends on stopService or when ServiceState.accountChanged is set.
 */
public class AlarmRecordsService extends Service {
	/**
	 * The poll period in milliseconds: 60000 ms is one minute.
	 */
	private static final long INTERVAL = 60000;
	private Bundle extras;
	private Thread pollThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from the system restarting a sticky service. There are then no
		// extras to poll with, so the service stops.
		if (intent == null || ServiceState.accountChanged) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Replaced on each start. The running thread reads this field, so its next pass uses the
		// new operId.
		extras = intent.getExtras();
		// Only the first start creates the thread; later starts reuse it.
		if (pollThread == null) {
			pollThread = new Thread() {
				@Override
				public void run() {
					try {
						// accountChanged is checked only between passes. Once it is set, the
						// thread can still finish its current sleep of up to a minute.
						while (!ServiceState.accountChanged) {
							checkAlarms();
							Thread.sleep(INTERVAL);
						}
					} catch (InterruptedException e) {
						Log.i("AlarmRecordsService", "stopped");
					}
				}
			};
			pollThread.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed; that restart
		// arrives with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (pollThread != null) {
			pollThread.interrupt();
		}
		super.onDestroy();
	}

	final void checkAlarms() {
		try {
			JSONObject params = new JSONObject();
			// A page size of 1 keeps the reply small, since only totalCount is read from it.
			params.put("pageSize", 1);
			params.put("pageNo", 1);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("o", extras.getString("operId")));
			ServerRequest request = new ServerRequest();
			request.setCommand("100");
			request.setParams(params);
			request.setNameValuePairs(nameValuePairs);
			String result = HttpHelper.request(request.getUrl(), request.getAction(), request.getParams());
			// The reply's value field is itself a JSON string and is parsed a second time. An
			// empty reply after an IO failure throws here, and the pass ends in the catch below.
			JSONObject value = new JSONObject(new JSONObject(result).getString("value"));
			int totalCount = value.getInt("totalCount");
			AlarmDbHelper dbHelper = new AlarmDbHelper(this, (byte) 0);
			// Example: stored 5 and server 7 saves 7 and may notify. Server 5 or 3 changes
			// nothing, so a lower total is never stored.
			if (totalCount > dbHelper.getAlarmCount()) {
				// The count is saved before the reminder check. A rise seen while reminders are
				// off is still recorded and is never notified later.
				dbHelper.saveAlarmCount(totalCount);
				if (AppConfig.remindEnabled) {
					notifyNewAlarms();
				}
			}
			dbHelper.close();
		} catch (Exception e) {
			Log.e("AlarmRecordsService", e.toString());
		}
	}

	private void notifyNewAlarms() {
		Intent intent = new Intent(this, AlarmRecordsActivity.class);
		intent.putExtras(extras);
		// NEW_TASK is needed to start an activity from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification();
		notification.icon = R.drawable.warning;
		notification.tickerText = getResources().getString(R.string.new_alarm);
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notgoing_custom_notification_layout);
		notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (AppConfig.ringsEnabled) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (AppConfig.shockEnabled) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The layout id serves as the notification id, so each new-alarm notification replaces the
		// previous one.
		manager.notify(R.layout.notgoing_custom_notification_layout, notification);
	}
}
