/*
 * Lists the hosts from the cached login data so the user can pick one, with HostItemClickListener
 * handling the pick. onCreate reads operId from the launching intent, turns each entry of
 * value.receList into a map, and binds only the serial and location to the rows.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.ServiceState;

/**
 * Builds the host list from the cached login response in AppConfig.loginResponse; no network request
 * is made.
 */
public class HostDefaultActivity extends Activity{
	ListView hostList;
	int selectionCode;
	private List hosts;
	String logTag="SelectionActivity";
	String operId;
	private Bundle extras;
	public HostDefaultActivity(){
		selectionCode=1;
	}
	
	private AdapterView.OnItemClickListener itemClickListener=new HostItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager notiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, notiManager);
		this.setContentView(R.layout.switch_host_layout);
		ServiceState.activities.add(this);
		hostList=(ListView) findViewById(R.id.listViewselection); 
		hostList.setOnItemClickListener(itemClickListener);
		
		extras=this.getIntent().getExtras();
		// The launching intent must carry extras; without them this line throws.
		operId=extras.getString("operId");
		
		try {
			//获取到所有的主机对应的JSONObject
			JSONArray jsonArray=new JSONObject(AppConfig.loginResponse).getJSONObject("value")
					.getJSONArray("receList");
			int length=jsonArray.length();
			hosts=new ArrayList();
			for(int i=0;i<length;i++){
				Map host=new HashMap();
				// Each entry is fetched as a string and parsed again, so this works whether
				// receList holds objects or JSON text.
				String host_JSONObject_String=jsonArray.getString(i);
				JSONObject host_JSONObject=new JSONObject(host_JSONObject_String);
				// Every entry needs all five keys; a missing key throws before setAdapter, so the
				// list then shows no hosts at all.
				String selection_receId=host_JSONObject.getString("receId");
				String selection_location=host_JSONObject.getString("location");
				String receType=host_JSONObject.getString("receType");
				String selection_receSerial=host_JSONObject.getString("receSerial");
				String connectStatus=host_JSONObject.getString("connectStatus");
				// receId, receType and connectStatus are kept in the map but not shown; only the
				// two labelled strings are bound to views.
				host.put("connectStatus",connectStatus);
				host.put("selection_receId", selection_receId);
				// The shown text is a fixed label, a colon and the value; a receSerial of 1001,
				// for example, appears after the host-number label.
				host.put("selection_location", "主机地址:"+selection_location);
				host.put("receType",receType);
				host.put("selection_receSerial", "主机编号:"+selection_receSerial);
				hosts.add(host);
			}
			String from[]={"selection_receSerial","selection_location"};
			int to[]={R.id.selection_receSerial,R.id.selection_location};
			
			SimpleAdapter adapter=new SimpleAdapter(this,hosts,R.layout.item_selection_layout,from,to);
			hostList.setAdapter(adapter);
		} catch (JSONException e) {
			Log.e(logTag,e.toString());
			e.printStackTrace();
		}
	}
	

}
