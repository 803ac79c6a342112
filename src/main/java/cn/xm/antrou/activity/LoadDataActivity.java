/*
 * Bare screen that registers itself with ActivityNotifier and ServiceState like the other
 * activities, then shows the loaddata_layout view and does nothing else.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.ServiceState;

public class LoadDataActivity extends Activity  {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this,notificationManager);	
		ServiceState.activities.add(this);
		setContentView(R.layout.loaddata_layout);
		
	}

}
