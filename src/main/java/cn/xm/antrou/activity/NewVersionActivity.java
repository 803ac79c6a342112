/*
 * Shows details of a newer client version taken from the launching intent's extras, with download
 * and cancel buttons that share a single click listener. onCreate registers the activity with
 * ActivityNotifier and ServiceState.activities before it builds its views.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.ServiceState;

public class NewVersionActivity extends Activity {
	// 新版本名称组件
	private TextView versionName;

	// 新版本功能组件
	private TextView feature;

	// 新版本发布时间组件
	private TextView publishTime;

	// 下载新的版本客户端按钮组件
	private Button downloadButton;

	// 取消下载新版本客户端按钮组件
	private Button cancelButton;

	// 通知id.
	private final int requestCode = 11;

	/**
	 * Labels are filled only when the intent carries extras. verName and verPublishTime are joined
	 * to their prefixes, so an absent key shows as the text null. verFeature must be present
	 * because toString is called on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager statusBarManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, statusBarManager);
		ServiceState.activities.add(this);

		// 加载布局文件
		setContentView(R.layout.newversion_layout);

		// 实例化各个组件
		this.versionName = (TextView) this.findViewById(R.id.versionName);
		this.feature = (TextView) this.findViewById(R.id.feature);
		this.publishTime = (TextView) this.findViewById(R.id.publishTime);
		// The clickListener field used for both buttons is already set here, since field
		// initializers run when the activity is constructed, before onCreate.
		this.downloadButton = (Button) this.findViewById(R.id.btn_downLoad);
		this.cancelButton = (Button) this.findViewById(R.id.btn_cancle);

		// 为下载新版本按钮添加监听事件
		this.downloadButton.setOnClickListener(clickListener);

		// 为取消下载新版本按钮添加监听事件
		this.cancelButton.setOnClickListener(clickListener);

		// 获得传递过来的数据
		Bundle extras = this.getIntent().getExtras();

		// 判断是否获得数据
		if (extras != null) {
			// 设置版本名称
			this.versionName.setText("版本名称:" + extras.get("verName"));

			// 设置版本功能
			this.feature.setText(extras.get("verFeature").toString());

			// 设置版本发布时间
			this.publishTime.setText("发布时间:" + extras.get("verPublishTime"));
		}
	}

	// 下载新的版本客户端、取消下载新版本客户端
	private View.OnClickListener clickListener = new NewVersionClickListener(this);
}
