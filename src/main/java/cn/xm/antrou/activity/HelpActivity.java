/*
 * Registers with ActivityNotifier and ServiceState.activities, then shows help.html from the app's
 * assets in a WebView with JavaScript enabled.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.ServiceState;

public class HelpActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager notiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, notiManager);
		ServiceState.activities.add(this);
		this.setContentView(R.layout.help_layout);
		WebView webView=(WebView) findViewById(R.id.web_help);
		WebSettings webSettings=webView.getSettings();
		// JavaScript is turned on for the bundled help page only; no other URL is loaded here.
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/help.html");
	}

}
