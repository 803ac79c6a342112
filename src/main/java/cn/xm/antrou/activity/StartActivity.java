/*
 * Splash screen: onCreate registers the activity, fixes the orientation, goes fullscreen without a
 * title, shows start_layout and has a new Timer run a StartTimerTask once after 2000 ms.
 * checkNewVersion is static and takes the activity. It sends the installed version code with
 * request type "106" through HttpHelper and, unless the reply's value is "112", posts a
 * notification whose tap opens the returned verUrl. Errors on either path are only logged.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.ServiceState;

public class StartActivity extends Activity {
	// 快捷方式名称
	private final String shortcutName = "shortcut";

	// 共享标签
	private final String shortcutTag = "share_shortcut_tag";

	/**
	 * ------------------------------------------------------------ <br>
	 * 方法名称: getVersionCode()
	 * <p/>
	 * 方法描述: 获得应用软件的版本号<br>
	 * ============================================================
	 */
	final int getVersionCode() {
		// 版本号
		int versionCode = 0;

		// The package name is fixed in code; if that package is not installed the lookup fails and
		// 0 is returned.
		try {
			// 获得应用软件的版本号
			versionCode = this.getPackageManager().getPackageInfo("cn.xm.antrou.activity", PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("StartActivity", e.toString());
		}

		return versionCode;
	}

	/**
	 * 方法描述: 向服务器查询是否有新版本,有则在通知栏提示下载
	 */
	static void checkNewVersion(StartActivity activity) {
		// ConnectTimeoutException and ClientProtocolException are caught ahead of IOException
		// because Java needs subclass catches first. Every failure only logs, so no notification
		// is posted.
		try {
			// 请求参数:当前版本号
			JSONObject request = new JSONObject();
			request.put("verCode", activity.getVersionCode());
			String response = HttpHelper.sendRequest(request, "106");
			JSONObject result = new JSONObject(response);
			String status = result.getString("status");
			// value is read as a string even when it is an object, so "112" means no update.
			// Otherwise status must be non-empty and value must be an object holding verUrl, e.g.
			// a non-empty status with value {"verUrl": ...}.
			String value = result.getString("value");

			// 返回值"112"表示没有新版本
			if (status != null && !"".equals(status) && !value.equalsIgnoreCase("112")) {
				// 新版本下载地址
				Uri uri = Uri.parse(result.getJSONObject("value").getString("verUrl"));
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				NotificationManager statusBarManager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				RemoteViews views = new RemoteViews(activity.getPackageName(),
						R.layout.layout_update_version_notification);
				views.setTextViewText(R.id.update_version_text_id, "软件有新版,点击下载安装");
				views.setImageViewResource(R.id.update_version_img_id, R.drawable.antrou);
				notification.contentView = views;
				// Tapping the notification fires the VIEW intent for the download address, with
				// request code 0 and no flags.
				notification.contentIntent = PendingIntent.getActivity(activity, 0, intent, 0);
				notification.tickerText = "有新版智能安防";
				notification.icon = R.drawable.status_bar;
				// Using the layout id as the notification id means a repeated check replaces the
				// earlier notice rather than adding another.
				statusBarManager.notify(R.layout.layout_update_version_notification, notification);
			}
		} catch (ConnectTimeoutException e) {
			Log.e("StartActivity", e.toString());
		} catch (ClientProtocolException e) {
			Log.e("StartActivity", e.toString());
		} catch (JSONException e) {
			Log.e("StartActivity", e.toString());
		} catch (IOException e) {
			Log.e("StartActivity", e.toString());
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager statusBarManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, statusBarManager);
		// 设置屏幕方向不随重力感应旋转
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		ServiceState.activities.add(this);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏通知栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Any exception from the layout or the scheduling is only logged, and in that case no
		// StartTimerTask is scheduled.
		try {
			// 加载启动布局
			setContentView(R.layout.start_layout);

			// 定时器
			Timer timer = new Timer();

			// 设置定时器任务
			timer.schedule(new StartTimerTask(this, timer), 2000);

		} catch (Exception e) {
			Log.e("StartActivity", e.toString());
		}
	}
}
