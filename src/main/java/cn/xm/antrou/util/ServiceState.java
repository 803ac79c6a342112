/*
 * Static state shared by the screens and the alarm service: the activities to finish on exit, the
 * intent the service was started with, and the flag that tells the service to stop. exit() cancels
 * all notifications, raises that flag and stops the service when an intent was recorded. It then
 * clears the login session and finishes every listed activity.
 */
package cn.xm.antrou.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.xm.antrou.config.AppConfig;

/**
 * The open screens and the alarm service's intent; exit closes them all.
 */
public class ServiceState {
	private static final ServiceState instance = new ServiceState();

	public static List<Activity> activities = new ArrayList<Activity>();

	public static Intent serviceIntent;

	public static Map<Activity, Intent> serviceIntents = new HashMap<Activity, Intent>();

	// 账户变更或退出时置位,报警服务据此停止
	public static boolean accountChanged;

	public static ServiceState getInstance() {
		return instance;
	}

	public void exit(Activity activity, NotificationManager notificationManager) {
		notificationManager.cancelAll();
		AppConfig.notification = null;
		accountChanged = true;
		if (serviceIntent != null) {
			activity.stopService(serviceIntent);
		}
		SessionManager.clear();
		for (Activity each : activities) {
			each.finish();
		}
		activities.clear();
	}
}
