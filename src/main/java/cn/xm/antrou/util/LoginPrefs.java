package cn.xm.antrou.util;

import android.content.SharedPreferences;

/**
 * Holds the preferences in which a remembered login is kept.
 */
public class LoginPrefs {
	public static SharedPreferences sharedPreferences;
}
