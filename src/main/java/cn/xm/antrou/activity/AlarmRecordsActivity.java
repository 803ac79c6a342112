/*
 * Lists alarm records from the server one page at a time, either for all hosts or, once
 * enableHostFilter is called, for the host in receId. queryRecords checks the network, builds a
 * command "100" request with paging and operator fields and hands it to AlarmRecordsLoadTask.
 * parseRecords turns a response into labelled maps appended to records, the list behind the single
 * SimpleAdapter. Switching host, refreshing from the menu, and the quit, change-account and
 * MoreActivity options share the operId, receId and extras fields. A host switch replaces those
 * fields and also copies the host into AppConfig.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.AlarmDbHelper;
import cn.xm.antrou.net.ServerRequest;
import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.ServiceState;
import cn.xm.antrou.util.SessionManager;

/**
 * 报警记录列表,
 * 需要传入operId(操作员ID),receId(主机ID)
 * */
public class AlarmRecordsActivity extends Activity{
	SimpleAdapter adapter;
	/**
	 * The same list instance lives for the activity's life; the adapter holds it, so it is cleared
	 * in place and never reassigned.
	 */
	private List records;
	private String receId;
	String operId;
	private boolean noRecords=false;
	/**
	 * Sent as pageSize with every query.
	 */
	private int pageSize=10;
	//当前第几页
	int pageNo;
	//当前共显示几页
	int loadedPages;
	int recordCount;
	ListView listView;
	Bundle extras;
	private Button loadMoreButton;
	private Button currentHostButton;
	private Button switchHostButton;
	private String logTag="AlarmRecordsActivity";
	//标识是否浏览单个主机的报警
	boolean filterByReceId;
	/**
	 * Static, so the last parsed total stays readable after this activity is gone.
	 */
	public static int totalCount;
	ProgressDialog progressDialog;
	boolean refreshRequested;
	public AlarmRecordsActivity(){
		pageNo=1;
		records=new ArrayList();
		loadedPages=1;
	}
	static void enableHostFilter(AlarmRecordsActivity activity){
		activity.filterByReceId=true;
	}
	static void showToast(AlarmRecordsActivity activity,String message){
		Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
	}
	/**
	 * Without a network only the error is shown and no request is made; a JSON error while
	 * building the request is logged and nothing is sent.
	 */
	public final void queryRecords(){
		if(!HttpHelper.isNetworkAvailable(this)){
			SessionManager.showNetworkError(this);
		}else{
			try{
				JSONObject job=new JSONObject();
				job.put("pageSize", pageSize);
				job.put("pageNo", pageNo);
				if(filterByReceId)
					job.put("q_and_eq_s_a.receId", receId);
				List<NameValuePair> nameValuePairs
				=new ArrayList<NameValuePair>();
				// The operator id travels as the "o" name-value pair, apart from the JSON
				// parameters.
				nameValuePairs.add(new BasicNameValuePair("o",operId));
				ServerRequest serverRequest=new ServerRequest();
				serverRequest.setParams(job);
				serverRequest.setCommand("100");
				serverRequest.setNameValuePairs(nameValuePairs);
				new AlarmRecordsLoadTask(this).execute(new ServerRequest[]{serverRequest});	
			}catch(Exception e){
				Log.e(logTag,e.toString());
			}
		}		
	}
	public final void parseRecords(String stringResult){
		//解析返回的数据
		 try {
			JSONObject jobj;
			// value is read with getString and parsed again, which works whether it arrives as a
			// nested object or as JSON text.
			jobj = new JSONObject(stringResult);
			String value=jobj.getString("value");
			JSONObject valueJson = new JSONObject(value);
			// totalCount arrives as a string; non-numeric text throws and goes to the catch below,
			// which finishes the activity.
			totalCount=Integer.valueOf(valueJson.getString("totalCount"));
			AlarmDbHelper dbHelper=new AlarmDbHelper(this, (byte) 0);
	    	SQLiteDatabase db=dbHelper.getWritableDatabase();
	    	db.close();
	    	dbHelper.saveAlarmCount(totalCount);
	    	try{
				// A failure to cancel the notification is only logged, so parsing still goes on.
				NotificationManager notManager=(NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				notManager.cancel(R.layout.notgoing_custom_notification_layout);
			}catch(Exception e){
				Log.e(logTag,e.toString());
			}
			JSONArray jsonArray=valueJson.getJSONArray("itemList");
			// Parsed records are appended, not replaced, so loaded pages accumulate; a host switch
			// or a refresh clears the list first.
			for(int i=0;i<jsonArray.length();i++){
				Map record=new HashMap();
				String alarmNam=jsonArray.getJSONObject(i).getString("alarmNam");
				String lastAlarmTime=jsonArray.getJSONObject(i).getString("lastAlarmTime");
				String firstAlarmTime=jsonArray.getJSONObject(i).getString("firstAlarmTime");
				String alarmCount=jsonArray.getJSONObject(i).getString("alarmCount");
				String alarmLocation=jsonArray.getJSONObject(i).getString("alarmLocation");
				// Each map has uuid from alarmReportId plus five display strings made of a
				// resource label, a colon and the value, e.g. the label followed by ":3" for an
				// alarmCount of 3.
				record.put("uuid",jsonArray.getJSONObject(i).getString("alarmReportId"));
				record.put("alarmNam",getResources().getString(R.string.alarmNam)+":"+alarmNam);
				record.put("lastAlarmTime",getResources().getString(R.string.lastAlarmTime)+":"+lastAlarmTime);
				record.put("firstAlarmTime",getResources().getString(R.string.firstAlarmTime)+":"+firstAlarmTime);
				record.put("alarmCount",getResources().getString(R.string.alarmCount)+":"+alarmCount);
				record.put("location",getResources().getString(R.string.alarmAddress)+":"+alarmLocation);
				records.add(record);
			}		
		} catch (Exception e) {
			// Any parse error marks noRecords and finishes the activity, and the toast below still
			// shows.
			noRecords=true;
			Log.e(logTag,"queryData e="+e.toString());
			
			this.finish();
		}
		if(noRecords){
			Toast.makeText(this,this.getResources().getString(R.string.noRecords),Toast.LENGTH_SHORT).show();
		}else{
			String[] from={"alarmNam","lastAlarmTime","firstAlarmTime","alarmCount","location"};
			int[] to={R.id.alarmNamId,R.id.lastAlarmTimeId,R.id.firstAlarmTimeId,R.id.alarmCountId,R.id.locationId};
			// The adapter is made on the first successful parse only; later pages and refreshes
			// change records and just notify it.
			if(adapter==null){
				adapter=new SimpleAdapter(this,records,R.layout.item_alarm_records_layout,from,to);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
	private View.OnClickListener clickListener=new AlarmRecordsClickListener(this);

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1: //选择主机界面,切换主机成功的返回码
			// A null result leaves the current host and the shown records as they are.
			if(data!=null){
				extras=data.getExtras();
				operId=extras.getString("operId");
				receId=extras.getString("receId");
				// The chosen host is also stored in AppConfig's static fields, so it outlives this
				// activity.
				AppConfig.hostExtras=extras;
				AppConfig.location=extras.getString("location");
				AppConfig.receSerial=extras.getString("receSerial");
				// Clearing before the query keeps the new host's records from appending to the old
				// ones; the new host is queried from its first page.
				records.clear();
				pageNo=1;
				loadedPages=1;
				queryRecords();
			}
			break;
		}
	}
	private AdapterView.OnItemClickListener itemClickListener=new AlarmRecordItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager notiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, notiManager);
		ServiceState.activities.add(this);
		//隐藏状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//filterByReceId=true,浏览1个主机报警;filterByReceId=false,浏览所有主机报警
		filterByReceId=false;
		
		setContentView(R.layout.alarm_records_layout);
		currentHostButton=(Button) findViewById(R.id.button_current_host);
		switchHostButton=(Button) findViewById(R.id.button_switch_host);
		listView=(ListView)findViewById(R.id.listViewAlarm);
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setDivider(new ColorDrawable(Color.parseColor("#A9A9A9")));
		listView.setDividerHeight(2);
		
		currentHostButton.setOnClickListener(clickListener);
		switchHostButton.setOnClickListener(clickListener);
		listView.setOnItemClickListener(itemClickListener);
		
		// The launching intent must carry extras with operId and receId; with no extras this line
		// throws.
		extras=this.getIntent().getExtras();
		operId=extras.getString("operId");
		receId=extras.getString("receId");
		queryRecords();
		
		loadMoreButton=new Button(this);
		loadMoreButton.setText(this.getResources().getString(R.string.load_more));
		loadMoreButton.setGravity(Gravity.CENTER);
		// Older Android versions require footers to be added before setAdapter; here the adapter
		// is set only in parseRecords.
		listView.addFooterView(loadMoreButton);
		loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int groupId=R.id.group1;
		// Literal id of the refresh item added in code; onOptionsItemSelected matches the same
		// number, so both must change together.
		int itemId=19871008;
		int orderId=Menu.NONE;
		MenuItem refreshMenu=menu.add(groupId,itemId,orderId,getResources().getString(R.string.refresh));
		refreshMenu.setIcon(R.drawable.menu_refresh);
		MenuInflater menuInflater= getMenuInflater();
		// Items from alarm_records_menu are added after the refresh item.
		menuInflater.inflate(R.menu.alarm_records_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent=new Intent();
		switch(item.getItemId()){
		case 19871008:
			// A refresh clears the shown records and re-queries from the first page.
			refreshRequested=true;
			records.clear();
			pageNo=1;
			loadedPages=1;
			queryRecords();
			break;
		case R.id.QUIT:
			NotificationManager notiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			ServiceState.getInstance().exit(this, notiManager);
			break;
		case R.id.CHANGEACCOUNT:
			NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Changing account clears every notification of this app before stopping the service
			// and opening LoginActivity, and this activity is not finished.
			systemService.cancelAll();
			// The accountChanged flag is set before the service is stopped.
			ServiceState.accountChanged=true;
			this.stopService(ServiceState.serviceIntent);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.MORE:
			intent.setClass(this, MoreActivity.class);
			// Passes the current extras, which a host switch may have replaced.
			intent.putExtras(extras);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}			

}
