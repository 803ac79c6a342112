/*
 * Shows the layout_no_device screen and does nothing else.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.os.Bundle;

public class HasNoHostDeviceActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_no_device);
	}

}
