/*
 * Turns a good login reply into the next screen. handle() keeps the credentials as the session's
 * login extras, reads the host list from AppConfig.loginResponse, which must already hold the
 * reply, and looks up the host id saved for this username and password. An empty list, an
 * unmatched id and a matched id each start a different screen. Only a match also stores the host
 * extras, records the alarm service intent in ServiceState and starts that service.
 */
package cn.xm.antrou.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.xm.antrou.activity.HasNoHostDeviceActivity;
import cn.xm.antrou.activity.QuickSelectionActivity;
import cn.xm.antrou.activity.SelectionActivity;
import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.DatabaseHelper;
import cn.xm.antrou.service.AlarmRecordsService;

/**
 * After a good login: records the session and opens the next screen. No host leads to
 * HasNoHostDeviceActivity, the host this user chose before to QuickSelectionActivity, otherwise the
 * host list.
 */
public class LoginSuccessHandler {
	private final String username;
	private final String password;
	private final String operId;
	private final Activity activity;

	public LoginSuccessHandler(String username, String password, String operId, Activity activity) {
		this.username = username;
		this.password = password;
		this.operId = operId;
		this.activity = activity;
	}

	public void handle() {
		Bundle extras = new Bundle();
		extras.putString("operId", operId);
		extras.putString("username", username);
		extras.putString("password", password);
		// Set before the reply is parsed. Every JSON read comes before any startActivity, so a
		// JSON error below leaves the session marked as logged in with no new screen.
		AppConfig.loggedIn = true;
		AppConfig.loginExtras = extras;
		Intent intent = new Intent();
		try {
			JSONArray receList = new JSONObject(AppConfig.loginResponse).getJSONObject("value").getJSONArray("receList");
			JSONObject host = null;
			if (receList.length() == 0) {
				intent.setClass(activity, HasNoHostDeviceActivity.class);
				activity.startActivity(intent);
				return;
			}
			DatabaseHelper databaseHelper = new DatabaseHelper(activity);
			String savedReceId = databaseHelper.getReceId(username, password);
			databaseHelper.close();
			// The loop does not stop at a match, so if a receId repeats, the last matching entry
			// wins. A null saved id never equals a string and leads to the host list.
			for (int i = 0; i < receList.length(); i++) {
				if (receList.getJSONObject(i).getString("receId").equals(savedReceId)) {
					host = receList.getJSONObject(i);
				}
			}
			if (host == null) {
				intent.setClass(activity, SelectionActivity.class);
				intent.putExtras(extras);
				activity.startActivity(intent);
				return;
			}
			// 与主机列表相同的参数,另加登录标识
			extras.putString("loginFlag", "y");
			// Only "0" means offline: "0" gives "n" and any other value gives "y".
			extras.putString("connectStatus", "0".equals(host.getString("connectStatus")) ? "n" : "y");
			extras.putString("location", "主机地址:" + host.getString("location"));
			extras.putString("receSerial", "主机编号:" + host.getString("receSerial"));
			extras.putString("receId", host.getString("receId"));
			extras.putString("receType", host.getString("receType"));
			AppConfig.hostExtras = extras;
			intent.setClass(activity, QuickSelectionActivity.class);
			intent.putExtras(extras);
			activity.startActivity(intent);
			Intent serviceIntent = new Intent(activity, AlarmRecordsService.class);
			serviceIntent.putExtras(extras);
			ServiceState.serviceIntent = serviceIntent;
			// Cleared before the service starts, because the service stops itself when it finds
			// this flag set.
			ServiceState.accountChanged = false;
			activity.startService(serviceIntent);
		} catch (JSONException e) {
			Log.e("LoginSuccessHandler", e.toString());
		}
	}
}
