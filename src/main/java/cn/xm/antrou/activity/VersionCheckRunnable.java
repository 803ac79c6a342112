/*
 * Delegates run() to AboutActivity.checkVersion for the given activity, on whichever thread runs
 * it.
 */
package cn.xm.antrou.activity;

final class VersionCheckRunnable implements Runnable {
	private AboutActivity activity;

	VersionCheckRunnable(AboutActivity paramAboutActivity) {
		this.activity = paramAboutActivity;
	}

	@Override
	public final void run() {
		AboutActivity.checkVersion(this.activity);
	}
}
