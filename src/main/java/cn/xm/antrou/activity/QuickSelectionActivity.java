/*
 * Main menu for a chosen collector: it shows the serial and location held in AppConfig and gives
 * four tiles (alarm records, camera, system parameters, settings) their touch listeners. With
 * loginFlag "y" in the intent, onCreate first copies location and receSerial into AppConfig, and
 * warns by toast when connectStatus is "n". The menu opens MoreActivity with the current extras,
 * switches account by cancelling notifications, stopping the update service and opening
 * LoginActivity, or quits through ServiceState. onRestart refreshes the displayed values and may
 * swap extras for AppConfig.hostExtras.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xm.antrou.util.ServiceState;
import cn.xm.antrou.config.AppConfig;

public class QuickSelectionActivity extends Activity {
	// 地址
	private String location;

	// 登录标识符
	private String loginFlag;

	// 采集器编号
	private String receSerial;

	// 传递过来的bundle对象
	Bundle extras;

	// 快选服务器主机编号、地址显示数据
	private void showTips() {
		// Reads AppConfig rather than this activity's fields, so it shows whatever values
		// AppConfig holds when called. onCreate calls it after the login copy, and onRestart calls
		// it again.
		TextView tip_receId = (TextView) this.findViewById(R.id.tip_receId);
		TextView tip_location = (TextView) this.findViewById(R.id.tip_location);
		tip_receId.setText(AppConfig.receSerial);
		tip_location.setText(AppConfig.location);
	}

	/**
	 * The login block runs only when loginFlag is exactly "y"; the equals call also covers null.
	 * In that case connectStatus must be in the extras, because equals is called on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加入到活动集合中
		ServiceState.activities.add(this);

		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载布局
		setContentView(R.layout.quick_selection_layout);

		// 获得传递过来的bundle对象
		this.extras = this.getIntent().getExtras();

		// 获得传递过来的登录标识符
		this.loginFlag = extras.getString("loginFlag");

		// 判断登录标识符是否为正常传入
		if (this.loginFlag != null && "y".equals(this.loginFlag)) {
			// 获得传递过来的地址
			this.location = extras.getString("location");

			// 获得传递过来的采集器编号
			this.receSerial = extras.getString("receSerial");

			// 判断是否连接中
			if (extras.getString("connectStatus").equals("n")) {
				// 加载连接信息提示语句
				String message = this.getResources().getString(R.string.RESULT_CODE_NOTCONN);

				// 创建提示框
				Toast toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT);

				// 设置提示框位置
				toast.setGravity(Gravity.CENTER, 0, 0);

				// The toast's default view is cast to LinearLayout and its background set to alpha
				// 200 out of 255, so it is partly see-through. The warning icon is inserted at
				// index 0 so it sits before the text.
				LinearLayout linearLayout = (LinearLayout) toast.getView();
				linearLayout.getBackground().setAlpha(200);
				ImageView imageView = new ImageView(this.getApplicationContext());
				imageView.setImageResource(R.drawable.warning);
				linearLayout.addView(imageView, 0);

				// 显示提示框
				toast.show();
			}

			// 将地址放置到AppConfig中
			AppConfig.location = this.location;

			// 将采集器主机编号放置到AppConfig中
			AppConfig.receSerial = this.receSerial;
		}

		// 显示快选服务器数据
		showTips();

		// 得到“报警记录”控件
		LinearLayout alarmRecord = (LinearLayout) this.findViewById(R.id.ll_alarm_records);

		// 加载监听事件
		alarmRecord.setOnTouchListener(new AlarmRecordsTouchListener(this,alarmRecord));

		// 得到“视频”控件
		LinearLayout video = (LinearLayout) this.findViewById(R.id.ll_camera);

		// 加载监听事件
		video.setOnTouchListener(new CameraTouchListener(this,video));

		// 得到“系统”控件
		LinearLayout systemParam = (LinearLayout) this.findViewById(R.id.ll_systemParam);

		// 加载监听事件
		systemParam.setOnTouchListener(new SystemParamTouchListener(this,systemParam));

		// 得到“设置”控件
		LinearLayout setting = (LinearLayout) this.findViewById(R.id.ll_setting);

		// 加载监听事件
		setting.setOnTouchListener(new SettingTouchListener(this,setting));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载菜单栏
		this.getMenuInflater().inflate(R.menu.quick_selection_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断点击事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Reacts only to the first back press, not to auto-repeats. An absent or empty
			// loginFlag just finishes this activity, "y" exits the whole client through
			// ServiceState, and any other value does nothing.
			if (this.loginFlag == null || "".equals(this.loginFlag)) {
				this.finish();
			} else {
				// 如果是登录状态则直接退出客户端
				if (this.loginFlag.equals("y")) {
					NotificationManager statusBarManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
					ServiceState.getInstance().exit(this, statusBarManager);
				}
			}
		}

		// Returning false without calling super.onKeyDown keeps the back key from the default
		// handling, so leaving happens only through the branches above.
		return false;
	}

	// 菜单栏“更多”、“变更账户”、“退出”事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();

		// 判断用户的选择
		switch (item.getItemId()) {
			// 选择“更多”
			case R.id.MORE: {
				intent.setClass(this, MoreActivity.class);
				// Forwards the current extras, which onRestart may have replaced with
				// AppConfig.hostExtras.
				intent.putExtras(this.extras);
				startActivity(intent);
			}
			break;

			case R.id.CHANGEACCOUNT:
			// 得到通知管理器
			NotificationManager nManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
			// 清除所有的通知
			nManager.cancelAll();
			// 设置变更用户名标识符
			ServiceState.accountChanged = true;
			// 停止数据更新服务
			this.stopService(ServiceState.serviceIntent);
			// 设置当前Activity意图
			intent.setClass(this, LoginActivity.class);
			// 启动下一个Activity
			startActivity(intent);
			break;
			// 选择“退出”
			case R.id.QUIT:
			// QUIT is the last case, so having no break lets nothing fall through.
			NotificationManager statusBarManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			ServiceState.getInstance().exit(this, statusBarManager);
		}

		// Every item, handled or not, is passed on to the superclass afterwards.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.showTips();

		// On return, later "More" requests forward AppConfig.hostExtras instead of the bundle this
		// activity was started with, whenever it is set.
		if (AppConfig.hostExtras != null) {
			this.extras = AppConfig.hostExtras;
		}
	}
}
