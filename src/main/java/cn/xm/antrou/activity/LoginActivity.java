/*
 * Login screen that sends username and password as request "000" and, on status "1", keeps the
 * operator id and reply in AppConfig. It then runs LoginSuccessHandler and either saves or erases
 * the remembered credentials. If AppConfig.loggedIn is set and the account was not changed,
 * onCreate skips the form and opens MoreActivity with the saved extras. Otherwise it fills the
 * form from shared preferences and asks once about a desktop shortcut until "ok" is stored. Login
 * failures are reported only by posting a code to messageHandler. The back key and the QUIT menu
 * leave through ServiceState.exit.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.LoginPrefs;
import cn.xm.antrou.util.LoginSuccessHandler;
import cn.xm.antrou.util.ServiceState;

public class LoginActivity extends Activity{
	 EditText usernameField;
	 EditText passwordField;
	 String operId; 
	 ProgressDialog progressDialog; 
	 String responseJson;
	 private Button loginButton;
	 private Button resetButton;
	 CheckBox rememberMeBox;
	 CheckBox showPasswordBox;
	 
	 /**
	  * Preferences file for remembered credentials; the three keys below hold username, password
	  * and the remember flag, which is stored as "checked".
	  */
	 private final String prefsName ="SHARE_LOGIN_TAG" ;
	 String usernameKey = "LOGIN_USERNAME" ;
	 String passwordKey = "LOGIN_PASSWORD" ;
	 String rememberKey = "LOGIN_REMEBERME";  
	 
	 /**
	  * Codes doLogin posts: 1 for a connect timeout, 2 for bad JSON or other HTTP and I/O errors,
	  * 3 for a status other than "1", 4 for an unknown host.
	  */
	 private final  int msgTimeout = 1 ;
	 private final  int msgError   = 2 ;
	 private final  int msgStatusFailed = 3 ;
	 private final  int msgUnknownHost = 4 ;
	
	 //是否创建桌面快捷方式标识
	 private final String shortcutKey = "shortcut";
	 /**
	  * Separate preferences file whose shortcutKey entry equals "ok" once the shortcut has been
	  * made.
	  */
	 private final String shortcutPrefsName = "share_shortcut_tag";
	 
	 private final int flagOne = 1;
	 
	//显示口令复选框的选中状态监听器
	 private CompoundButton.OnCheckedChangeListener rememberCheckListener = new ShowPasswordCheckListener(this);

     /**
      * doLogin shows no message itself; every failure reaches the user only through a code sent to
      * this handler.
      */
     Handler messageHandler = new LoginMessageHandler(this);
     
   	//登录按钮的点击事件监听器
     private View.OnClickListener loginClickListener=new LoginClickListener(this) ;
   
   	//重置按钮的点击事件监听器
   	 private View.OnClickListener resetClickListener =new ResetClickListener(this) ;

	 //向服务器发送登录请求并处理返回结果
	 static void doLogin(LoginActivity activity, String username, String password) {
		try {
			JSONObject request = new JSONObject();
			request.put("username", username);
			request.put("password", password);
			// The reply is kept on the activity as well as in AppConfig.loginResponse on success.
			activity.responseJson = HttpHelper.sendRequest(request, "000");
			JSONObject response = new JSONObject(activity.responseJson);
			String status = response.getString("status");
			// Only the exact string "1" counts as success; a success reply without value.operId
			// throws JSONException and is reported as code 2.
			if (status.equals("1")) {
				activity.operId = response.getJSONObject("value").getString("operId");
				AppConfig.loginResponse = activity.responseJson;
				new LoginSuccessHandler(username, password, activity.operId, activity).handle();
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				// Saves the current text of the two fields, not the method's arguments, and also
				// hands the preferences to LoginPrefs; each put is committed on its own.
				if (activity.rememberMeBox.isChecked()) {
					SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.prefsName,
							MODE_PRIVATE);
					LoginPrefs.sharedPreferences = sharedPreferences;
					sharedPreferences.edit().putString(activity.usernameKey, activity.usernameField.getText().toString()).commit();
					sharedPreferences.edit().putString(activity.passwordKey, activity.passwordField.getText().toString()).commit();
					sharedPreferences.edit().putString(activity.rememberKey, "checked").commit();
				} else {
					// Unchecked: what an earlier login remembered is forgotten.
					activity.getSharedPreferences(activity.prefsName, MODE_PRIVATE).edit().remove(activity.usernameKey)
							.remove(activity.passwordKey).remove(activity.rememberKey).commit();
				}
			} else {
				// Any non-"1" status, including an error reply, ends here with code 3.
				activity.messageHandler.obtainMessage(activity.msgStatusFailed).sendToTarget();
				Log.e("LoginActivity", "status---->" + status);
			}
		} catch (JSONException e) {
			activity.messageHandler.obtainMessage(activity.msgError).sendToTarget();
			Log.e("LoginActivity", e.toString());
		} catch (ConnectTimeoutException e) {
			activity.messageHandler.obtainMessage(activity.msgTimeout).sendToTarget();
			Log.e("LoginActivity", e.toString());
		} catch (ClientProtocolException e) {
			activity.messageHandler.obtainMessage(activity.msgError).sendToTarget();
			Log.e("LoginActivity", e.toString());
		} catch (UnknownHostException e) {
			activity.messageHandler.obtainMessage(activity.msgUnknownHost).sendToTarget();
			Log.e("LoginActivity", e.toString());
		} catch (IOException e) {
			activity.messageHandler.obtainMessage(activity.msgError).sendToTarget();
			Log.e("LoginActivity", e.toString());
		} finally {
			// Runs on both paths, so the progress dialog closes whatever the outcome.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		}
	 }

	 //记录已创建桌面快捷方式
	 static void markShortcutCreated(LoginActivity activity) {
		// Writes the "ok" value that onCreate checks, which stops the shortcut question on later
		// launches.
		activity.getSharedPreferences(activity.shortcutPrefsName, MODE_PRIVATE)
				.edit().putString(activity.shortcutKey, "ok").commit();
	 }
	 
	 //显示提示消息的工具函数
	 public void showToast(String info){
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();	
	 }
	
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState)	{
		//创建活动
		super.onCreate(savedInstanceState);
		//向服务和活动管理器注册当前活动
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		ActivityNotifier.getInstance().register(this,notificationManager);	
		ServiceState.activities.add(this);
		
		// After a successful login the form is skipped; MoreActivity's change-account menu sets
		// accountChanged, which brings the form back. In the skip case no layout is set and this
		// activity is not finished.
		if (AppConfig.loggedIn && !ServiceState.accountChanged)
	    {
			Intent intent = new Intent();
			intent.setClass(this, MoreActivity.class);
			Bundle extras = AppConfig.loginExtras;
			intent.putExtras(extras);
			startActivity(intent);
	    }
        else
    	 { 
        	// Not done in the skip branch, so currentActivity keeps whatever was last set when the
        	// form is not shown.
        	AppConfig.currentActivity = this;
			// A window feature must be requested before setContentView, otherwise Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.login_layout);
			usernameField  =(EditText) this.findViewById(R.id.usernameTextId);
			passwordField = (EditText) this.findViewById(R.id.passwordTextId);
			loginButton = (Button) this.findViewById(R.id.loginButtonId);
			resetButton = (Button) this.findViewById(R.id.loginResetId);
			rememberMeBox = (CheckBox) findViewById(R.id.loginRememberMeCheckBoxId);
			showPasswordBox = (CheckBox) findViewById(R.id.showPWDCheckBoxId);
			
			String language  =   Locale.getDefault().getLanguage();
			// For English only, the inputs get a left padding of 138 pixels; other languages keep
			// the layout's padding.
			if(language != null &&language.equals("en"))
			{
			  usernameField.setPadding(138,0, 0, 0);
			  passwordField.setPadding(138, 0, 0, 0);
			}
			
			loginButton.setOnClickListener( loginClickListener );
			resetButton.setOnClickListener( resetClickListener );
			this.showPasswordBox.setOnCheckedChangeListener( rememberCheckListener );
			
			// Empty defaults leave the fields blank when nothing was saved; the remember box is
			// ticked only if a non-empty flag was stored.
			SharedPreferences sharedPrefernces =  this.getSharedPreferences( prefsName ,MODE_PRIVATE );
			String  username   = sharedPrefernces.getString(usernameKey, "");  
			String  password   = sharedPrefernces.getString(passwordKey, ""); 
			String  save_rememberMe   = sharedPrefernces.getString(rememberKey, "");
			usernameField.setText(username);
			passwordField.setText(password);
			if (save_rememberMe != null && !"".equals(save_rememberMe)) 
			{
				rememberMeBox.setChecked(true);
			}	
			//检查是否创建了桌面快捷方式		
			SharedPreferences shortcutPreferencs = getSharedPreferences(shortcutPrefsName, MODE_PRIVATE);
			String value = shortcutPreferencs.getString(shortcutKey, "");
			boolean flag = value !=null && value.equals("ok");
			// The question appears on every launch until the shortcut preference holds "ok".
			if (!flag) {
				//询问是否创建桌面快捷方式
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("在桌面创建快捷方式?");
				//为对话框添加确定和取消监听器
				dialog.setPositiveButton("确定", new ShortcutConfirmListener(this));
				dialog.setNegativeButton("取消", new ShortcutCancelListener(this));
				//显示对话框
				dialog.show();
			}
		  }	
	}
     
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 		// Inflate the menu; this adds items to the action bar if it is present.
 		getMenuInflater().inflate(R.menu.login_menu, menu);
 		return super.onCreateOptionsMenu(menu);
 	}
    
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// The first back press closes the app through ServiceState; false is returned for every
 		// key.
 		if (keyCode == KeyEvent.KEYCODE_BACK
 				&& event.getRepeatCount() == 0) {
 			
 			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
 		    ServiceState.getInstance().exit(this,notificationManager);
 		}
 		return false;
 	}

 	
 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 		switch (item.getItemId()) {
 	    case R.id.QUIT:
 	    	//在系统版本较高时退出软件的方式
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	    {
	    	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	        ServiceState.getInstance().exit(this,notificationManager);
	    }else
		{
			//获取系统服务的方式
			ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			//重新当前启动应用程序
			activityManager.restartPackage(this.getPackageName());
		}
 	    //在android系统版本较高时退出软件的方式结束
 	    break;
 		// About opens without any extras.
 		case R.id.ABOUT:
 	        Intent intent = new Intent();
		    intent.setClass(this, AboutActivity.class);
	        startActivity(intent);
 			break ;
 	    }
 		
 		// The super result is returned whatever item was picked.
 		return super.onOptionsItemSelected(item);
 	}
   
}
