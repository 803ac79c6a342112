/*
 * Main menu shown after login: a grid of icon-and-label cells whose taps open the settings,
 * records, device, camera and help screens. It forwards the extras this activity was started with
 * to most of those screens. A cell is matched by comparing its label to localized strings, and the
 * alarm records and video entries first check the network and send the user back to login without
 * it. The options menu jumps to quick selection, switches account by stopping the service and
 * reopening login, or exits. onRestart swaps in AppConfig.hostExtras when that is set.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.ServiceState;
import cn.xm.antrou.util.SessionManager;

public class MoreActivity extends Activity implements AdapterView.OnItemClickListener{

	private GridView menuGrid; 
	/**
	 * One Intent reused for every tap; setClass replaces the target but putExtras adds to what is
	 * already there, so extras from earlier taps remain when About or Help are opened.
	 */
	private Intent intent ;
	/**
	 * Extras received at start, replaced in onRestart when AppConfig.hostExtras is set; most menu
	 * targets receive them.
	 */
	private Bundle extras;
	//初始化列表项属性
	private List buildMenuItems()
	{
		List items = new ArrayList(); 
		Context context = this;
		// Runs for i from 1 to 9, giving nine cells; only cases 1 to 7 fill a map, so the last two
		// cells are empty maps with no image or label.
		for (int i = 1; i < 10 ; i++) 
		{
         	Map item = new HashMap();
	       	switch (i)
	       	{      
       		   case 1 :
    	         item.put( "itemImage", R.drawable.terminal_setting );
                 item.put("itemText", context.getResources().getString( R.string.setting ));
	    	    break;
	        case 2:
	    		item.put( "itemImage", R.drawable.main_about );
	            item.put("itemText", context.getResources().getString( R.string.about ) );
	        	break;
	        case 3:
	        	item.put( "itemImage", R.drawable.function_setting );
	            item.put("itemText", context.getResources().getString( R.string.systemParam ) );  
	            break;
	        case 4:
	        	item.put( "itemImage", R.drawable.alarm_records );
	            item.put("itemText", context.getResources().getString( R.string.alarmRecords ) ); 
		    	break;
		    case 5:
		    	item.put( "itemImage", R.drawable.main_help );
		    	item.put("itemText", context.getResources().getString( R.string.help ) );   
		    	break;
		    case 6:
		    	item.put( "itemImage", R.drawable.main_devices );
		    	item.put("itemText", context.getResources().getString( R.string.device ));   
		    	break;
		    case 7:
		    	item.put( "itemImage", R.drawable.main_video_surveillance );
		    	item.put("itemText", context.getResources().getString( R.string.video_surveillance ));   
		    	break;
	        }
	       	// Empty maps are still added, so the grid keeps its nine positions.
	       	items.add( item );
        }
		return items; 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//向服务和活动管理器注册当前活动
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		ActivityNotifier.getInstance().register(this,notificationManager);	
		ServiceState.activities.add(this);
		
		setContentView(R.layout.more_layout);
		
		//保存传入的参数
		intent = new Intent();
		extras = this.getIntent().getExtras();
		menuGrid = (GridView) findViewById(R.id.gridview_01);
		List items = buildMenuItems();
		SimpleAdapter adapter = new SimpleAdapter(this,
				items, R.layout.menuitem_layout,
				new String[] { "itemImage", "itemText" }, 
				new int[] { R.id.item_image, R.id.item_text });
		menuGrid.setAdapter(adapter);
		menuGrid.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		GridView gridView  = (GridView)parent ;
		HashMap menuMap =(HashMap)gridView.getItemAtPosition( position); 
		// Cells 8 and 9 have no "itemText", so tapping them returns here with nothing done.
		String menuText = (String)menuMap.get("itemText");
		if(menuText != null)
		{
			// Matching uses the displayed string, so each menu label must stay distinct in every
			// language.
			if(menuText.equals(this.getResources().getString(R.string.alarmRecords)))
			{
				//首先检查网络是否可用
				boolean neftworkAvaliable = HttpHelper.isNetworkAvailable(this);
				// Without a network the session is cleared and login opened instead of the records
				// screen.
				if (! neftworkAvaliable){
					//如果网络不可用,则回到登录页面
					SessionManager.clear();
					SessionManager.goToLogin(this);
				}else
				{
				   intent.setClass(this, AlarmRecordsActivity.class);
				   intent.putExtras(extras);
		           startActivity(intent);
				}
			}else if(menuText.equals(this.getResources().getString(R.string.systemParam))) 
			{
			   intent.setClass(this, SystemParamActivity.class);
			   intent.putExtras(extras);
			   startActivity(intent);
			}
			else if(menuText.equals(this.getResources().getString(R.string.setting)))
			{
				intent.setClass(this, SettingActivity.class);
		        intent.putExtras(extras);
				startActivity(intent);
			}
			else if(menuText.equals(this.getResources().getString(R.string.about)))
			{
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
			}
			else if(menuText.equals(this.getResources().getString(R.string.help)))
			{
				intent.setClass(this, HelpActivity.class);
				startActivity(intent);
			}
			else if(menuText.equals(this.getResources().getString(R.string.device)))
			{
				intent.setClass(this, SelectionActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
			}
			else if(menuText.equals(this.getResources().getString(
											R.string.video_surveillance)))
			{
				// Same network check as the records entry, applied before opening the camera
				// screen.
				boolean neftworkAvaliable = HttpHelper.isNetworkAvailable(this);
				if (! neftworkAvaliable){
					//如果网络不可用,则回到登录界面
					SessionManager.clear();
					SessionManager.goToLogin(this);
				}
				else
				{ 
				    intent.setClass(this, CameraSwitchActivity.class);
				    intent.putExtras(extras);
				    startActivity(intent);
				}
			}
		}
		
	}
	  @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event)
	   {
	   		// The first back press exits the app through ServiceState; false is returned for every
	   		// key.
	   		if (keyCode == KeyEvent.KEYCODE_BACK
	   				&& event.getRepeatCount() == 0)
	   		{
	   			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	   		    ServiceState.getInstance().exit(this,notificationManager);
	   		}
	   		return false;
	   	 }

	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
	    case R.id.HOME:
			intent.setClass(this, QuickSelectionActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
	    	break ;
	    // Cancels all notifications and stops the service held in ServiceState.serviceIntent. It
	    // sets accountChanged so that LoginActivity shows its form rather than forwarding straight
	    // back here.
	    case R.id.CHANGEACCOUNT:{
	    	//取消所有通知
	    	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	    	notificationManager.cancelAll();
	    	ServiceState.accountChanged  = true;	
	    	stopService(ServiceState.serviceIntent);
	    	
	    	intent.setClass(this, LoginActivity.class);
			startActivity(intent);
	    }
		    break;
	    // Quit exits at once through ServiceState, with no version check as in LoginActivity.
	    case R.id.QUIT:
	    	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	        ServiceState.getInstance().exit(this,notificationManager);
	        break ; 
   	    } 
		// The super result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A null hostExtras keeps the extras this activity was started with.
		Bundle savedExtras = AppConfig.hostExtras ;
		if(savedExtras != null)
			extras =savedExtras ;		
	}
	
	

}
