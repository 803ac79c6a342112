/*
 * Settings screen built from R.xml.set whose clicks change app state directly. The remind, rings
 * and shock boxes copy their checked state into AppConfig, sysicon removes or re-posts the
 * status-bar notification, bootstart writes y or n into row _id 1 of the user table, and
 * clearcache asks PrefsHolder to clear its cache. onCreate registers with ActivityNotifier, joins
 * ServiceState.activities and keeps operId and receId from the intent extras. The menu either
 * finishes the screen or opens MoreActivity with the same extras.
 */
package cn.xm.antrou.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.common.PrefsHolder;
import cn.xm.antrou.util.ServiceState;
import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.DatabaseHelper;

public class SettingActivity extends PreferenceActivity {
	// 定义当前选择
	private String currentKey;

	// 配置文件为提醒和接收创建SharedPreferences标记键
	private final String remindKey = "remind";

	// 操作员编号
	private String operId;

	// 传递过来的采集器编号
	private String receId;

	// 传递过来的bundle对象
	private Bundle extras;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager statusBarManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, statusBarManager);
		ServiceState.activities.add(this);
		// 加载布局
		addPreferencesFromResource(R.xml.set);
		// 设置背景色
		this.getListView().setCacheColorHint(Color.parseColor("#00000000"));
		// 获得传递过来的参数
		this.extras = this.getIntent().getExtras();
		// Extras must be present; getString yields null for an absent operId or receId.
		this.operId = this.extras.getString("operId");
		this.receId = this.extras.getString("receId");
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// 加载菜单栏
		this.getMenuInflater().inflate(R.menu.setting_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// 菜单栏“返回”、“更多”、事件
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Intent intent = new Intent();

		// 判断当前选择
		switch (item.getItemId()) {
		case R.id.back:
			this.finish();
			break;

		case R.id.MORE_SETTING:
			intent.setClass(this, MoreActivity.class);
			intent.putExtras(this.extras);
			this.startActivity(intent);
			break;

		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called after the preference has handled its own click, so a CheckBoxPreference's isChecked
	 * already reflects the new state. CheckBox and List preferences are tested before plain
	 * Preference because both are subclasses of it.
	 */
	@Override
	public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
		// 配置文件为提醒和接收创建SharedPreferences
		this.getSharedPreferences(this.remindKey, Context.MODE_PRIVATE);
		// 当前选择项
		this.currentKey = preference.getKey();

		// 选定项是否为CheckBoxPreference
		if (preference instanceof CheckBoxPreference) {
			CheckBoxPreference isOpen = (CheckBoxPreference) preference;

			// 判断当前哪个复选框被选中
			if (this.currentKey.equals("remind")) {
				AppConfig.remindEnabled = isOpen.isChecked();
			} else if (this.currentKey.equals("rings")) {
				AppConfig.ringsEnabled = isOpen.isChecked();
			} else if (this.currentKey.equals("shock")) {
				AppConfig.shockEnabled = isOpen.isChecked();
			} else if (this.currentKey.equals("sysicon")) {
				// 获得用于服务和运行中应用程序通知的系统级服务对象
				NotificationManager _statusBarManager =
																(NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				// A checked sysicon box hides the icon, and unchecking re-posts
				// AppConfig.notification under the layout id. For cancel to remove the icon, that
				// id must match the one it was posted with.
				if (isOpen.isChecked()) {
					// 移除系统图标
					_statusBarManager.cancel(R.layout.custom_notification_layout);
				} else {
					// 重置系统图标
					_statusBarManager.notify(R.layout.custom_notification_layout, AppConfig.notification);
				}
			} else if (this.currentKey.equals("bootstart")) {
				// 定义是否开机启动
				String flag = "n";

				// 判断如果包含是否开机启动,则设置为是
				if (isOpen.isChecked()) {
					// Example: ticking bootstart runs update user set isBoot='y' where _id=1, and
					// clearing it writes 'n'.
					flag = "y";
				}

				// 实例化数据库
				DatabaseHelper databaseHelper = new DatabaseHelper(this);

				// 关闭数据库
				SQLiteDatabase sQLiteDatabase = databaseHelper.getReadableDatabase();

				// The readable handle is closed before a writable one is opened from the same
				// helper.
				sQLiteDatabase.close();

				// 以写的方式打开数据库
				sQLiteDatabase = databaseHelper.getWritableDatabase();

				// 更新数据
				sQLiteDatabase.execSQL("update user set isBoot='" + flag + "' where _id=1");

				sQLiteDatabase.close();

				databaseHelper.close();
			}
		} else if (preference instanceof ListPreference) {

		} else if (preference instanceof Preference) {
			// 清除缓存
			if ("clearcache".equals(preference.getKey())) {
				PrefsHolder.getInstance().clearCache(this);
			}
		}

		// Returning false leaves the click unconsumed, so the framework continues its usual
		// handling, such as opening a nested screen.
		return false;
	}
}
