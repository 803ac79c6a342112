/*
 * Runs once on the timer's thread: it calls StartActivity.checkNewVersion, opens the login screen,
 * then cancels its own timer so that no further scheduled task runs.
 */
package cn.xm.antrou.activity;

import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

final class StartTimerTask extends TimerTask {
	private StartActivity activity;
	private final Timer timer;

	StartTimerTask(StartActivity paramStartActivity, Timer paramTimer) {
		this.activity = paramStartActivity;
		this.timer = paramTimer;
	}

	@Override
	public final void run() {
		 Intent intent = new Intent();
	     intent.setClass(this.activity, LoginActivity.class);
		 StartActivity.checkNewVersion(this.activity);
	     this.activity.startActivity(intent);
	     this.timer.cancel();
	}
}
