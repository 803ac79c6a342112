/*
 * Singleton that posts one ongoing status-bar notification, which cannot be cleared and which
 * opens LoginActivity. It is posted on the first register call. The notification is kept in
 * AppConfig.notification, and while that field is non-null every later call returns at once.
 */
package cn.xm.antrou.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.xm.antrou.activity.LoginActivity;
import cn.xm.antrou.activity.R;
import cn.xm.antrou.config.AppConfig;

/**
 * Posts the app's status-bar notification the first time a screen registers.
 */
public class ActivityNotifier {
	private static final ActivityNotifier instance = new ActivityNotifier();

	public static ActivityNotifier getInstance() {
		return instance;
	}

	public void register(Activity activity, NotificationManager notificationManager) {
		if (AppConfig.notification != null) {
			return;
		}
		Notification notification = new Notification();
		RemoteViews views = new RemoteViews(activity.getPackageName(), R.layout.custom_notification_layout);
		notification.contentView = views;
		notification.contentIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, LoginActivity.class), 0);
		notification.icon = R.drawable.status_bar;
		// Assigned rather than ORed, so these two are the only flags set.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		AppConfig.notification = notification;
		// The layout id doubles as the notification id, which differs from the one the new-alarm
		// notification uses.
		notificationManager.notify(R.layout.custom_notification_layout, notification);
	}
}
