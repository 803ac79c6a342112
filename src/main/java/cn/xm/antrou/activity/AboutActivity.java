/*
 * Shows the about screen and, from its menu, checks the server for a newer app version and
 * downloads it. The update menu item shows a progress dialog and starts a thread. checkVersion
 * sends the current version code and then either opens NewVersionActivity for a result or posts a
 * message to versionHandler, dismissing the dialog in both cases. When NewVersionActivity returns
 * result code 11 under request code 1, onActivityResult shows a progress bar dialog. It then
 * starts a DownloadThread that fetches apkUrl into a download folder on external storage and
 * reports through downloadHandler.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import org.json.JSONObject;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.DownloadThread;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.ServiceState;

public class AboutActivity extends Activity{
	Handler versionHandler;
	private Handler downloadHandler;
	/**
	 * Set by checkVersion from the server's verUrl and read when the download starts, so it is
	 * null until a newer version has been reported.
	 */
	String apkUrl;
	ProgressDialog progressDialog;
	/**
	 * Must stay 1, the value the case label in onActivityResult matches.
	 */
	int versionRequestCode;
	private final int updateRequestCode;
	private final String downloadDirName="download";
	
	Dialog updateDialog;
	/**
	 * Assigned only when the download dialog is built, so updateProgress can't be called before
	 * that.
	 */
	ProgressBar progressBar;
	
	String logTag="AboutActivity";
	public AboutActivity(){
		versionRequestCode=1;
		updateRequestCode=1;
		downloadHandler=new DownloadProgressHandler(this);
		versionHandler=new VersionResultHandler(this);
	}
	/**
	 * Returns 0 when the package lookup fails, so the server then receives version code 0.
	 */
	final int getVersionCode(){
		int ver=0;
		try {
			ver = getPackageManager().getPackageInfo("cn.xm.antrou.activity",PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return ver;
	}
	/**
	 * The max is set before the progress, so a progress above the old max is not clipped; for
	 * example, progress 512 with max 2048 fills a quarter of the bar.
	 */
	static void updateProgress(AboutActivity activity,int progress,int max){
		activity.progressBar.setMax(max);
		activity.progressBar.setProgress(progress);
	}
	//向服务器查询新版本,有新版本则打开新版本界面
	static void checkVersion(AboutActivity activity){
		try{
			JSONObject params=new JSONObject();
			params.put("verCode", activity.getVersionCode());
			// Command "106" carries the current version code as verCode.
			String result=HttpHelper.sendRequest(params, "106");
			JSONObject resultJson=new JSONObject(result);
			String status=resultJson.getString("status");
			// Any status other than null, empty or "0" means a newer version was found; its name,
			// publish time and features go to NewVersionActivity in a Bundle.
			if(status!=null&&!"".equals(status)&&!status.equals("0")){
				JSONObject valueJson=resultJson.getJSONObject("value");
				activity.apkUrl=valueJson.getString("verUrl");
				String verName=valueJson.getString("verName");
				String verPublishTime=valueJson.getString("verPublishTime");
				String verFeature=valueJson.getString("verFeature");
				Intent intent=new Intent(activity, NewVersionActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("verName", verName);
				bundle.putString("verPublishTime", verPublishTime);
				bundle.putString("verFeature", verFeature);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, activity.versionRequestCode);
			}else{
				// The no-newer-version case posts message 1, and a failure below posts message 2.
				activity.versionHandler.obtainMessage(1).sendToTarget();
			}
			// progressDialog is null if checkVersion runs before the update menu item has ever
			// been chosen.
			if(activity.progressDialog!=null){
				activity.progressDialog.dismiss();
			}
		}catch(Exception e){
			Log.e(activity.logTag, e.toString());
			activity.versionHandler.obtainMessage(2).sendToTarget();
			if(activity.progressDialog!=null){
				activity.progressDialog.dismiss();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode){
		/**检查版本返回结果**/
		case 1:
			// Result code 11 from NewVersionActivity starts the download; any other result does
			// nothing.
			if(resultCode==11){
				//存在sdcard,弹出下载确定框
				boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
				if(sdCardExist){
					//弹出下载进度对话框
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setTitle(this.getResources().getString(R.string.dl_process));
					LayoutInflater inflater=LayoutInflater.from(this);
					View view=inflater.inflate(R.layout.update_layout,null);
					progressBar=(ProgressBar)view.findViewById(R.id.update_progress);
					builder.setView(view);
					builder.create();
					updateDialog=builder.show();		
					//获取路径
					File sdcardDir=Environment.getExternalStorageDirectory();
					StringBuffer sb=new StringBuffer();
					sb.append(sdcardDir.getAbsolutePath());
					sb.append(File.separator);
					sb.append(downloadDirName);
					sb.append(File.separator);
					String dirPath=sb.toString();
					//判断该目录是否存在,不存在则创建
					File dir=new File(dirPath);
					if(!dir.exists()){
						dir.mkdir();
					}
					//下载
					DownloadThread dl=new DownloadThread(downloadHandler,dirPath,apkUrl);
					dl.start();
				}else{
					Toast.makeText(this,this.getResources().getString(R.string.no_sdcard_can_not_dl),Toast.LENGTH_LONG).show();
					
				}
				
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager notiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, notiManager);
		ServiceState.activities.add(this);
		setContentView(R.layout.about_layout);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.about_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.menu_about_back:
			this.finish();
			break;
		case R.id.menu_about_update:
			// The dialog is indeterminate and cancelable by the user; checkVersion dismisses it
			// when done.
			progressDialog=ProgressDialog.show(this, "", "正在检查版本信息,请稍候...",true, true);
			VersionCheckRunnable checkTask=new VersionCheckRunnable(this);
			Thread versionThread=new Thread(checkTask);
			versionThread.start();			
			break;			
		}

		return super.onOptionsItemSelected(item);
	}	

}
