package cn.xm.antrou.config;

import android.app.Activity;
import android.app.Notification;
import android.os.Bundle;

/**
 * Application-wide state shared by the screens and the alarm service.
 */
public class AppConfig {
	// 服务器地址,可由系统属性 antrou.server 指定
	public static String serverUrl = System.getProperty("antrou.server", "http://localhost:8080/");

	// 登录返回的应答(含主机列表receList)
	public static String loginResponse;

	// 是否已登录,以及登录后使用的参数
	public static boolean loggedIn;
	public static Bundle loginExtras;

	public static Activity currentActivity;

	// 当前主机的参数
	public static Bundle hostExtras;

	// 当前主机编号和地址
	public static String receSerial;
	public static String location;

	// 报警提醒、铃声、震动,与设置界面的默认值一致
	public static boolean remindEnabled = true;
	public static boolean ringsEnabled = true;
	public static boolean shockEnabled = true;

	// 状态栏系统图标通知
	public static Notification notification;
}
