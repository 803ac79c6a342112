/*
 * Shows the chosen host's serial, location and id, each on its own line in one text view, taken
 * from the extras of the starting intent.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.ServiceState;

/**
 * Shows the current host's parameters from the extras it is opened with.
 */
public class SystemParamActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Posts the app's ongoing notification if none exists yet, then joins
		// ServiceState.activities.
		ActivityNotifier.getInstance().register(this, notiManager);
		ServiceState.activities.add(this);
		setContentView(R.layout.system_param_layout);
		// The intent must carry extras; with none, getExtras returns null and the getString calls
		// below throw.
		Bundle extras = getIntent().getExtras();
		TextView paramText = (TextView) findViewById(R.id.system_param_text);
		// A missing key is printed as the word null by string concatenation.
		paramText.setText(extras.getString("receSerial") + "\n" + extras.getString("location") + "\n"
				+ getResources().getString(R.string.host_id) + extras.getString("receId"));
	}
}
